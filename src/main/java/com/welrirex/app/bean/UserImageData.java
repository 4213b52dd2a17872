/*
 * Plain holder for one album photo: its id, image string, review flag and type. No constructor
 * sets them, so a new instance starts with all four null, and an unread is_checked is null rather
 * than 0.
 */
package com.welrirex.app.bean;

/**
 * 用户相册的一张照片 (the images of user/downInfo). is_checked 0 means not yet approved.
 */
public class UserImageData {

	private Long id;
	private String image;
	private Integer is_checked;
	private Integer type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(Integer is_checked) {
		this.is_checked = is_checked;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
