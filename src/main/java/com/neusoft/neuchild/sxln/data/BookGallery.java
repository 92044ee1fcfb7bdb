/*
 * Describes one gallery image of a book through its id, the owning book id, a defaultImg value,
 * three URL paths and a local path. Book keeps a list of these, and implementing Serializable lets
 * that list serialise along with a Book.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;

public class BookGallery implements Serializable {

	private int id;
	private int bookId;
	private int defaultImg;
	private String urlPath;
	private String thumbnail_urlPath;
	private String original_urlPath;
	private String urlLocalPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setDefaultImg(int defaultImg) {
		this.defaultImg = defaultImg;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void setThumbnail_urlPath(String thumbnail_urlPath) {
		this.thumbnail_urlPath = thumbnail_urlPath;
	}

	public String getOriginal_urlPath() {
		return original_urlPath;
	}

	public void setOriginal_urlPath(String original_urlPath) {
		this.original_urlPath = original_urlPath;
	}

	public String getUrlLocalPath() {
		return urlLocalPath;
	}
}
