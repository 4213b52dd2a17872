/*
 * Holds a page of Chat items for list screens through ListEntity. The list starts empty and
 * setList replaces it, so passing null makes getList return null.
 */
package com.welrirex.app.bean;

import com.chat.ui.bean.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室列表. Starts as an empty list, not null.
 */
public class ChatList extends Entity implements ListEntity<Chat> {

	private static final long serialVersionUID = 1L;

	private List<Chat> list = new ArrayList<Chat>();

	@Override
	public List<Chat> getList() {
		return list;
	}

	public void setList(List<Chat> list) {
		this.list = list;
	}
}
