package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Widget.Device.File: name, full path, size, directory flag and dates (ms) of one file,
 * read when created.
 */
public class File {

	private final String fileName;
	private final String filePath;
	private final Long fileSize;
	private final boolean isDirectory;
	private final long createDate;
	private final long lastModifyDate;

	public File(String path) {
		java.io.File file = new java.io.File(path);
		fileName = file.getName();
		filePath = file.getAbsolutePath();
		isDirectory = file.isDirectory();
		fileSize = Long.valueOf(isDirectory ? 0 : file.length());
		lastModifyDate = file.lastModified();
		long created = lastModifyDate;
		try {
			// Creation time where the file system keeps one, else the modification time.
			created = Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
		} catch (Exception e) {
		}
		createDate = created;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Number getFileSize() {
		return fileSize;
	}

	public boolean getIsDirectory() {
		return isDirectory;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getLastModifyDate() {
		return lastModifyDate;
	}
}
