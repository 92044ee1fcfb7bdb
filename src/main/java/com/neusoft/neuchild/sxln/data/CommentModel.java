/*
 * Holds one user comment with its id, user name, score, time and text; the fields are public and
 * the setters only assign, so both paths write the same values.
 */
package com.neusoft.neuchild.sxln.data;

public class CommentModel {

	public String id;
	public String user_name;
	public String score;
	public String creation_time;
	public String comment;

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
