/*
 * Exposes device, clipboard, file, file-search and app-launch operations to JavaScript in a
 * WebView through @JavascriptInterface methods. Positioned file I/O keeps per-file state in two
 * tables: a byte offset in my_Hashtable and a charset label, sniffed from the first two bytes, in
 * charset_table. openFile must run first to seed both. Reads, writes and seekFile then reopen the
 * file, seek to the stored offset and advance it, and closeFile drops the offset. Failures write a
 * negative code into lastError, which script reads back. findFiles fills the files list by a
 * recursive scan, then posts findFilesCallback to the page, after which onFilesFound returns the
 * list.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.AddressBookItem;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("DefaultLocale")
public class DeviceJS extends Activity{
	/**
	 * Bridge to the page, used only by findFiles to run the callback script; the callback checks
	 * it for null before use.
	 */
	ApiJsBridge m_oApiJsBridge = null;
	/**
	 * These info holders are only stored and returned by their setter and getter pairs; no other
	 * method in this class fills them.
	 */
	AccountInfo AccountInfo;
	DataNetworkInfo DataNetworkInfo;
	DeviceInfo DeviceInfo;
	DeviceStateInfo DeviceStateInfo;
	File File;
	PowerInfo PowerInfo;
	RadioInfoJS RadioInfo;
	String clipboardString;
	String widgetEngineName;
	String widgetEngineProvider;
	String widgetEngineVersion;
    String[] pendingEntries;
    /**
     * Result list of the most recent findFiles call. Each entry is a semicolon-joined record built
     * by fileToString, and the list is cleared or replaced on every search.
     */
    ArrayList<String> files;
    private HashMap<?, ?> mAppEnToPack = null;
    private HashMap<String, String> mAppEnToPackCp = null;
    /**
     * Build.VERSION.SDK is the API level as a string; findFiles parses it to pick the default
     * storage root.
     */
    private String SDKVersion = Build.VERSION.SDK;      
    public int lastError;  // error code of the last file operation, 0 when none
    /**
     * Current byte position for each handle returned by openFile. Every positioned read, write and
     * seek unboxes this entry, so the file must have been opened and not yet closed. File equality
     * is by path, so two handles for the same path share one position.
     */
    Hashtable<java.io.File,Integer> my_Hashtable = new Hashtable<java.io.File,Integer>();
    /**
     * Charset label per opened file: one of GBK, UTF8, UNICODE or UTF-16BE. It is set by
     * setFileCharset and kept after closeFile.
     */
    Hashtable<java.io.File,String> charset_table = new Hashtable<java.io.File,String>();
    /**
     * Bound to the looper of the constructing thread; findFiles posts its callback here so it runs
     * on that thread rather than the JavaScript bridge thread.
     */
    private Handler mHandler = new Handler();

	/**
	 * Keeps the bridge for later callbacks into the page; lastError starts at 0, meaning no
	 * failure recorded yet.
	 */
	public DeviceJS(ApiJsBridge paramApiJsBridge){
		LogUtils.debug("DeviceJS", " in DeviceJS");
    	my_Hashtable.clear();
    	charset_table.clear();
    	lastError = 0;
    	m_oApiJsBridge = paramApiJsBridge;
	}
	
	@JavascriptInterface
	public AccountInfo getAccountInfo(){
		return AccountInfo;
	}
	
	@JavascriptInterface
	public void setAccountInfo(AccountInfo paramAccountInfo){
		AccountInfo = paramAccountInfo;
	}
	
	/**
	 * Reads the first two bytes and classifies them with getEncoding. A file shorter than two
	 * bytes falls back to GBK. The label is stored in charset_table, where readFile and readLine
	 * use it to size buffers and decode.
	 */
	@JavascriptInterface
	public void  setFileCharset(java.io.File file)throws IOException{
		RandomAccessFile openFile = new RandomAccessFile(file,"rw");
		String charset="GBK";
		byte[] a = new byte[2];
		int flag = openFile.read(a,0,a.length);
		if(flag==2){
			charset=getEncoding(a);
		}
		charset_table.put(file, charset);
		openFile.close();
	}
	
	@JavascriptInterface
    public String getEncoding(byte[] b){
    	String flag = "GBK";  
    	if (b.length >= 2) {
            if(b[0] == (byte) 0xef && b[1] == (byte) 0xbb){  
                flag = "UTF8";    
            }else if (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {    
                flag = "UNICODE";    
            }else if (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {    
                flag = "UTF-16BE";    
            }
    	}
    	
        return flag;  
    }
    
    @JavascriptInterface
    public int calPos(java.io.File file,int len){
    	if(my_Hashtable.get(file)==0){
			String charset_i=charset_table.get(file);  
			if(charset_i.equals("GBK")){  
			}else if(charset_i.equals("UNICODE")){  
				len=len+2;
			}else if(charset_i.equals("UTF8")){
				len=len+3;
			}else if(charset_i.equals("UTF-16BE")){
				len=len+2;
			}
    	}
    	return len;
    }
    
    @JavascriptInterface
    public int properLength(String str,int val){
    	int leng,len=0;
    	for(leng=1;leng<=str.length();leng++){
			if(str.substring(0, leng).getBytes().length>val) break;
			len=leng;
    	}
    	return len;
    }
    
    @JavascriptInterface
    public String properStr(String str,int len,int str_le){
    	int i;
    	String result=null;
    	for(i=1;i<=str.length();i++){
    		result=str.substring(0, i);
    		if(result.getBytes().length>=len){
    			result=str.substring(0, i);
    			break;
    		}
    		if(str_le==i){
    			break;
    		}
    	}
    	return result;
   }
    
    @JavascriptInterface
    public byte[] getBYTE(byte[] b,String charset){
    	byte[] a;
    	int i,j,k;
    	if(charset.equals("UNICODE")){
			a=new byte[b.length+2];
    		a[0]=(byte)0xFF;
    		a[1]=(byte)0xFE;
    		j=2;
			for(k=0;k<b.length;k++){
    			a[j]=b[k];
    			j=j+1;
			}
			b=a;
		}else if(charset.equals("GBK")){
		}else if(charset.equals("UTF-16BE")){
			a=new byte[b.length+2];
    		a[0]=(byte)0xFE;
    		a[1]=(byte)0xFF;
    		j=0;
			for(k=0;k<b.length;k++){
    			a[j]=b[k];
    			j=j+1;
			}
			b=a;
		}
    	return b;
    }
    
    @JavascriptInterface
	public String getStr(String result1,String charset,boolean firstRead,int line){
		String result="";
		if(charset.equals("UNICODE")){
			if(firstRead){
				result=result1.substring(0, line);
			}else{
				result=result1.substring(0, line);	
			}
		}else if(charset.equals("GBK")){
			result=result1.substring(0, line);
		}else{
			if(firstRead){
				result=result1.substring(1, line+1);
			}else{
				result=result1.substring(0, line);
			}
		}
		return result;
	}
    
    @JavascriptInterface
	public int getLen(String result,String charset)throws UnsupportedEncodingException{
		int len=0;
		if(result.getBytes(charset).length>0){
				len=result.getBytes(charset).length;
		}
	    if(charset.equals("UNICODE")){
	    	len=len-2;
	    }else if(charset.equals("GBK")){
		    
		}else if(charset.equals("UTF8")){
			
		}else if(charset.equals("UTF-16BE")){
			
		}
		return len;
	}
//--------------------------------------------Clipboard--------------------------------------------------------------
  
    @JavascriptInterface
    public String getClipboardString(){
    	// Reads text from the legacy clipboard service via Dummy.context. It returns an empty
    	// string when the clipboard holds no text, and logs the text at warn level.
    	String strClipboard="";
		ClipboardManager cm = (ClipboardManager)Dummy.context.getSystemService(Dummy.context.CLIPBOARD_SERVICE);
		if(cm.hasText()){
			LogUtils.warn("DeviceJS", cm.getText().toString());
			strClipboard = cm.getText().toString();
		}
    	return strClipboard;
    }
    
    @JavascriptInterface
    public void setClipboardString(String str){
    	// Replaces the clipboard content with str through the same legacy clipboard manager.
    	ClipboardManager cmb = (ClipboardManager)Dummy.context.getSystemService(Dummy.context.CLIPBOARD_SERVICE);
		cmb.setText(str);
    }
    
    @JavascriptInterface
    public DataNetworkInfo getDataNetworkInfo(){
    	return DataNetworkInfo;
    }
    
    @JavascriptInterface
    public void setDataNetworkInfo(DataNetworkInfo paramDataNetworkInfo){
    	DataNetworkInfo = paramDataNetworkInfo;
    }
    
    @JavascriptInterface
    public DeviceInfo getDeviceInfo(){
    	return DeviceInfo;
    }
    
    @JavascriptInterface
    public void setDeviceInfo(DeviceInfo paramDeviceInfo){
    	DeviceInfo = paramDeviceInfo;
    }
    
    @JavascriptInterface
    public DeviceStateInfo getDeviceStateInfo(){
    	return DeviceStateInfo;
    }
    
    @JavascriptInterface
    public void setDeviceStateInfo(DeviceStateInfo paramDeviceStateInfo){
    	DeviceStateInfo = paramDeviceStateInfo;
    }
    
    @JavascriptInterface
    public void setFile(File File){
    	this.File = File;
    }
    
    @JavascriptInterface
    public PowerInfo getPowerInfo(){
    	return PowerInfo;
    }
    
    @JavascriptInterface
    public void setPowerInfo(PowerInfo paramPowerInfo){
    	PowerInfo = paramPowerInfo;
    }
    
    @JavascriptInterface
    public RadioInfoJS getRadioInfo(){
    	return RadioInfo;
    }
    
    @JavascriptInterface
    public void setRadioInfo(RadioInfoJS paramRadioInfo){
    	RadioInfo = paramRadioInfo;
    }
    
    @JavascriptInterface
    public String getWidgetEngineName(){
    	// Returns a fixed string; the value stored by setWidgetEngineName is not read here, and
    	// the same holds for the provider and version getters.
    	return "JIL122 Widget Engine";
    }
    
    @JavascriptInterface
    public void setWidgetEngineName(String Name){
    	widgetEngineName = Name;
    }
    
    @JavascriptInterface
    public String getWidgetEngineProvider(){
    	return "JIL122";
    }
    
    @JavascriptInterface
    public void setWidgetEngineProvider(String Provider){
    	widgetEngineProvider = Provider;
    }
    
    @JavascriptInterface
    public String getWidgetEngineVersion(){
    	return "1.1";
    }
    
    @JavascriptInterface
    public void setWidgetEngineVersion(String Version){
    	widgetEngineVersion = Version;
    }
//--------------------------------------------FileSystem------------------------------------------------------
    
    @JavascriptInterface
	public boolean copyFile(String srcPath,String dstPath)throws IOException{
		boolean result = false;
		if ((srcPath.contains("\\"))||(dstPath.contains("\\"))||
			(srcPath.contains("*"))||(dstPath.contains("*"))){
			lastError = -12;
		}else if (!(srcPath.startsWith("/"))||!(dstPath.startsWith("/"))){
			lastError = -13;
		}else{
			java.io.File sFile = new java.io.File(srcPath);
			java.io.File dFile = new java.io.File(dstPath);
			result = copyFile(sFile,dFile,true);
		}
		return result;
	}

    @JavascriptInterface
	public boolean copyFile(java.io.File paramFile1, java.io.File paramFile2,boolean overwrite)throws IOException
	{
		boolean result = false;
		if (paramFile1 == null){
			lastError = -2;
			return false;
		}
		if (paramFile2 == null){
			lastError = -2;
			return false;
		}
		if (!paramFile1.exists()){
			lastError = -4;
			return false;
		}
		// Canonical paths resolve '..' segments and symbolic links, so /a/../b/x and /b/x count as
		// the same file.
		String path1 = paramFile1.getCanonicalPath();
		String path2 = paramFile2.getCanonicalPath();
		if (path1.equals(path2)){
			lastError = -11;
			return false;
		} 
		java.io.File parent = paramFile2.getParentFile();
		if (!parent.exists()){
			lastError = -10;
			return false;
		} else{
			if ((parent.exists()) && (!parent.isDirectory())){
				lastError = -10;
				return false;
			} else{
				// Any existing destination fails here with -6, whatever value overwrite has.
				if (paramFile2.exists()){
					lastError = -6;
					return false;
				} else{
					if (paramFile1.isDirectory()){
						LogUtils.info("DeviceJS", path1 + " is dictionary");
						if (!paramFile2.exists()){
							LogUtils.info("DeviceJS", path2 + " does not exist!");
							paramFile2.mkdirs();
						}
						java.io.File[] tempList = paramFile1.listFiles();
						// listFiles returns null for a directory that cannot be read; the loop
						// then copies nothing.
						for (int i = 0; (null != tempList) && (i < tempList.length); i++){
							if (tempList[i].isFile()){
								String path_copy = path1 + "/" + tempList[i].getName();
								String path_to = path2 + "/" + tempList[i].getName();
								LogUtils.info("DeviceJS", path_copy);
								LogUtils.info("DeviceJS", path_to);
								java.io.File paramFile1path = null;
								java.io.File paramFile2path = null;
								paramFile1path = new java.io.File(path_copy);
								paramFile2path = new java.io.File(path_to);
								result = doCopyFile(paramFile1path, paramFile2path,
										overwrite);
							}
							if (tempList[i].isDirectory()){
								String path_copy = path1 + "/" + tempList[i].getName();
								LogUtils.info("DeviceJS", "paramFile1path = " + path_copy);
								String path_to = path2 + "/" + tempList[i].getName();
								LogUtils.info("DeviceJS", "paramFile2path = " + path_to);
								LogUtils.info("DeviceJS", path_to);
								// Each nested destination lies inside a directory just created by
								// mkdirs, so it does not exist yet and passes the existence check
								// of the recursive call.
								result = copyFile(path_copy, path_to);
							}
						}
						return true;
					} else{
						result=doCopyFile(paramFile1, paramFile2,
								overwrite);
					}
				}
			}
		}
		return result;
	}
    
    @JavascriptInterface
    private boolean doCopyFile(java.io.File paramFile1, java.io.File paramFile2,
			boolean paramBoolean1) throws IOException{
		boolean result = false;
		FileInputStream input = null;
		FileOutputStream output = null;
		if (paramFile2.exists()){
			lastError =-6;
		}else{
			try{
				input = openInputStream(paramFile1);
				output = openOutputStream(paramFile2);
				if ((input == null) || (output == null)){
					lastError = -7;
				}else{
					byte[] buffer = new byte[1024];
					int n;
					while ((n = input.read(buffer)) != -1){
						output.write(buffer, 0, n);
					}
					// Lengths are compared before the output is closed; FileOutputStream writes go
					// straight to the file without buffering, so the destination length already
					// includes every byte.
					long size1=paramFile1.length();
					long size2=paramFile2.length();
					if(size1!=size2){
						lastError =-1;
						result =false;
					}else{
						result =true;

					}
				}
			}finally{
				if (input != null) input.close();
				if (output != null) output.close();
			}
		}
		return result;
	}

    @JavascriptInterface
    public boolean writeFiles( String fileName, String content){
		boolean flag = true;
		LogUtils.error("DeviceJs", "writeFile Enter|");
		try{
			java.io.File file = new java.io.File(fileName);
			if(file.exists()){
				file.delete();
			}
			if(file.getParentFile().exists() == false){
				file.getParentFile().mkdirs();
			}
			FileOutputStream writer = new FileOutputStream(file);
			try{
			// The FileOutputStream constructor has already created the file. Both branches write
			// the same bytes, so the outcome does not depend on what createNewFile returns.
			if(file.createNewFile()){
				writer.write(content.getBytes());    
			}else{
				writer.write(content.getBytes());    
			}
			}finally{
				writer.close();
			}
		}catch (Exception e){
			e.printStackTrace();
			flag = false;
		}
		LogUtils.error("DeviceJs", "writeFile Leave|");
		return flag;
	}

    @JavascriptInterface
    public String readFile( String fileName){
		LogUtils.error("DeviceJs", "readFile Enter|");
		String buffer1 = "";
		java.io.File fl = new java.io.File(fileName);
		if(fl.exists()){
			try{
	        	FileInputStream fis = new FileInputStream(fileName);
	        	BufferedReader buff = new BufferedReader(new InputStreamReader(fis));
	        	String line = null;
	        	StringBuffer buf = null;

	        	try{
	        		while ((line = buff.readLine()) != null){
	        			if (buf == null){
	        				buf = new StringBuffer();
	        			}
	        			buf = buf.append(line);
	        		}
	            
	        		buffer1 = buf == null ? "" : buf.toString();
	        		fis.close();
	        		buff.close();
	        	} catch (IOException e){
		            buffer1 = "";
	        	}
			}catch (FileNotFoundException e){
		        buffer1 = "";
			}
		}
		LogUtils.error("DeviceJs", "readFile Leave|");
		return buffer1;
	}
    
    @JavascriptInterface
	public static FileInputStream openInputStream(java.io.File file) throws IOException{
		FileInputStream localFileInputStream = null;
		if ((file.exists()) && (!file.isDirectory())){
			if (file.canRead()){
				localFileInputStream = new FileInputStream(file);
				return localFileInputStream;
			}
		}
		return localFileInputStream;
	}
    
    @JavascriptInterface
	public static FileOutputStream openOutputStream(java.io.File file)throws IOException{
		FileOutputStream localFileOutputStream = null;
		if (!file.exists()){
			java.io.File localFile = file.getParentFile();
			if ((localFile != null) && (!localFile.exists())&& (!localFile.mkdirs())){
				return localFileOutputStream;
			}
			localFileOutputStream = new FileOutputStream(file);
			return localFileOutputStream;
		}
		if ((file.isDirectory()) || (!file.canWrite())){
		}else{
			localFileOutputStream = new FileOutputStream(file);
		}
		return localFileOutputStream;
	}
    
    @JavascriptInterface
	public boolean moveFile(String srcPath,String dstPath)throws IOException{
	 	boolean result = false;
		if ((srcPath.contains("\\"))||(dstPath.contains("\\"))||
			(srcPath.contains("*"))||(dstPath.contains("*"))){
			lastError = -12;
		}else if (!(srcPath.startsWith("/"))||!(dstPath.startsWith("/"))){
			lastError = -13;
		}else{
			java.io.File sFile = new java.io.File(srcPath);
			java.io.File dFile = new java.io.File(dstPath);
			if (!sFile.exists()){
				lastError = -4;
			}else if (dFile.exists()){
				lastError =-3;
			}else if(sFile==dFile){
				lastError =-11;
			}else{
				java.io.File parent = dFile.getParentFile();
				if ((!parent.exists()) || ((parent.exists()) && (!parent.isDirectory()))){
					lastError = -10;
				}else if(!copyFile(srcPath, dstPath)){
					lastError = -1;
				}else{
					result=deleteFile(srcPath);
					if (!result){
						lastError =-9;
						deleteFile(dstPath);
						result = false;
					}
				}
			}
		}
		return result;
	}
	

    @JavascriptInterface
    @Override
	public boolean deleteFile(String filePath){
		boolean result = false;
		if ((filePath.contains("\\"))||(filePath.contains("*"))){
			lastError = -12;
		}else if (!(filePath.startsWith("/"))){
			lastError = -13;
		}else{
			java.io.File sFile = new java.io.File(filePath);
			if (!sFile.exists()){
				lastError = -4;
			}else {
			    if (sFile.isFile()){
				    result=sFile.delete();
			    }else{
			    	java.io.File[] fileList = sFile.listFiles();
			    	for (int i = 0; (null != fileList) && (i < fileList.length); i++)
			    		deleteFile(fileList[i].getPath());
				    result=sFile.delete();
			    }
			}
		}
		return result;
	}
	
	
    /**
     * Lets script test a path before calling getDirectoryFileNames, which returns null in both
     * failure cases.
     */
    @JavascriptInterface
	public int checkGetDirectoryFIleNames(String name){
		// 0: path is a directory, -1: path does not exist, -2: path is not a directory
		java.io.File myFolderPath = new java.io.File(name);
		if (!myFolderPath.exists()){
			return -1;
		}else if (!myFolderPath.isDirectory()){
			return -2;
	   	}else {
	   		return 0;
	   	}
	}
    
	@JavascriptInterface
	public JavaArrayJSWrapper getDirectoryFileNames( String name){
		JavaArrayJSWrapper filename = null;
		ArrayList<String> FileArray = new ArrayList<String>();
		java.io.File sFile = new java.io.File(name);
		LogUtils.error("DeviceJS", "source exists"+sFile.exists());
		if (sFile.exists() && !sFile.isFile()){
			if (sFile.isDirectory()){
				java.io.File[] files = sFile.listFiles();
				if(files == null){
					LogUtils.error("DeviceJS", "not able to list");
					return filename;
				}
				for(int i=0;i<files.length;i++){
					FileArray.add(files[i].getName());
				}
			}
			String[] fileSum=FileArray.toArray(new String[FileArray.size()]);
			filename = new JavaArrayJSWrapper(fileSum);
		}
		return filename;
	}
    
    /**
     * Wraps the path in this package's File type after the same syntax checks as deleteFile. Bad
     * syntax returns null with lastError set to -12 or -13. This method itself makes no existence
     * check.
     */
    @JavascriptInterface
    public File getFile(String filePath)  
	{  
    	File myFile=null;
    	if ((filePath.contains("\\"))||(filePath.contains("*"))){
			lastError = -12;
		}else if (!(filePath.startsWith("/"))){
			lastError = -13;
		}else{
			myFile =new File(filePath);
			LogUtils.info("DeviceJS", "fileName"+ myFile.getFileName());
			LogUtils.info("DeviceJS", "getCreateDate = "+ myFile.getCreateDate());
			LogUtils.info("DeviceJS", "fileSize" + myFile.getFileSize());
		}
		return myFile;
	}  
	
	@JavascriptInterface
	public java.io.File openFile(String paramString1, Number paramNumber,
			String charset) throws IOException {
    	java.io.File newFile = new java.io.File(paramString1);
    	if(newFile.isDirectory()){
    		lastError = -7;
    		newFile = null;
    	}else{
			if(!newFile.exists()){
				lastError = -4;
				newFile.createNewFile();
			}
		    // Reopening a path already open resets its shared position to 0.
		    my_Hashtable.put(newFile, 0);
		    this.setFileCharset(newFile);
    	}
		return newFile;
	} 
    
    @JavascriptInterface
    public String readFile(java.io.File paramFile,int line)throws Exception{
    	String result=null;
    	int read,flag_len=0;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
			RandomAccessFile openFile = null;
			try {
				openFile = new RandomAccessFile(paramFile,"rw");
				openFile.seek(my_Hashtable.get(paramFile));
				String charset=charset_table.get(paramFile);
				boolean firstRead = false;
				byte[] a;
				// An offset of 0 means the read begins at any byte-order mark, so the buffer gets
				// room for one more char and calPos later adds the mark's bytes to the step.
				if(my_Hashtable.get(paramFile)==0){
					firstRead = true;
					if(charset.equals("UNICODE")||charset.equals("UTF-16BE")){
						a=new byte[(line+1)*2];
		    		}else{  
		    			a=new byte[(line+1)*3];
		    		}
				}else{
					if(charset.equals("UNICODE")||charset.equals("UTF-16BE")){
		    			a=new byte[line*2]; 
		    			
		    		}else{
		    			a=new byte[line*3]; 
		    		}
				}
				// On a short read the rest of the buffer stays zero and decodes as NUL chars. For
				// single-byte text, properStr's limit of read bytes drops that padding.
				read = openFile.read(a,0,a.length); 
				if(read!=-1){
					String result1;
					System.out.println("line 1: "+ a.toString());
					if(my_Hashtable.get(paramFile)==0){  
						result1 = new String(a,charset);
					}else{
						// For UNICODE, mid-file reads get the FF FE mark prepended by getBYTE so
						// decoding keeps the file's byte order.
						a=getBYTE(a,charset);
						result1 = new String(a,charset);
					}
					result1 = getStr(result1,charset,firstRead,line);
					result1=properStr(result1,read,line);	
					flag_len=getLen(result1,charset);
					if(firstRead){
						flag_len=calPos(paramFile,flag_len);
					}
					result=result1;
					my_Hashtable.put(paramFile, my_Hashtable.get(paramFile)+flag_len);
				}else{
					result=null;
				}
				openFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
			
    	}
		return result;
	}
    
    @JavascriptInterface
    public String readLine(java.io.File paramFile,int line)throws FileNotFoundException{
    	int TempRead;
    	String result=null;
    		if(line==0){
    			line=1024;
    		}
	    	if(paramFile==null){
	    		lastError = -2;
	    	}else{
				try
			    {
					int flag_len=0;
					RandomAccessFile openFile = new RandomAccessFile(paramFile,"rw");
					openFile.seek(my_Hashtable.get(paramFile));
					java.lang.String charset=charset_table.get(paramFile);
					String result1;
					boolean firstRead=false;
					byte[] a;
					if(my_Hashtable.get(paramFile)==0){
						firstRead=true;
						if(charset.equals("UNICODE")||charset.equals("UTF-16BE")){
							a=new byte[(line+1)*2];
			    		}else{  
			    			a=new byte[(line+1)*3];
			    		}
					}else{
						if(charset.equals("UNICODE")||charset.equals("UTF-16BE")){
							a=new byte[line*2];
			    		}else{   
			    			a=new byte[line*3]; 
			    		}
					}
					for(int i=0;i<a.length;i++){
						a[i]=0;
					}
					TempRead = openFile.read(a);
					if(my_Hashtable.get(paramFile)==0){ 
						result1 = new String(a,charset);
					}else{
						a=getBYTE(a,charset);
						result1 = new String(a,charset);
					}
					if(charset.equals("UNICODE")){
						if(firstRead){
							result1=result1.substring(0, line);
						}else{
							result1=result1.substring(0, line);
						}
					}else if(charset.equals("GBK")){
						result1=result1.substring(0, line);
					}else{
						if(firstRead){
							result1=result1.substring(1, line+1);
						}else{
							result1=result1.substring(0, line);
						}
					}
					// Only CRLF counts as a line end; a bare LF stays inside the returned text.
					int line_len=result1.indexOf("\r\n");
					if(TempRead!=-1){
						// With a CRLF inside the window, the text up to it is returned with the
						// CRLF appended. The step is its encoded length, plus the mark's bytes on
						// a first read.
						if(line_len!=-1){ 
							if(line_len-1>line){
								result=getStr(result1,charset,firstRead,line);
								flag_len=getLen(result,charset);
									if(firstRead){
										flag_len=calPos(paramFile,flag_len);
									}
							}else{
								result=result1.substring(0, line_len)+"\r\n";
								flag_len=getLen(result,charset);
								if(firstRead){
									flag_len=calPos(paramFile,flag_len);
								}
							}
						}else{
							// Without a CRLF, the chars are returned as a partial line. When fewer
							// bytes than line were read, the step is the raw count TempRead rather
							// than the encoded length of the text.
							if(TempRead>=line){ 
								result=getStr(result1,charset,firstRead,line );
								result=properStr(result1,TempRead,line);
								flag_len=getLen(result,charset);
								if(firstRead){
									flag_len=calPos(paramFile,flag_len);
								}
							}else{
								result=getStr(result1,charset,firstRead,line );
								result=properStr(result1,TempRead,line);
								flag_len=TempRead;
								if(firstRead){
									flag_len=calPos(paramFile,flag_len);
								}
							}
						}
					}else{
						result="";
						flag_len=0; 
					}
				openFile.close();
				// The offset is stored only after the file is closed; if an exception occurs
				// earlier, the position is left unchanged.
				my_Hashtable.put(paramFile, my_Hashtable.get(paramFile)+flag_len);
			}catch (IOException e) {
				lastError = -7;
				System.out.println("读取数据错误.");
				result =null;
			}
	    }
		return result;
    }
    

    
    @JavascriptInterface
    public String readLine(java.io.File paramFile)throws FileNotFoundException{
    	String line=null;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
	        RandomAccessFile reader = new RandomAccessFile(paramFile,"r");
	        try {
				reader.seek(my_Hashtable.get(paramFile));
				line=reader.readLine();
				if(line==null) return null;
				my_Hashtable.put(paramFile, (int)reader.getFilePointer());
				line=new String(line.getBytes("ISO-8859-1"));
				if(line.length()>=1024) line=line.substring(0, 1023);
			} catch (IOException e) {
				lastError = -7;
				System.out.println("读取数据错误.");
				line=null;
			} finally {
				try { reader.close(); } catch (IOException e) { }
			}
		}
		return line;
    }
    
    @JavascriptInterface
    public Number writeFile(java.io.File paramFile,String content)throws IOException{
    	int flag=-1;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
			try {
				RandomAccessFile writeFile = new RandomAccessFile(paramFile,"rw");
				writeFile.seek(my_Hashtable.get(paramFile));
				writeFile.write(content.getBytes());
				flag=content.length();
				
				my_Hashtable.put(paramFile,my_Hashtable.get(paramFile)+content.getBytes().length);  
				writeFile.close();
			}catch (IOException e) { 
		    } 
		}
    	return flag;
    }
    
    @JavascriptInterface
    public Number writeFile(java.io.File paramFile,String buffer,int len)throws IOException{
    	int flag=-1;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
			int len_Buf=buffer.length();
			if (len!=0&&len_Buf>=len){
				buffer=buffer.substring(0, len);
			}
			String _x="";
			try { 
				RandomAccessFile writeFile = new RandomAccessFile(paramFile,"rw");
				writeFile.seek(my_Hashtable.get(paramFile));
				_x = new String(buffer.getBytes(), "UTF-8");
			    writeFile.write(_x.getBytes());
			    flag=_x.length();
			    my_Hashtable.put(paramFile,my_Hashtable.get(paramFile)+buffer.getBytes().length);
			    writeFile.close();
			} catch (IOException e) {
				System.out.println("Open文件错误"+e.getMessage());
			}
		}
    	return flag;
    }
    
    @JavascriptInterface
    public Number writeLine(java.io.File paramFile,String line)throws FileNotFoundException{
    	int flag=-1;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
    		String newLine;
	    	try
		    {
	    		RandomAccessFile openFile = new RandomAccessFile(paramFile,"rw");
	    		openFile.seek(my_Hashtable.get(paramFile));
	    		newLine=line+"\r\n";
				openFile.write(newLine.getBytes());
				if(line!=null){ 
					int temp=newLine.getBytes().length;
					my_Hashtable.put(paramFile, my_Hashtable.get(paramFile)+temp);
				}
				openFile.close();
				
			}catch (IOException e) {
				lastError = -7;
				System.out.println("读取数据错误.");
				return null;
			}
	    	flag=newLine.length();
    	}
		return flag;
    }
    
    @JavascriptInterface
    public Boolean atEndOfFile(java.io.File paramFile)throws IOException{
    	Boolean flag=false;
    	if(paramFile==null){
    		lastError = -2;
    	}else{
    		RandomAccessFile openFile = new RandomAccessFile(paramFile,"rw");
    		openFile.seek(my_Hashtable.get(paramFile));
			String value;
			value=openFile.readLine();
			openFile.close();
			if(value==null){
				flag=true;
			}else{
				flag=false;
			}
    	}
    	return flag;
	}
      
    
    @JavascriptInterface
	public int getLastFileError(){
    	return lastError;
	}
	
    @JavascriptInterface
	public void closeFile(java.io.File paramFile)throws IOException{
    	my_Hashtable.remove(paramFile);
	}
	
    @JavascriptInterface
	public long seekFile(java.io.File paramFile,int offset, int base) throws IOException {
    	if(paramFile==null){
    		lastError = -2;
    	}else if(paramFile.isDirectory()){
    		lastError = -7;
    	}else if(!paramFile.exists()){
    		lastError = -4;
    	}else{
    		RandomAccessFile readFile = new RandomAccessFile(paramFile,"rw");
    		switch(base){
				case 0:
					my_Hashtable.put(paramFile, offset);
					readFile.seek(my_Hashtable.get(paramFile));
					break;
				case 1:
					my_Hashtable.put(paramFile, my_Hashtable.get(paramFile)+offset);
					readFile.seek(my_Hashtable.get(paramFile));
					break;
				case 2:
					my_Hashtable.put(paramFile, (int)readFile.length()+offset);
					readFile.seek(my_Hashtable.get(paramFile));
					break;
				default:
					my_Hashtable.put(paramFile, my_Hashtable.get(paramFile)+offset);
					readFile.seek(my_Hashtable.get(paramFile));
					break;
    		}
    		readFile.close();
    		return my_Hashtable.get(paramFile);
    	}
		return -1;
	}
    
    public int getErrorType(){
    	return lastError;
    }

