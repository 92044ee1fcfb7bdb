package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

import java.io.File;
import java.net.URLConnection;

/**
 * Widget.Messaging.Attachment of the JIL API: a file attached to a message, with its name,
 * path, MIME type (guessed from the name) and size in bytes.
 */
public class Attachment {

	private final String fileName;
	private final String filePath;
	private final String mimeType;
	private final long size;

	public Attachment(String path) {
		File file = new File(path == null ? "" : path);
		filePath = path;
		fileName = file.getName();
		String guessed = URLConnection.guessContentTypeFromName(fileName);
		mimeType = (guessed != null) ? guessed : "application/octet-stream";
		size = file.isFile() ? file.length() : 0L;
	}

	@JavascriptInterface
	public String getFileName() {
		return fileName;
	}

	@JavascriptInterface
	public String getFilePath() {
		return filePath;
	}

	@JavascriptInterface
	public String getMIMEType() {
		return mimeType;
	}

	@JavascriptInterface
	public long getSize() {
		return size;
	}
}
