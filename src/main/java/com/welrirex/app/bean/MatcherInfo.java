/*
 * Holds one user's partner-preference criteria: location by province and area id, age and height
 * ranges, a minimum diploma, income, a priority value, and creation and update times. It is a
 * plain Serializable holder. Every field is boxed and starts null, and each setter stores its
 * argument unchanged.
 */
package com.welrirex.app.bean;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 择偶标准类
 */

public class MatcherInfo implements Serializable{
    //主键
    private Long id;
    //用户ID
    private Long uid;
    //省份ID
    private Long province_id;
    //城市ID
    private Long area_id;
    //最小年龄
    private Integer min_age;
    //最大年龄
    private Integer max_age;
    //最小身高
    private Integer min_height;
    //最大身高
    private Integer max_height;
    //最低学历
    private Integer minimum_diploma;
    //收入
    private Integer income;
    //优先级
    private Integer priority;
    //创建时间
    private Timestamp create_time;
    //修改时间
    private Timestamp update_time;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUid() {
        return uid;
    }

    public void setProvince_id(Long province_id) {
        this.province_id = province_id;
    }

    public Long getProvince_id() {
        return province_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public Long getArea_id() {
        return area_id;
    }

    /**
     * Setting min_age to 30 and max_age to 25 is accepted as is. No setter keeps the range
     * ordered, so consumers must handle an inverted range.
     */
    public void setMin_age(Integer min_age) {
        this.min_age = min_age;
    }

    public Integer getMin_age() {
        return min_age;
    }

    public void setMax_age(Integer max_age) {
        this.max_age = max_age;
    }

    public Integer getMax_age() {
        return max_age;
    }

    /**
     * Height bounds follow the same rule as the age bounds: each end is stored on its own and is
     * null until set.
     */
    public void setMin_height(Integer min_height) {
        this.min_height = min_height;
    }

    public Integer getMin_height() {
        return min_height;
    }

    public void setMax_height(Integer max_height) {
        this.max_height = max_height;
    }

    public Integer getMax_height() {
        return max_height;
    }

    public void setMinimum_diploma(Integer minimum_diploma) {
        this.minimum_diploma = minimum_diploma;
    }

    public Integer getMinimum_diploma() {
        return minimum_diploma;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Integer getIncome() {
        return income;
    }

    /**
     * Priority is an opaque Integer here, and nothing in this class reads it or orders by it.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setCreate_time(Timestamp create_time) {
        this.create_time = create_time;
    }

    public Timestamp getCreate_time() {
        return create_time;
    }

    public void setUpdate_time(Timestamp update_time) {
        this.update_time = update_time;
    }

    public Timestamp getUpdate_time() {
        return update_time;
    }



}
