package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.os.Environment;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers of the widget manager: path separators, directories, whole-file reads and writes,
 * deleting lists of files.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Adds a trailing separator when missing; null stays null.
	 */
	public static String appendDirSeparator(String sPath) {
		if (sPath == null || sPath.endsWith(File.separator)) {
			return sPath;
		}
		return sPath + File.separator;
	}

	/**
	 * Removes all trailing separators; null stays null.
	 */
	public static String removeLastDirSeparator(String sPath) {
		if (sPath == null) {
			return null;
		}
		String sRet = sPath;
		while (sRet.length() > 1 && sRet.endsWith(File.separator)) {
			sRet = sRet.substring(0, sRet.length() - 1);
		}
		return sRet;
	}

	/**
	 * Creates the directory and its parents; true when it exists afterwards.
	 */
	public static boolean createDir(String sPath) {
		if (StringUtils.isBlank(sPath)) {
			return false;
		}
		File oDir = new File(sPath);
		return oDir.isDirectory() || oDir.mkdirs();
	}

	/**
	 * Deletes a file or a whole directory tree. A path that does not exist counts as deleted.
	 */
	public static boolean deleteFile(File oFile) {
		if (oFile == null) {
			return false;
		}
		if (!oFile.exists()) {
			return true;
		}
		boolean bRet = true;
		if (oFile.isDirectory()) {
			File[] oChilds = oFile.listFiles();
			if (oChilds != null) {
				for (File oChild : oChilds) {
					bRet &= deleteFile(oChild);
				}
			}
		}
		return oFile.delete() && bRet;
	}

	public static boolean deleteFile(String sPath) {
		if (sPath == null) {
			return false;
		}
		return deleteFile(new File(sPath));
	}

	/**
	 * Deletes every listed path; true only when all are gone.
	 */
	public static boolean deleteFiles(ArrayList<String> oPaths) {
		if (oPaths == null) {
			return false;
		}
		boolean bRet = true;
		for (String sPath : oPaths) {
			if (sPath != null && sPath.length() > 0) {
				bRet &= deleteFile(sPath);
			}
		}
		return bRet;
	}

	/**
	 * Deletes the paths of a list string as written by StringUtils.convertArrayToStr.
	 */
	public static boolean deleteFiles(String sPaths, String sSep) {
		return deleteFiles(StringUtils.convertStrToArray(sPaths, sSep));
	}

	/**
	 * Reads the whole file; null when it cannot be read.
	 */
	public static byte[] readFile(String sPath) {
		if (sPath == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(sPath);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bo.write(buffer, 0, len);
			}
			return bo.toByteArray();
		} catch (IOException e) {
			LogUtils.error(TAG, "readFile Error|ex=" + e);
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * Writes the bytes to the file, creating its parent directories. Without bOverwrite an
	 * existing file is kept and false returned.
	 */
	public static boolean writeFile(String sPath, byte[] oData, boolean bOverwrite) {
		if (sPath == null || oData == null) {
			return false;
		}
		File oFile = new File(sPath);
		if (oFile.exists() && !bOverwrite) {
			return false;
		}
		File oParent = oFile.getParentFile();
		if (oParent != null && !oParent.isDirectory()) {
			oParent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(oFile, false);
			os.write(oData);
			os.flush();
			return true;
		} catch (IOException e) {
			LogUtils.error(TAG, "writeFile Error|ex=" + e);
			return false;
		} finally {
			close(os);
		}
	}

	/**
	 * Reads a UTF-8 text file; null when it cannot be read.
	 */
	public static String loadStrFromFile(String sPath) {
		byte[] oData = readFile(sPath);
		if (oData == null) {
			return null;
		}
		try {
			return new String(oData, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the text as UTF-8, replacing the file.
	 */
	public static boolean saveStrToFile(String sPath, String sText) {
		if (sText == null) {
			return false;
		}
		try {
			return writeFile(sPath, sText.getBytes("UTF-8"), true);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when the storage that holds the widgets has room for iSize more bytes.
	 */
	public static boolean vaildateDownloadSize(int iSize) {
		if (iSize < 0) {
			return false;
		}
		String sRoot = SystemEnvironmentHolder.getInitRootPath();
		File oRoot = (sRoot != null) ? new File(sRoot) : Environment.getExternalStorageDirectory();
		while (oRoot != null && !oRoot.exists()) {
			oRoot = oRoot.getParentFile();
		}
		if (oRoot == null) {
			return false;
		}
		return oRoot.getUsableSpace() > iSize;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
