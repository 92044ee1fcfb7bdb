/*
 * Describes one discovery entry: id, title, abstract, image and thumbnail URLs, link and share
 * URLs, headline and type strings, activity and category fields, and a select flag. Every field
 * but select is a string, so ids and types compare as text, and no method relates one field to
 * another.
 */
package com.neusoft.neuchild.sxln.data;

public class DiscoveryModel {

	/**
	 * A string id, unlike the int ids of most models here, so compare it with equals, not ==.
	 */
	private String id;
	private String abstractString;
	private String img_url;
	private String is_headline;
	private String link_url;
	private String thumbnail_url;
	private String title;
	private String type;
	/**
	 * The one boolean; it starts false, so a new entry is unselected until setSelect(true).
	 */
	private boolean select;
	/**
	 * Also a string, so the same equals rule as for id applies.
	 */
	private String active_id;
	private String active_type;
	private String active_type_id;
	private String share_url;
	private String cat_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAbstractString() {
		return abstractString;
	}

	public void setAbstractString(String abstractString) {
		this.abstractString = abstractString;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setIs_headline(String is_headline) {
		this.is_headline = is_headline;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}

	public String getActive_type() {
		return active_type;
	}

	public void setActive_type(String active_type) {
		this.active_type = active_type;
	}

	public void setActive_type_id(String active_type_id) {
		this.active_type_id = active_type_id;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getCat_type() {
		return cat_type;
	}

	public void setCat_type(String cat_type) {
		this.cat_type = cat_type;
	}
}
