/*
 * Carries one user item of the fate list: id, name, age and head image URL. Through a map of
 * further UserImage values, one item can also stand for a whole row of users. Every field is a
 * boxed type, so an unset field reads as null rather than zero.
 */
package com.welrirex.app.bean;

import java.util.Map;

/**
 * 缘分列表里的用户 (user/list items). imageUrlList groups users into one row, keyed "0", "1"...
 */
public class UserImage extends Entity {

	private static final long serialVersionUID = 1L;

	private Long uid;
	private String name;
	private Integer age;
	private String headUrl;
	private Map<String, UserImage> imageUrlList;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Map<String, UserImage> getImageUrlList() {
		return imageUrlList;
	}

	public void setImageUrlList(Map<String, UserImage> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}
}
