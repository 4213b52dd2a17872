/*
 * Mutable record of one user's focus, block and report actions toward another user, keyed by uid
 * (the actor) and ta_uid (the target), plus the target's head image for display. The three state
 * fields are separate Integers, so one record can hold focus, block and report states together,
 * and nothing here ties one state to another. The report text, note and timestamps are plain
 * values set by callers. No setter validates or defaults anything, so unset fields read as null.
 */
package com.welrirex.app.bean;

import java.sql.Timestamp;

/**
 * 关注，拉黑，举报
 */
public class FocusPullReport {

    //id
    private Long id;
    //主动操作用户的id
    private Long uid;
    //被操作用户(用户收藏、拉黑、举报他人)的id
    private Long ta_uid;
    //收藏状态
    private Integer focus_state;
    //拉黑状态
    private Integer pullblack_state;
    //举报状态
    private Integer report_state;
    //举报名称
    private String report_name;
    //举报内容
    private String report_content;
    //举报备注
    private String report_note;
    //创建时间
    private Timestamp create_time;
    //更新时间
    private Timestamp update_time;

    //被操作用户头像
    private String ta_head_image;
  /**
   * ta_head_image is set independently of ta_uid, and nothing here checks that the two refer to
   * the same user.
   */
  public String getTa_head_image() {
        return ta_head_image;
    }

    public void setTa_head_image(String ta_head_image) {
        this.ta_head_image = ta_head_image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    /**
     * Returns the boxed value as stored, so callers must handle null before unboxing it.
     */
    public Integer getFocus_state() {
        return focus_state;
    }

    public void setFocus_state(Integer focus_state) {
        this.focus_state = focus_state;
    }

    public Integer getPullblack_state() {
        return pullblack_state;
    }

    public void setPullblack_state(Integer pullblack_state) {
        this.pullblack_state = pullblack_state;
    }

    public Integer getReport_state() {
        return report_state;
    }

    public void setReport_state(Integer report_state) {
        this.report_state = report_state;
    }

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }

    public String getReport_content() {
        return report_content;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }

    public String getReport_note() {
        return report_note;
    }

    public void setReport_note(String report_note) {
        this.report_note = report_note;
    }

    public Timestamp getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Timestamp create_time) {
        this.create_time = create_time;
    }

    public Timestamp getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Timestamp update_time) {
        this.update_time = update_time;
    }
}
