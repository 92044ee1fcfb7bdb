/*
 * Stores one chat message with its id, add time, admin id, user id and name, content and two int
 * settings, through plain accessors that do no checking.
 */
package com.neusoft.neuchild.sxln.data;

/**
 * One message of the feedback chat (ORM entity).
 */
public class ChatModel {

	private int id;
	/**
	 * Kept as a string, so ordering messages by time needs parsing.
	 */
	private String addtime;
	private String admin_id;
	private String content;
	private String userid;
	private String username;
	/**
	 * An int rather than a boolean; it is 0 until setIsShowTime runs.
	 */
	private int isShowTime;
	private int isTwoDisensionCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getIsShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(int isShowTime) {
		this.isShowTime = isShowTime;
	}

	public void setIsTwoDisensionCode(int isTwoDisensionCode) {
		this.isTwoDisensionCode = isTwoDisensionCode;
	}
}
