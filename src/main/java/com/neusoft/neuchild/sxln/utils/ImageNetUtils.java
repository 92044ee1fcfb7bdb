/*
 * Network and file helpers for images and logos. loadBitmap fetches and decodes an image over
 * HTTP, saveBitmapToFile writes that bitmap as a PNG, and downloadFile streams any URL to a file.
 * cacheSeriesLogo downloads a series logo with downloadFile and then stores its local path through
 * BookDao. The CJK helpers percent-encode Chinese characters in URLs before they are used, and the
 * connectivity checks combine airplane mode, Wi-Fi state and the active network.
 */
package com.neusoft.neuchild.sxln.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ImageNetUtils {
    private static final String logTag = "InternetUtils";
    /**
     * PNG is lossless and ignores the quality argument, so this value only matters if the format
     * in saveBitmapToFile changes.
     */
    private static final int compressQuality = 100;
    //消息图片目录    
    public static final String msgCoverDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/bookcover/msg/";

    //书封面目录    
    public static final String coverDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/bookcover/";
        
    //书图片轮播目录     
    public static final String galleryDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/bookcover/gallery/";

    //广告大屏图片轮播目录     
    public static final String adDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/ad/";
	
    //出版商图片目录
    public static final String publisherDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/publisher/"; 
    
    //套餐图片目录
    public static final String packageDir =  Environment.getExternalStorageDirectory().getPath()+"/NeuChild/package/";
    
    //分析接口地址
    public static final String analysisUrl = "http://www.analytics.example/analysis/web/index.php?";
    
    //logo存放路径
    @SuppressLint("SdCardPath")
	public static final String logoDir = "/data/data/com.neusoft.neuchild.sxln/logo/";
	

    /**
     * 从网络中获得bitmap
     * @param url 
     * 
     * @return bitmap
     */
    public static Bitmap loadBitmap(String url) {
        // Returns null for a null or malformed url, for a non-HTTP connection, after any
        // IOException, or when BitmapFactory cannot decode the stream.
        Bitmap bm = null;
        InputStream is = null;

        if (url != null) {
            URL myFileUrl = null;
            try {
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return bm;
            }
	        try {
	            // This first connection serves only for the type check; the request itself uses a
	            // second connection opened from the same URL.
	            URLConnection conn = myFileUrl.openConnection();
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection) myFileUrl.openConnection();
    	            // A connect timeout of zero means the connect waits without a limit.
    	            httpConn.setConnectTimeout(0);
    	            httpConn.setDoInput(true);
    	            httpConn.connect();
    	            is = httpConn.getInputStream();	           
    	            bm = BitmapFactory.decodeStream(is);    	            
                }
	        } catch (IOException e) {
                LogUtils.error(logTag, "Fail to get stream." , e);
	        } finally{
	        	// The close sits in finally, so it runs after a successful decode and after a
	        	// failed read alike.
	        	try{
		        	if (is != null) {
		        		is.close();
		        	}
	        	} catch (IOException e) {
                    LogUtils.error(logTag, "Fail to close stream." , e);
	        	}
	        }
        }
        return bm;
    }
    
	/**
	 * 下载文件到指定目录下
	 * @param path     文件访问路径
	 * @param filePath      文件保存路径
	 * 
	 * @throws IOException
	 * @throws IOException 
	 */
	public static void downloadFile(String path, String filePath)
			throws FileNotFoundException, IOException, InterruptedException {
		// 将中文进行encode处理
		char[] charArrays = path.toCharArray();
		// Each CJK character found is replaced everywhere in path by its UTF-8 percent-encoding,
		// three %XX groups per matched character; the regex in replaceAll is literal for these
		// non-ASCII characters.
		for(int i=0;i<charArrays.length;i++){
			char charArray = charArrays[i];
			if(ImageNetUtils.isCjkChar(charArray)){
				String info = URLEncoder.encode(String.valueOf(charArrays[i]), "UTF-8");
				path = path.replaceAll(String.valueOf(charArray), info);
			}
		}
		URL url = new URL(path);
		HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			FileOutputStream fos = null;
			InputStream fis = null;
			// A response other than 200 writes nothing and returns normally without an exception,
			// so callers have to check that the file exists afterwards.
			try {
			conn.setRequestMethod("GET");
			// Only the connect step is limited to 5 seconds; no read timeout is set.
			conn.setConnectTimeout(5000);
			// 判断请求是否成功
			if (conn.getResponseCode() == 200) {
				// 获取文件流
				File file = new File(filePath);
				// Parent directories are created and any old file is replaced by an empty one
				// before writing, so a read that fails midway leaves a partial file behind.
				file.getParentFile().mkdirs();
				file.delete();
				file.createNewFile();
				fos = new FileOutputStream(file);
				fis = conn.getInputStream();
				// Copies in 50 KB chunks and sleeps 200 ms after each write; a 200 KB body needs
				// at least four reads and so at least 800 ms of sleeping, and an interrupt during
				// the sleep propagates as InterruptedException.
				byte b[] = new byte[50 * 1024];
				int len;
				while ((len = fis.read(b)) != -1) {
					fos.write(b, 0, len);
					Thread.sleep(200);
				}
					fos.flush();
			} 
			} finally {
				// The nested finally blocks close the input, then the output, then disconnect, so
				// each later step still runs when an earlier close throws.
				try {
					if (fis != null) {
						fis.close();
					}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
	}
	
	/**
	 * 将中文进行encode处理。
	 * @param input
	 * @return
	 */
	public static String encodeChineseChars(String input){
		// Applies the same per-character encoding as downloadFile but catches the encoding
		// exception itself; an all-ASCII input comes back unchanged.
		char[] charArrays = input.toCharArray();		
		for(int i=0;i<charArrays.length;i++){
			char charArray = charArrays[i];
			if(ImageNetUtils.isCjkChar(charArray)){
				String info = null;
				try {
					info =URLEncoder.encode(String.valueOf(charArrays[i]), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String temp = String.valueOf(charArray);
				input = input.replaceAll(temp, info);
			}
		}
		return input;
	}
	
	/**
	 * 判断是否为中文字符
	 * @param c
	 * @return
	 */
	private static final boolean isCjkChar(char c) {
	    // Matching is by Unicode block, so besides ideographs it also accepts general punctuation,
	    // CJK symbols and full-width forms; a character outside the Basic Multilingual Plane
	    // arrives as surrogate halves and never matches.
	    Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
	    return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
	            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
	
	/**
	 * URL进行decode和encode处理。
	 * @return
	 */
	public static String encodeDecodeRoundTrip(String input) throws UnsupportedEncodingException{
		// For ordinary text the result equals the input: a space, for example, becomes + when
		// encoded and a space again when decoded.
		String temp = null;
		temp = URLEncoder.encode(input, "UTF-8");
		return URLDecoder.decode(temp, "UTF-8");
	}

    /**
     * 从网上下载图片并保存在本地
     * @param url     url
     * @param filePath      保存图片的本地路径
     * @param isCreatePath  目录不存在时是否创建目录
     * @return 是否保存成功
     */
	public static boolean saveBitmapToFile(String url, String filePath,
			boolean isCreatePath) {
		// bln becomes true only when compress reports success; an empty path, a null bitmap or a
		// missing directory leaves it false.
		boolean bln = false;
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		Bitmap bitmap = loadBitmap(url);
		if (bitmap != null) {
			// Takes the directory part up to the last slash, for example /a/b/c.png gives /a/b;
			// filePath must contain a slash, otherwise substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			String temp = filePath.substring(0, filePath.lastIndexOf("/"));
			File file = new File(temp);
			boolean exists = file.exists();
			// When the directory is missing and isCreatePath is false, nothing is written and
			// false is returned.
			if (!exists) {
				if (isCreatePath) {
					// mkdirs creates the directory together with any missing parents.
					exists = file.mkdirs();
				}
			}
			if (exists) {
				file = new File(filePath);
				// Any existing file is deleted first so that the new PNG replaces it.
				if (file.exists()) {
					file.delete();
				}
				
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bln =  bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, fos);
					fos.flush(); 
				} catch (FileNotFoundException e) {
                    LogUtils.error(logTag, "Fail to find file." , e);
				} catch (IOException e) {
                    LogUtils.error(logTag, "Fail to flush stream." , e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
                            LogUtils.error(logTag, "Fail to close stream." , e);
						}
					}
				}
			}
		}
		return bln;
	}
	
	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
	    //检查wifi是否连接，以及是否为飞行模式	
	     ConnectivityManager wifiManager = (ConnectivityManager) context
	        .getSystemService(Context.CONNECTIVITY_SERVICE); 						
	     // Returns false early only when airplane mode is on and Wi-Fi is not connected; otherwise
	     // the answer depends on whether an active network exists and is available.
	     NetworkInfo mNetworkInfo = wifiManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	     if(isAirplaneModeOn(context)&&(mNetworkInfo==null||!mNetworkInfo.isConnected()))return false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable() ) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否飞行模式
	 * 
	 * @param context
	 * @return true 是，false 否
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// Reads the system setting with a default of 0, so a missing value counts as off and any
		// non-zero value as on.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
    //存放系列logo信息到系列表
	public static boolean cacheSeriesLogo(Series series,Context context){
		// A null series gives false; a series that already has a local logo path, or has no remote
		// logo, gives true without any download.
		if(series==null){
			return false;
		}else{
			if(series.getLogo_path_loc()==null){
				String logoInfo = series.getLogo_path();
				if(logoInfo!=null){
					// The local name is logo_ plus the series id plus the remote extension, for
					// example id 7 and a remote name ending in .png give logoDir + logo_7.png; a
					// remote path without a dot makes substring(-1) throw.
					String path = ImageNetUtils.logoDir+"logo_"+series.getId()+logoInfo.substring(logoInfo.lastIndexOf("."));
					try {
						// This repeats the outer null test, so the download runs whenever that
						// getter still returns null.
						if(series.getLogo_path_loc()==null){
							ImageNetUtils.downloadFile(logoInfo,path);
						}else if(!new File(path).exists()){
							ImageNetUtils.downloadFile(logoInfo,path);
						}
						// The local path is stored only when the download step threw nothing and the file exists.
						if(!new File(path).exists()){
							return false;
						}
						new BookDao(context).updateSeriesLogoPath(series.getId(),path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			return true;
		}
	}
    //存放书籍logo到本地
	public static boolean cacheBookLogo(Book book,Context context){
		// A null book gives false.
		if(book==null){
			return false;
		}else{
			String logoInfo = "";
			if(!TextUtils.isEmpty(logoInfo)&&!logoInfo.equals("null")){
				// The local name is logo_book_ plus the book id plus the remote extension.
				String url = ImageNetUtils.logoDir+"logo_book_"+book.getId()+logoInfo.substring(logoInfo.lastIndexOf("."));
				try {
					if("书籍的本地存储路径"==null){
						ImageNetUtils.downloadFile(logoInfo,url);
					}else if(!new File(url).exists()){
						ImageNetUtils.downloadFile(logoInfo,url);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
	}
}
