/*
 * Plain bean for one screen entry: an int id, a from/to time pair kept as strings, separate image
 * URLs for pad and mobile layouts, an int is_pass, an activity description URL, and share title
 * and intro text. Each field has a matching getter and setter that does no checking or conversion.
 */
package com.neusoft.neuchild.sxln.data;

public class ScreenModel {

	private int id;

	/**
	 * Kept as raw text; nothing here parses it, so any format check is left to the caller.
	 */
	private String time_from;

	private String time_to;

	private String img_pad_url;

	private String img_mobile_url;

	/**
	 * An int rather than a boolean, so any value, not just 0 or 1, is stored as given.
	 */
	private int is_pass;

	private String activity_des_url;

	private String share_active_intro;

	private String share_active_title;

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

	public String getActivity_des_url() {
		return activity_des_url;
	}

	public void setActivity_des_url(String activity_des_url) {
		this.activity_des_url = activity_des_url;
	}

	public int getIs_pass() {
		return is_pass;
	}

	public void setIs_pass(int is_pass) {
		this.is_pass = is_pass;
	}

	public String getImg_mobile_url() {
		return img_mobile_url;
	}

	public void setImg_mobile_url(String img_mobile_url) {
		this.img_mobile_url = img_mobile_url;
	}

	public String getImg_pad_url() {
		return img_pad_url;
	}

	public void setImg_pad_url(String img_pad_url) {
		this.img_pad_url = img_pad_url;
	}

	public String getTime_from() {
		return time_from;
	}

	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}

	public String getTime_to() {
		return time_to;
	}

	public void setTime_to(String time_to) {
		this.time_to = time_to;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
