/*
 * Holds a page of ChatMessage items for list screens through ListEntity. The list starts empty and
 * setList replaces it, so passing null makes getList return null.
 */
package com.welrirex.app.bean;

import com.chat.ui.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表. Starts as an empty list, not null.
 */
public class ChatMessageList extends Entity implements ListEntity<ChatMessage> {

	private static final long serialVersionUID = 1L;

	private List<ChatMessage> list = new ArrayList<ChatMessage>();

	@Override
	public List<ChatMessage> getList() {
		return list;
	}

	public void setList(List<ChatMessage> list) {
		this.list = list;
	}
}
