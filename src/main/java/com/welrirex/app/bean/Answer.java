package com.welrirex.app.bean;

import java.io.Serializable;

/**
 * 问题的一个答案, an element of QaInfo.listAnswer. The id is set as the answer button's view id.
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
