/*
 * Holds one chat message. Several fields carry more than their names say: priority holds voice
 * length or a reply marker, audio_duration the answer state of a question, template_type and
 * template_id the chosen answer, audio_url the answer options and image_url the reply template.
 * What each field means therefore depends on msg_type, so read msg_type before reading the others.
 */
package com.chat.ui.bean;

import com.welrirex.app.bean.Entity;

/**
 * 聊天消息
 * {id:消息ID, msg_type:消息类型(1文字 2照片 4语音 7系统 13/14问题), uid_from:发送方, uid_to:接收方,
 * uid_owner:消息所有者, schedule_time:预约发送时间, send_time:实际发送时间, content:文本或文件路径, ...}
 */
public class ChatMessage extends Entity {

    private static final long serialVersionUID = 4718573470529683102L;

    /**
     * Boxed, so it stays null until a value is set.
     */
    private Long id;
    private int msg_type;
    private Long uid_from;
    private Long uid_to;
    private Long uid_owner;
    private String content;
    /** yyyy-MM-dd HH:mm:ss */
    private String send_time;
    /** 语音的秒数；回复问题时为13/14 */
    private int priority;
    /**
     * Primitive flag, so it is 0 until set.
     */
    private int is_read;
    private int is_sys;
    /** 问题(14)的回答状态：女方回答+1，男方回答+2 */
    private int audio_duration;
    /** 回答的选项id */
    private int template_type;
    /** 回答的问题消息id */
    private Long template_id;
    /** 问题的答案选项，以&分隔 */
    private String audio_url;
    /** 回复模板，#替换为选中的答案 */
    private String image_url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public Long getUid_from() {
        return uid_from;
    }

    public void setUid_from(Long uid_from) {
        this.uid_from = uid_from;
    }

    public Long getUid_to() {
        return uid_to;
    }

    public void setUid_to(Long uid_to) {
        this.uid_to = uid_to;
    }

    public Long getUid_owner() {
        return uid_owner;
    }

    public void setUid_owner(Long uid_owner) {
        this.uid_owner = uid_owner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_sys() {
        return is_sys;
    }

    public void setIs_sys(int is_sys) {
        this.is_sys = is_sys;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }

    public Long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(Long template_id) {
        this.template_id = template_id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
