/*
 * A plain holder of five display strings for the partner-preference rows, with a getter and setter
 * for each and no checks. Every field is null until it is set.
 */
package com.welrirex.app.bean;

/**
 * 择偶条件的显示文字, kept on the device only (property "matcherInfoApp") to refill the rows.
 */
public class MatcherInfoApp {

	/**
	 * Named with an underscore, matching its getter and setter, while the other fields use camel
	 * case.
	 */
	private String province_name;
	/**
	 * Age and height are kept as display text, not numbers, so nothing here parses or checks them.
	 */
	private String age;
	private String height;
	private String priorityName;
	private String incomeName;

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPriorityName() {
		return priorityName;
	}

	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
	}

	public String getIncomeName() {
		return incomeName;
	}

	public void setIncomeName(String incomeName) {
		this.incomeName = incomeName;
	}
}
