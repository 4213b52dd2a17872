/*
 * Holds a user's profile as plain fields with getters and setters, with the id coming from Entity.
 * Most numbers are boxed, so an absent value stays null. Latitude and longitude are primitives
 * that default to 0.0. province_id is the one guarded field: it starts at -1 and its setter turns
 * null into -1.
 */
package com.welrirex.app.bean;

/**
 * 用户. Stored as the "user" property and read and written by fastjson, so every key is a field name.
 */
public class User extends Entity {

	/**
	 * Fixed so a serialized User stays readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String password;//密码
	/**
	 * Boxed, so an unset gender is null. Compare with equals or check for null before unboxing.
	 */
	private Integer gender;//性别 1男 0女
	private Integer age;//年龄
	/**
	 * Kept as text in yyyy-MM-dd form. Nothing here parses it or checks it against age or year.
	 */
	private String birthday;//生日 yyyy-MM-dd
	/**
	 * Stored apart from birthday, so the two can disagree when only one of them is set.
	 */
	private Integer year;//出生年份
	private String nick_name;//昵称
	private String head_image;//头像
	/**
	 * Boxed like the other status fields, so an unknown state reads null rather than 0.
	 */
	private Integer image_checked;//头像审核状态
	/**
	 * Never null: callers unbox it (province_id >= 0); -1 means not known.
	 */
	private Long province_id = -1L;//省份ID
	private String province_name;//所在城市
	private String native_place;//户口所在地
	/**
	 * A primitive, so an unset location reads 0.0, which looks the same as a real 0.0 coordinate.
	 */
	private double latitude;//纬度
	private double longitude;//经度
	/**
	 * Height, weight and income are stored as strings, so any number in them has to be parsed by
	 * the caller.
	 */
	private String height;//身高
	private String weight;//体重
	private String income;//收入
	private String monologue;//内心独白
	private String disPositionArry;//个性特征, comma-joined
	private String hobbyArry;//兴趣爱好, comma-joined
	private String follow_num;//QQ号
	private String mobile;//手机号
	private String card_no;//身份证号
	private Integer level;//诚信等级
	private Integer info_level;//资料完整度(百分比)
	/**
	 * An Integer flag, not a boolean. Nothing here restricts its values.
	 */
	private Integer is_vipuser;//是否会员
	/**
	 * Null until set. Callers doing arithmetic on the balance need a value first.
	 */
	private Integer bean_currency_count;//桃币数
	private Integer is_replied;//是否回复过
	private String reg_source;//注册来源

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public Integer getImage_checked() {
		return image_checked;
	}

	public void setImage_checked(Integer image_checked) {
		this.image_checked = image_checked;
	}

	/**
	 * Returns -1 rather than null after setProvince_id(null), so callers can unbox it and compare
	 * it with 0.
	 */
	public Long getProvince_id() {
		return province_id;
	}

	public void setProvince_id(Long province_id) {
		// Maps null to -1 to keep the never-null rule for values set here. For example,
		// setProvince_id(null) makes getProvince_id() return -1, and setProvince_id(5L) makes it
		// return 5.
		this.province_id = province_id == null ? -1L : province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getNative_place() {
		return native_place;
	}

	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}

	/**
	 * Defaults to 0.0 when never set, since the field is a primitive double.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public String getDisPositionArry() {
		return disPositionArry;
	}

	public void setDisPositionArry(String disPositionArry) {
		this.disPositionArry = disPositionArry;
	}

	public String getHobbyArry() {
		// Returns the raw comma-joined text. Splitting it into single hobbies is left to the
		// caller.
		return hobbyArry;
	}

	public void setHobbyArry(String hobbyArry) {
		this.hobbyArry = hobbyArry;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getInfo_level() {
		return info_level;
	}

	public void setInfo_level(Integer info_level) {
		this.info_level = info_level;
	}

	public Integer getIs_vipuser() {
		return is_vipuser;
	}

	public void setIs_vipuser(Integer is_vipuser) {
		this.is_vipuser = is_vipuser;
	}

	public Integer getBean_currency_count() {
		return bean_currency_count;
	}

	public void setBean_currency_count(Integer bean_currency_count) {
		this.bean_currency_count = bean_currency_count;
	}

	public Integer getIs_replied() {
		return is_replied;
	}

	public void setIs_replied(Integer is_replied) {
		this.is_replied = is_replied;
	}

	public String getReg_source() {
		return reg_source;
	}

	public void setReg_source(String reg_source) {
		this.reg_source = reg_source;
	}
}
