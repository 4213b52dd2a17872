/*
 * Serializable Entity that wraps UserImage items, so ListEntity-based code can read them.
 */
package com.welrirex.app.bean;

import java.util.ArrayList;
import java.util.List;

public class UserList extends Entity implements ListEntity<UserImage> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getList returns null only after setList(null).
	 */
	private List<UserImage> list = new ArrayList<UserImage>();

	@Override
	public List<UserImage> getList() {
		return list;
	}

	public void setList(List<UserImage> list) {
		this.list = list;
	}
}
