/*
 * Serializable holder for one recommended user's question: that user's id and avatar, the question
 * text and tag, and the answers to choose from. No field is checked or given a default, so each
 * stays null until set.
 */
package com.welrirex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐用户和他的问题 (the qaList of user/register and user/registerqa).
 */
public class QaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it is null when missing, and unboxing it then throws NullPointerException.
	 */
	private Long uid;//推荐用户ID
	private String headUrl;//头像
	private String question;//问题
	private String tag;//问题标记
	/**
	 * Null until set, so code that loops over the answers must check for null first.
	 */
	private List<Answer> listAnswer;//答案

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<Answer> getListAnswer() {
		return listAnswer;
	}

	public void setListAnswer(List<Answer> listAnswer) {
		this.listAnswer = listAnswer;
	}
}
