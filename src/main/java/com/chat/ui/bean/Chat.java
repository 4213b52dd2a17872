/*
 * Holds one row of the conversation list: the local user's uid, the other party's profile (the ta_
 * fields), the unread count and the last update time. The serialVersionUID is fixed, so serialized
 * forms stay compatible only while it is left unchanged.
 */
package com.chat.ui.bean;

import java.util.Date;

import com.welrirex.app.bean.Entity;

/**
 * 聊天房间(会话列表的一行)：uid的用户与ta_uid的用户的会话
 */
public class Chat extends Entity {

    private static final long serialVersionUID = -2305481146338512571L;

    /**
     * Boxed, so it is null until set; unboxing an unset id throws NullPointerException.
     */
    private Long uid;
    /**
     * Also boxed and null until set, like uid.
     */
    private Long ta_uid;
    private String ta_name;
    private String ta_headimg;
    /**
     * Height is kept as text, not as a number, so it is shown as given.
     */
    private String ta_height;
    private String ta_city;
    private String ta_regsource;
    /**
     * Primitive ints default to 0 when a value is never set, which cannot be told apart from a
     * real 0.
     */
    private int ta_age;
    private int ta_gender;
    /**
     * Plain int flag; no constants for its values are defined in this class.
     */
    private int is_vipuser;
    /** 7 客服, 6 打招呼 */
    private int letter_type;
    /** 未读消息数 */
    private int msg_num;
    /**
     * A mutable Date is stored and returned as the same object, so a caller who changes it also
     * changes this row.
     */
    private Date update_time;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getTa_uid() {
        return ta_uid;
    }

    public void setTa_uid(Long ta_uid) {
        this.ta_uid = ta_uid;
    }

    public String getTa_name() {
        return ta_name;
    }

    public void setTa_name(String ta_name) {
        this.ta_name = ta_name;
    }

    public String getTa_headimg() {
        return ta_headimg;
    }

    public void setTa_headimg(String ta_headimg) {
        this.ta_headimg = ta_headimg;
    }

    public String getTa_height() {
        return ta_height;
    }

    public void setTa_height(String ta_height) {
        this.ta_height = ta_height;
    }

    public String getTa_city() {
        return ta_city;
    }

    public void setTa_city(String ta_city) {
        this.ta_city = ta_city;
    }

    public String getTa_regsource() {
        return ta_regsource;
    }

    public void setTa_regsource(String ta_regsource) {
        this.ta_regsource = ta_regsource;
    }

    public int getTa_age() {
        return ta_age;
    }

    public void setTa_age(int ta_age) {
        this.ta_age = ta_age;
    }

    public int getTa_gender() {
        return ta_gender;
    }

    public void setTa_gender(int ta_gender) {
        this.ta_gender = ta_gender;
    }

    public int getIs_vipuser() {
        return is_vipuser;
    }

    public void setIs_vipuser(int is_vipuser) {
        this.is_vipuser = is_vipuser;
    }

    public int getLetter_type() {
        return letter_type;
    }

    public void setLetter_type(int letter_type) {
        this.letter_type = letter_type;
    }

    public int getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}
