/*
 * A local account record: a row id, the account's userId, login details (name, email, password,
 * mobile), profile text fields, and two int codes, type and loginState. Every setter stores its
 * value with no checks. Any meaning of the type and loginState codes therefore comes from the code
 * that reads them.
 */
package com.neusoft.neuchild.sxln.data;

/**
 * A local account (ORM entity). loginState 1 marks the logged-in row; userId -1 is the visitor.
 */
public class User {

	private int id;
	/**
	 * An int that was never set reads 0, which is different from the visitor value -1. Test for -1
	 * explicitly rather than treating 0 as the visitor.
	 */
	private int userId;
	private String name;
	private String email;
	private String snsName;
	private int type;
	/**
	 * Reads 0 when never set, so a freshly built User counts as not logged in until this is set to
	 * 1.
	 */
	private int loginState;
	/**
	 * The setter stores the string exactly as it is passed; nothing in this class hashes or masks
	 * it.
	 */
	private String password;
	private String mobile;
	private String user_truename;
	private String user_ico;
	private String user_gender;
	private String user_ages;
	private String org_type;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSnsName() {
		return snsName;
	}

	public void setSnsName(String snsName) {
		this.snsName = snsName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_truename() {
		return user_truename;
	}

	public void setUser_truename(String user_truename) {
		this.user_truename = user_truename;
	}

	public String getUser_ico() {
		return user_ico;
	}

	public void setUser_ico(String user_ico) {
		this.user_ico = user_ico;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_ages() {
		return user_ages;
	}

	public void setUser_ages(String user_ages) {
		this.user_ages = user_ages;
	}

	public String getOrg_type() {
		return org_type;
	}

	public void setOrg_type(String org_type) {
		this.org_type = org_type;
	}
}
