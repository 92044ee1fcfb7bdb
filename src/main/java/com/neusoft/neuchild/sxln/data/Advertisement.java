/*
 * Carries one advertisement as plain fields: an id, image URL, description, external URL, target
 * id, title, type code, a local image path and two share texts. Each method reads or writes a
 * single field with no checks, so what type_code or target_id selects is decided wherever they are
 * read.
 */
package com.neusoft.neuchild.sxln.data;

public class Advertisement {

	private int id;
	private String image_url;
	private String description;
	private String external_url;
	/**
	 * An int, so it reads 0 until setTarget_id runs.
	 */
	private int target_id;
	private String title;
	/**
	 * Also an int that reads 0 when never set.
	 */
	private int type_code;
	private String imagePathLocal;
	/**
	 * Share texts are stored as given; null stays null.
	 */
	private String share_active_title;
	private String share_active_intro;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExternal_url() {
		return external_url;
	}

	public void setExternal_url(String external_url) {
		this.external_url = external_url;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType_code() {
		return type_code;
	}

	public void setType_code(int type_code) {
		this.type_code = type_code;
	}

	public void setImagePathLocal(String imagePathLocal) {
		this.imagePathLocal = imagePathLocal;
	}

	public String getShare_active_title() {
		return share_active_title;
	}

	public void setShare_active_title(String share_active_title) {
		this.share_active_title = share_active_title;
	}

	public String getShare_active_intro() {
		return share_active_intro;
	}

	public void setShare_active_intro(String share_active_intro) {
		this.share_active_intro = share_active_intro;
	}
}
