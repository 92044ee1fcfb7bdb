/*
 * Holds an id, an original URL and a local cover path for a publisher logo, each a plain field
 * read through its getter.
 */
package com.neusoft.neuchild.sxln.data;

public class PublisherLogo {

	private int id;
	private String original_url;
	private String coverPath_local;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOriginal_url() {
		return original_url;
	}

	public void setOriginal_url(String original_url) {
		this.original_url = original_url;
	}

	public String getCoverPath_local() {
		return coverPath_local;
	}
}