//----------------------------------------------Launcher----------------------------------------------------------------
    
    @JavascriptInterface
    public boolean launchApplication(String paramString1, String paramString2){    	   	
    	boolean bOK = true;
    	Intent oIntent ;
    	try{
    		LogUtils.verbose("DeviceJS",paramString1);
    		LogUtils.verbose("DeviceJS",paramString2);
    		
    	if (paramString1.equals("BROWSER")){       			
    		LogUtils.warn("DeviceJS", ":):):):) Browser:1"); 
    		String url = paramString2;
    		if (!url.startsWith("http://")&&!url.startsWith("https://")&&
    			!url.startsWith("rtsp://")&&!url.startsWith("file://")&&
    			!url.startsWith("data:")&&!url.startsWith("about:")&&
    			!url.startsWith("content:")&&!url.startsWith("javascript:")){
    				url = "http://" + paramString2;
    				Uri uri = Uri.parse(url);
    				oIntent = new Intent("android.intent.action.VIEW");
    				oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				oIntent.setDataAndType(uri, "text/html");           
    				Dummy.context.startActivity(oIntent);
    		}else{
    			oIntent = new Intent("android.intent.action.VIEW");
    			oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			oIntent.setDataAndType(Uri.parse(url), "text/html");           
    			Dummy.context.startActivity(oIntent); 
    		}    		   		  		 
    	}  
    	
    	if (paramString1.equals("FILES")){        		
    		String Path = paramString2;  
    		String mimeType = getMIMEType(Path);  
    		LogUtils.warn("DeviceJS", ":):):):) File Manager:mimetype: "+ mimeType); 
    		oIntent = new Intent(Intent.ACTION_VIEW);  
    		oIntent.addCategory(Intent.CATEGORY_DEFAULT);  
    		oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		if (!Path.startsWith("file://")) Path = "file://" + Path;
    		oIntent.setDataAndType(Uri.parse(Path),mimeType);
    		Dummy.context.startActivity(oIntent); 
    	}
    		
    	if (paramString1.equals("PICTURES")){      
    		String Path = paramString2;
    		String mimeType = getMIMEType(Path);  
    		oIntent = new Intent(Intent.ACTION_VIEW);  
    		oIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		LogUtils.warn("DeviceJS", ":):):):) Pictures or Media Player :mimetype2: "+ mimeType);  
    		if (!Path.startsWith("file://")) Path = "file://" + Path;
    		oIntent.setDataAndType(Uri.parse(Path), mimeType);
    		Dummy.context.startActivity(oIntent); 
    	}
    	
     	if (paramString1.equals("MEDIAPLAYER")) {
    		String Path = paramString2;
    		String mimeType = getMIMEType(Path); 
    		LogUtils.warn("DeviceJS", ":):):):) Pictures or Media Player :mimetype: "+ mimeType);  
    		oIntent = new Intent(Intent.ACTION_VIEW);
    		oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		oIntent.putExtra("oneshot", 0);
    		oIntent.putExtra("configchange", 0);
    		if (!Path.startsWith("file://")) Path = "file://" + Path;
    		oIntent.setDataAndType(Uri.parse(Path), mimeType);
    		Dummy.context.startActivity(oIntent); 
    	} 
    	
    	if (paramString1.equals("PHONECALL")){
    		LogUtils.warn("DeviceJS", ":):):):) Dialer :1"); 
    		String url = paramString2;  
    		Uri phoneUri = Uri.parse("tel:" + url);  
    		// ACTION_CALL places the call without showing the dialer first and requires the
    		// CALL_PHONE permission.
    		Intent phoneIntent = new Intent(Intent.ACTION_CALL, phoneUri);  
    		phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		Dummy.context.startActivity(phoneIntent);   		
    	}
    	}
    	catch (RuntimeException ex){
    		LogUtils.info("DeviceJS","got exception:"+ex.getMessage());
    		bOK = false;
    	}	
    	return bOK;
    }
   
    @JavascriptInterface
    private String getDefaultMediaMimeType()
    {
    	return getMIMEType("file://default.mp3");
    }
    
    @JavascriptInterface
    private String getDefaultPicutreMimeType()
    {
    	return getMIMEType("file://default.png");
    }
    
    @JavascriptInterface
    @SuppressLint("DefaultLocale")
    private String getMIMEType(String p_path) {  
    	String type = "*";  
    	String fName = new java.io.File(p_path).getName();  
    	String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();  
    	if(end.equals("m4a")||end.equals("mp3")||end.equals("mav")||end.equals("amr")||end.equals("awb")||
    	end.equals("wma")||end.equals("ogg")||end.equals("oga")|| 
    	end.equals("mid")||end.equals("midi")||end.equals("xmf")||end.equals("rtttl")||   
    	end.equals("smf")||end.equals("imy")||end.equals("rtx")||end.equals("ota")||
    	end.equals("m3u")||end.equals("pls")||end.equals("wpl")){
    		type = "audio";
    	}else if(end.equals("3gp")||end.equals("mp4")||end.equals("m4v")||end.equals("3gpp")||
    			end.equals("3g2")||end.equals("3gpp2")|| 
    			end.equals("wmv")) {
    		type = "video";
    	}else if(end.equals("jpg")||end.equals("gif")|| end.equals("png")||end.equals("jpeg")||end.equals("bmp")|| 
    			end.equals("wbmp")||end.equals("m3u")||end.equals("pls")||end.equals("wpl")){   
    		type = "image";     
    	}else if(end.equals("txt")){    
    		return "text/plain"; 
    	}else if (end.equals("pdf")){    
    		return "application/pdf"; 
    	}else if (end.equals("chm")){    
    		return "application/x-chm"; 
    	}else if (end.equals("doc")||end.equals("docx")){    
    		return "application/msword"; 
    	}else if (end.equals("xls")||end.equals("xlsx")){    
    		return "application/vnd.ms-excel"; 
    	}else if (end.equals("ppt")||end.equals("pptx")){    
    		return "application/vnd.ms-powerpoint"; 
    	}
    	type += "/*";
    	return type;
    }
    
    @JavascriptInterface
    private void updateAppMap() {

        int count = 0;
        String detail = null;
        String intentDetail;
        CharSequence labelSeq;
        LogUtils.warn("DeviceJS", "before update: ");
        logAllMap();
        if(mAppEnToPackCp == null)
         {
         mAppEnToPackCp = new HashMap<String, String>(); 
         // Queries launcher activities and takes only the first result. Its label comes from the
         // activity's label resource, or from the application's when the activity's is 0, meaning
         // it has none of its own.
         Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
         mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
         PackageManager pm = Dummy.context.getPackageManager();
         List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
         ActivityInfo activityInfo = apps.get(0).activityInfo;
         ApplicationInfo application = activityInfo.applicationInfo;  
         intentDetail = activityInfo.name;
         int lable = activityInfo.labelRes;
         if(lable == 0)
         {
        	 lable = application.labelRes;
         }
         labelSeq = pm.getText( application.packageName, lable,application );

         LogUtils.warn("DeviceJS", activityInfo.nonLocalizedLabel+"lable: "+lable);
         LogUtils.warn("DeviceJS", application.sourceDir);
                   
         detail = intentDetailInAppMap(intentDetail);
            mAppEnToPackCp.put(labelSeq.toString(),intentDetail);             
         }
        else
         {
         labelSeq = null;
         intentDetail = null;
         }

        while(true)
        {   
        	LogUtils.warn("DeviceJS", labelSeq.toString()+"intentDetail: "+intentDetail);
        	count++;
            mAppEnToPackCp.clear();
            mAppEnToPackCp.put(detail, intentDetail);
        }  
    }
    
    @JavascriptInterface
    private void logAllMap()
    {
        String name = "mAppEnToPack Map: ";
        name = "mAppEnToPackcp Map: ";
    }
     

    // Looks up the app detail for the given name; no detail is resolved yet
    @JavascriptInterface
    private String intentDetailInAppMap(String packageName)
    {
         Object[] packages = mAppEnToPack.keySet().toArray();

         return null;
    }    
    
    
    
   @JavascriptInterface
    @SuppressLint("SdCardPath")
	public void findFiles(String controString,int iStartIndex,int iMaxResults,int dirflag)throws IOException{
		LogUtils.info("DeviceJS","dictionary = "+dirflag);
        if(files!=null){
        	files.clear();
        }
        else {
        	files=new ArrayList<String>();
        }
        if(iStartIndex<=iMaxResults){
        	String filePath = new String();
        	// split drops trailing empty fields, so all six fields must be non-empty, with "null"
        	// for unset ones, or find's indexing throws.
        	filePath = controString.split(";")[2];
    		if(filePath.equals("null")){
    			if(Integer.parseInt(SDKVersion)<=7){
    				find("/sdcard/", controString,iStartIndex,iMaxResults,dirflag);
    			}else{
            			find("/mnt/sdcard/", controString,iStartIndex,iMaxResults,dirflag);
    			}
    		}else{
        		LogUtils.info("DeviceJS", "filePath ==  "+filePath);
        		find(filePath, controString,iStartIndex,iMaxResults,dirflag);
        	}
		    if(iStartIndex>0){
		    	ArrayList<String> fileTemp = new ArrayList<String>();
	        	// Example: 12 matches with iStartIndex 5 keep entries 5 to 11, seven in all.
	        	for (int j=iStartIndex;j<files.size();j++){
					fileTemp.add(files.get(j));
				}
	        	files=fileTemp;
        	} 
		    LogUtils.info("DeviceJS","fileNames.size() ==  "+files.size());
    	}
   
    	// Posting through the handler runs the bridge call on the handler's thread, after the
    	// search has finished.
    	mHandler.post(new Runnable() {
    		@Override
    		public void run() {
    			ApiJsBridge oBridge = m_oApiJsBridge;
    			if (oBridge != null) {
    				LogUtils.info("ConfigJS", "before callback");
    				oBridge.sendMsgToWebView("javascript:findFilesCallback()");
    			}
    		}
    	});
	}
    
    @JavascriptInterface
	private void find(String filePath, String controString,int iStartIndex,int iMaxResults,int dirflag)throws IOException{
    	File myFile;
    	Number fileSize;
    	long modifyTime = 0;
    	boolean matchDirectory ;
    	String fileName = new String();
    	String[] myControlString;
    	

    	myControlString= controString.split(";");
    	fileName = myControlString[1];
    	
    	if (!myControlString[0].equals("null")){
    		modifyTime = Long.parseLong(myControlString[0]);
    	}
    	
    	if (!myControlString[5].equals("null")){
			modifyTime = Long.parseLong(myControlString[5]);
		}
    	
    	if (myControlString[3].equals("null")){
			fileSize = 0;	
		}else{
			fileSize = Long.parseLong(myControlString[3]);
		}
    	
    	if (myControlString[4].equalsIgnoreCase("true")){
			matchDirectory = true;	
	    }else{
	    	matchDirectory = false;
	   	}

    	java.io.File fileFind = new java.io.File(filePath);    	
    	java.io.File[] fileList = fileFind.listFiles();

    	if (fileList != null){
    	  	for(int i = 0;i< fileList.length;i++){
    	  		if (this.files.size()>iMaxResults){
    	  			break;
    	  		}
		    	// A canonical path resolves symbolic links, so the recorded path is the resolved
		    	// one.
		    	myFile =new File(fileList[i].getCanonicalPath());
		    	if (dirflag==0){
				    	if((matchFileName(myFile.getFileName(),fileName))
				    			&&(matchFileSize(myFile.getFileSize(),fileSize))
				    			&&(matchTime(myFile.getLastModifyDate(),modifyTime)))
				    	 	{
				    			String stringTemp = fileToString(myFile);
						    	this.files.add(stringTemp);
				    	}
			    	
		    	// Subdirectories are searched whether or not the directory itself matched.
		    	if(fileList[i].isDirectory()){
					find(fileList[i].getPath(), controString,iStartIndex,iMaxResults,dirflag);
		    	}
		    }else{
			    	if((matchFileName(myFile.getFileName(),fileName))
			    		&&(matchFileSize(myFile.getFileSize(),fileSize))
			    		&&(matchTime(myFile.getLastModifyDate(),modifyTime))
			    		&&(matchIsDirectory(myFile.getIsDirectory(),matchDirectory)))
		    		{
		    			String stringTemp = fileToString(myFile);
				    	this.files.add(stringTemp);
		    		}

		    		if(fileList[i].isDirectory()){
		    			find(fileList[i].getPath(), controString,iStartIndex,iMaxResults,dirflag);
		    		}
			    }
    		}
    	}
    }
	
    @JavascriptInterface
    @SuppressLint("DefaultLocale")
	private boolean matchFileName(String myString,String fileName){
		int start_pos = 0;
		boolean fileEqual = false;
		if(fileName.equals("null")){
			return true;
		}
		if(fileName.indexOf("*")<0){
			if(myString.equals(fileName)){
				return true;
			}else{
				return false;
			}
		}else{
			myString=myString.toLowerCase();
			fileName=fileName.toLowerCase();
			if(fileName.indexOf("*")==0){
				if(fileName.equals("*")){
					return true;
				}
				String[] part = fileName.split("[*]");
				for(int i = 1;i<part.length;i++){
					if(myString.indexOf(part[i])<0){
						return false;
					}else{
						myString=myString.substring(myString.indexOf(part[i])+part[i].length());
					}
				}
			}else{	
				String[] part = fileName.split("[*]");            
				for(int i = 0;i<part.length;i++){
					if(i==0&&myString.indexOf(part[i])!=0){
						return false;	
					}else if(myString.indexOf(part[i])<0){
						return false;
					}else{
						myString=myString.substring(myString.indexOf(part[i])+part[i].length());
					}
				}
			}
			LogUtils.info("DeviceJS", "fileName(after) = "+myString+"    length  = "+myString.length());
			// After the pieces are consumed, a pattern ending in '*' or an empty remainder
			// matches; otherwise the remainder must end with the last piece. Example: "*.txt"
			// against "a.txt.txt" first consumes ".txt" and leaves ".txt", which ends with ".txt",
			// so it matches.
			if((fileName.lastIndexOf("*") == fileName.length()-1)||(myString.length()==0)){
				fileEqual = true;
			}else{	
				String[] part = fileName.split("[*]");
				if (myString.lastIndexOf(part[part.length-1])==myString.length()-part[part.length-1].length()){
					fileEqual = true;
				}
			}
		}
		return fileEqual;
	}
	
    @JavascriptInterface
	private boolean matchFileSize(Number myFileSize,Number fileSize){
		if(fileSize.longValue()==0){
			return true;
		}else{
			if(myFileSize!=null&&myFileSize.longValue()==fileSize.longValue()){
				return true;
			}else{
				return false;
			}
		}
	}
    
    @JavascriptInterface
    private boolean matchIsDirectory(boolean myIsDirectory,boolean matchDirectory){
    	LogUtils.info("DeviceJS","isDirectory = "+ myIsDirectory+"     matchIsDirectory = "+matchDirectory);
    	if(myIsDirectory==matchDirectory){
		    return true;
	    }else{
	    	return false;
	    }
	}

    @JavascriptInterface
	private boolean matchTime(long myTime,long findTime){
		if(findTime==0){
			return true;
		}else{
			// times within one second of each other count as equal
			if( (myTime > (findTime-1000)) && (myTime < (findTime+1000))  ){
				return true;
			}else{
				return false;
			}
		}
	}
    
    @JavascriptInterface
	private String fileToString(File myFile){
		String myCreateDate = new String();
		String myLastModifyDate = new String();
		String myFileSize = new String();
		String myFileName = new String();
		String myFilePath = new String();
		String myIsDirectory = new String();
		myCreateDate = String.valueOf(myFile.getCreateDate());
		myLastModifyDate = String.valueOf(myFile.getLastModifyDate());
		myFileName = myFile.getFileName();
		myFilePath = myFile.getFilePath();
		myFileSize = String.valueOf(myFile.getFileSize());
		myIsDirectory = String.valueOf(myFile.getIsDirectory());
		String fString = myCreateDate + ";" + myLastModifyDate + ";" + myFileName + ";" + myFilePath + ";" + myFileSize + ";" + myIsDirectory;
		return fString;
	}
    
    @JavascriptInterface
    public  ArrayList<String> onFilesFound(){
    	return files;
    }
    
    @JavascriptInterface
	public JavaArrayJSWrapper getAvailableApplications(){
		return getDirectoryFileNames("system/app/");
	}

    @JavascriptInterface
    public JavaArrayJSWrapper getFileSystemRoots(){
		JavaArrayJSWrapper filename = null;
		ArrayList<String> FileArray = new ArrayList<String>();
		java.io.File sFile = new java.io.File("/");
		if (sFile.exists() && !sFile.isFile()){
			if (sFile.isDirectory()){
				java.io.File[] files = sFile.listFiles();
				if(files == null){
					return filename;
				}
				for(int i=0;i<files.length;i++){
					FileArray.add(files[i].getName());
				}
			}
			String[] fileSum=FileArray.toArray(new String[FileArray.size()]);
			filename = new JavaArrayJSWrapper(fileSum);
		}
		return filename;
	}

    @JavascriptInterface
	public Number getFileSystemSize(String paramString){
		Number number3;
		if (paramString == null){
			number3 = -1;
		}else{
			java.io.File sFile = new java.io.File(paramString);
			if (!sFile.exists()){
				number3 = -1;
			}else{
				if (sFile.isFile()){
					number3 = -1;
				} else{
					StatFs curPath = new StatFs(sFile.getPath());
					return (long)curPath.getBlockCount()*curPath.getBlockSize();
				}
			}
		}
		return number3;
	}

    @JavascriptInterface
	public Number GetStorageSpareSize(String paramString){
		Number number3;
		if (paramString == null){
			number3 = -1;
		}else{
			java.io.File sFile = new java.io.File(paramString);
			if (!sFile.exists()){
				number3 = -1;
			}else{
				if (sFile.isFile()){
					number3 = -1;
				}else{
					StatFs curPath = new StatFs(sFile.getPath());
					return (long)curPath.getFreeBlocks()*curPath.getBlockSize();
				}
			}
		}
		return number3;
	}

    @JavascriptInterface
    private String[] fileSize(long size){
    	String str = "";
        if(size>=1024){
            str = "KB";
            size = size/1024;
            if(size>=1024) {
            	str = "MB";
                size = size/1024;
            }
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        String result[] = new String[2];
        result[0] = formatter.format(size);
        result[1] = str;
        return result;
    }
                    
//----------------------------------------------JIL local services----------------------------------------------------------------
    
    
    @JavascriptInterface
    public void setRingtone(String called, AddressBookItem addressbookitem) {
    }
    
	@JavascriptInterface
	public void vibrate(long milliseconds) {
		VibratorThread mVibratorThread = new VibratorThread(milliseconds);
		mVibratorThread.start();	
	}
	
	/**
	 * Holds one duration. The service name "vibrator" is the value of Context.VIBRATOR_SERVICE.
	 */
	class VibratorThread extends Thread {
		long mVibrationDuration;

		public VibratorThread(long paramLong) {
			this.mVibrationDuration = paramLong;
		}

		@Override
		public void run() {
			long duration = this.mVibrationDuration;
			Vibrator vibrator = (Vibrator) Dummy.context.getSystemService("vibrator");
			vibrator.vibrate(duration);
		}
	}
}
