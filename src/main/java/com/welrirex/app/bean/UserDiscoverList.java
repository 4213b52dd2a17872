/*
 * Holds the user list for discover and search results. The list is a fresh ArrayList per instance,
 * and setList may replace it with any list, null included.
 */
package com.welrirex.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 逛一逛和搜索的用户列表. Starts as an empty list, not null.
 */
public class UserDiscoverList extends Entity implements ListEntity<User> {

	private static final long serialVersionUID = 1L;

	private List<User> list = new ArrayList<User>();

	@Override
	public List<User> getList() {
		return list;
	}

	public void setList(List<User> list) {
		this.list = list;
	}
}
