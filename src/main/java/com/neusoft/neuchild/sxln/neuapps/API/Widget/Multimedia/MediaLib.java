/*
 * Links a web page to media files on external storage. add registers one audio file in the
 * MediaStore audio table, with artist and album taken from the last 128 bytes of the file through
 * songInfo. searchInLib queries that table by MIME type, and search walks /sdcard/ recursively,
 * collecting paths whose extension matches a media kind. Each search method reuses one list field,
 * clears it per call and returns an array copy in JavaArrayJSWrapper, so later searches do not
 * change earlier results.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class MediaLib {
	/**
	 * Columns read by searchInLib; only TITLE is used from each row.
	 */
	private static String[] calllogProjection = { "",
	MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
	MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
	MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED };

	private Context mContext;

	private ContentResolver mContentResolver;
	private songInfo info = null;
	private RandomAccessFile ran = null;
	private File file = null;
	/**
	 * Result lists reused by searchInLib and search respectively; each is created on first use and
	 * cleared on later calls.
	 */
	ArrayList<String> arrayList = null;
	ArrayList<String> arrayLocalList = null;

	public MediaLib(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
	}

	/**
	 * Registers one audio file in the external MediaStore audio table.
	 */
	public void add(String filename) {

		String type = null;

		file = new File(filename);
		try {
			ran = new RandomAccessFile(file, "");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// The last 128 bytes of the file are read and passed to songInfo, whose getters supply the
		// artist and album.
		byte[] by = new byte[128];
		try {
			ran.seek(ran.length() - 128);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			ran.read(by);
		} catch (IOException e) {
			e.printStackTrace();
		}
		info = new songInfo(by);
		LogUtils.verbose("name", info.getSongName());
		LogUtils.verbose("year", info.getYear());
		LogUtils.verbose("Aritis", info.getArtist());
		LogUtils.verbose("album", info.getAlbum());
		LogUtils.verbose("content", info.getComment());

		LogUtils.verbose("cursor", "aaaaaa");

		ContentValues values = new ContentValues(7);

		LogUtils.verbose("cursor", "bbbbbbbbbbbbbbb");

		long current = System.currentTimeMillis();

		LogUtils.verbose("cursor", "11111111111111111111111");
		// The title is the text after the last slash and the MIME type column gets the text after
		// the last dot; e.g. /sdcard/m/song.mp3 gives the title song.mp3 and the type mp3.
		int begin = filename.lastIndexOf("/");
		String title = filename.substring(begin + 1);
		type = filename.substring(filename.lastIndexOf(".") + 1);

		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, info.getArtist());
		values.put(MediaStore.Audio.Media.ALBUM, info.getAlbum());
		values.put(MediaStore.Audio.Media.MIME_TYPE, type);
		values.put(MediaStore.Audio.Media.DATA, filename);
		// DATE_ADDED is stored in seconds since the epoch, hence the division by 1000.
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		LogUtils.verbose("cursor", "ccccccccccc");

		mContentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values);
		LogUtils.verbose("cursor", "dddddddddddddddd");
	}

	/**
	 * Deletes from the external audio table using a selection string built by joining the literals
	 * shown with mediaid, with no selection arguments.
	 */
	public void Mdelete(int mediaid) {
		LogUtils.verbose("cursor", "eeeeeeeeeeeeeeee");
		mContentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"" + mediaid + "'", null);

		LogUtils.verbose("cursor", "fffffffffffffffffffffff");
	}
	
	
	/**
	 * Recursively adds to arrayLocalList every file under filepath whose extension matches the
	 * kind: 0 audio, 1 video, 2 image; other kinds return at once. arrayLocalList must already
	 * exist, which search ensures.
	 */
	private void findFile(String filepath, int type) throws IOException{
		// 只处理音频(0)、视频(1)、图片(2)
		if (type != 0 && type != 1 && type != 2) {
			return;
		}
		File f=new File(filepath);
		if(!f.exists()){ System.err.println("Does not exist!");} 
		else 
			if(f.isFile()){//查询普通文件
				// The extension is the text after the last dot, compared ignoring case with the
				// literals for the kind; a path with no dot is compared as a whole.
				switch(type){
				case 0:
					if(filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") || 
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("mid") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase(""))
					{
						// 增加音频文件的路径到列表中
						arrayLocalList.add(filepath);
					}
				break;
				case 1:
					if(filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") || 
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("mpeg") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("avi") ||
					filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase(""))
					{
						// 增加视频文件的路径到列表中
						arrayLocalList.add(filepath);
					}
				break;
				case 2:
					if(filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("jpg") || 
							filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("jpeg") ||
							filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("gif") ||
							filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("png") ||
							filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("tiff") ||
							filepath.substring(filepath.lastIndexOf(".")+1).equalsIgnoreCase("bmp"))
					{
						// 增加图片文件的路径到列表中
						arrayLocalList.add(filepath);
					}
				break;
				}
				
			}
											 			
			else //查询目录
				{
				String []fileName=f.list();
				
				// list returns null for a directory it cannot read, and that directory is skipped.
				// Each child path is built from the parent File, so no slash handling is needed.
				if (fileName != null) {
					for(int i=0;i<fileName.length;i++){
						findFile(new File(f, fileName[i]).getPath(), type);
					}
				}
			}	
		}

	/**
	 * Clears the list, walks everything under /sdcard/ for the given kind, and returns the matches
	 * in the order the walk finds them.
	 */
	@SuppressLint("SdCardPath")
	public JavaArrayJSWrapper search(int type) {

		if (arrayLocalList == null) {
			arrayLocalList = new ArrayList<String>();
		} else {
			arrayLocalList.clear();
		}
		try {
			findFile("/sdcard/", type);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new JavaArrayJSWrapper(arrayLocalList.toArray());

	}
	
	
	/**
	 * Lists the titles of MediaStore audio rows whose mime_type equals type, sorted by title_key.
	 * A null or empty result yields a one-element array holding the literal shown, not an empty
	 * array.
	 */
	public JavaArrayJSWrapper searchInLib(String type) {

		if(arrayList == null){
			arrayList = new ArrayList<String>();
		}
		else{
			arrayList.clear();
		}

		Cursor cursor = mContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				calllogProjection, "mime_type = ?",
				new String[] { String.valueOf(type) },
				"title_key");
		if (cursor == null) {
			arrayList.add("");

			return new JavaArrayJSWrapper(arrayList.toArray());
		}

		if (cursor == null || cursor.getCount() == 0) {

			arrayList.add("");
			LogUtils.info("",
					"getAddressGroupNames-cursorOfGroup is not found , groupid=");
			cursor.close();
	
			return new JavaArrayJSWrapper(arrayList.toArray());
			
		}

		// The count is known to be positive here, so the do-while reads the first row before it
		// advances.
		cursor.moveToFirst();
		do {
			// 获得标题的索引
			int nameIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);

			// 获得标题
			LogUtils.info("media",
					"getAddressGroupNames-groupname = "
							+ cursor.getString(nameIndex));
			// 加入列表中
			
			arrayList.add(cursor.getString(nameIndex));

		} while (cursor.moveToNext());
		cursor.close();
		
		return new JavaArrayJSWrapper(arrayList.toArray());

	}
	
	

}
