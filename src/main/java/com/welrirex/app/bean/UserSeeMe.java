package com.welrirex.app.bean;

/**
 * 谁看过我: uid is the visitor, ta_uid the user who was seen, ta_headimage the visitor's head image.
 */
public class UserSeeMe {

	private Long uid;
	private Long ta_uid;
	private String ta_headimage;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getTa_uid() {
		return ta_uid;
	}

	public void setTa_uid(Long ta_uid) {
		this.ta_uid = ta_uid;
	}

	public String getTa_headimage() {
		return ta_headimage;
	}

	public void setTa_headimage(String ta_headimage) {
		this.ta_headimage = ta_headimage;
	}
}
