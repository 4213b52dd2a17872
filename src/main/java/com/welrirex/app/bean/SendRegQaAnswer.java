package com.welrirex.app.bean;

/**
 * 注册问答的一个回答, sent as the qaInfoList of user/regQa_2. The "anwers" spelling is the
 * key the server reads.
 */
public class SendRegQaAnswer {

	private int gender;
	private int num;//第几题
	private Long taUid;//提问的用户
	private String tag;//问题标记, "nickname" for the nickname step
	private int anwersId;
	private String anwersName;
	private String nickname;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Long getTaUid() {
		return taUid;
	}

	public void setTaUid(Long taUid) {
		this.taUid = taUid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getAnwersId() {
		return anwersId;
	}

	public void setAnwersId(int anwersId) {
		this.anwersId = anwersId;
	}

	public String getAnwersName() {
		return anwersName;
	}

	public void setAnwersName(String anwersName) {
		this.anwersName = anwersName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
