/*
 * Profile attributes for one user, extending Entity. They include descriptive string fields such
 * as diploma, work and constellation, audit states for the name and the inner monologue,
 * verification flags, a looks type, and creation and update times. Each accessor reads or writes
 * its field directly, with no validation. The verification flags and is_photo start at 0, while
 * every other field starts null, so a fresh instance shows an unset value differently for the two
 * groups.
 */
package com.welrirex.app.bean;

import java.sql.Timestamp;

public class UserBase extends Entity {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * field changes stay serialization-compatible.
     */
    private static final long serialVersionUID = -8326311629240921614L;
    private Long id;//主键
    /**
     * The profile descriptions are free Strings, and nothing here restricts them to a fixed set of
     * values.
     */
    private String diploma;//学历
    private String marital_status;//婚姻状况
    private String work;//工作
    private String blood_type;//血型
    private String charm;//天赋
    private String constellation;//星座
    private String house_status;//有无房
    private String yidilian;//异地恋
    private String i_like_type;//喜欢的类型
    private String premarital_sex;//婚前性行为
    private String parents_live_with;//跟父母住
    private String child_status;//有无子女
    private Timestamp create_time;//创建时间
    private Timestamp update_time;//修改时间

    /**
     * name_state and name_audit_state are two independent fields, one a String and one an Integer.
     * Setting one never updates the other, so callers must keep them consistent themselves.
     */
    private String name_state;//姓名审核状态

    private Integer name_audit_state;//姓名审核状态
    /**
     * The monologue pair works the same way: monologue_state and monologue_audit_state are stored
     * separately, with no link between them.
     */
    private String monologue_state;//内心独白审核状态
    private Integer monologue_audit_state;//内心独白审核状态

    /**
     * With the 0 default, a new instance returns 0 rather than null from these getters until a
     * setter runs, though a setter can still store null.
     */
    private Integer is_matchmaker_user=0;//是否有相亲青年认证
    private Integer is_verify_identity=0;//是否有用户身份认证
    private Integer is_verify_serviceman=0;//是否有服务人员身份认证
    private Integer looks_type;//颜值类型

    /**
     * is_photo follows the same 0 default as the verification flags.
     */
    private Integer is_photo=0;

    public Integer getIs_photo() {
        return is_photo;
    }

    public void setIs_photo(Integer is_photo) {
        this.is_photo = is_photo;
    }

    public Integer getLooks_type() {
        return looks_type;
    }

    public void setLooks_type(Integer looks_type) {
        this.looks_type = looks_type;
    }

    public Integer getIs_matchmaker_user() {
        return is_matchmaker_user;
    }

    public void setIs_matchmaker_user(Integer is_matchmaker_user) {
        this.is_matchmaker_user = is_matchmaker_user;
    }

    public Integer getIs_verify_identity() {
        return is_verify_identity;
    }

    public void setIs_verify_identity(Integer is_verify_identity) {
        this.is_verify_identity = is_verify_identity;
    }

    public Integer getIs_verify_serviceman() {
        return is_verify_serviceman;
    }

    public void setIs_verify_serviceman(Integer is_verify_serviceman) {
        this.is_verify_serviceman = is_verify_serviceman;
    }

    public String getMonologue_state() {
        return monologue_state;
    }

    public void setMonologue_state(String monologue_state) {
        this.monologue_state = monologue_state;
    }

    public Integer getMonologue_audit_state() {
        return monologue_audit_state;
    }

    public void setMonologue_audit_state(Integer monologue_audit_state) {
        this.monologue_audit_state = monologue_audit_state;
    }

    public String getName_state() {
        return name_state;
    }

    public void setName_state(String name_state) {
        this.name_state = name_state;
    }

    public Integer getName_audit_state() {
        return name_audit_state;
    }

    public void setName_audit_state(Integer name_audit_state) {
        this.name_audit_state = name_audit_state;
    }

    /**
     * Overrides Entity's id accessors, so code holding an Entity reference reads and writes this
     * class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getConstellation() { return constellation; }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHouse_status() {
        return house_status;
    }

    public void setHouse_status(String house_status) {
        this.house_status = house_status;
    }

    public String getYidilian() {
        return yidilian;
    }

    public void setYidilian(String yidilian) {
        this.yidilian = yidilian;
    }

    public String getI_like_type() {
        return i_like_type;
    }

    public void setI_like_type(String i_like_type) {
        this.i_like_type = i_like_type;
    }

    public String getPremarital_sex() {
        return premarital_sex;
    }

    public void setPremarital_sex(String premarital_sex) {
        this.premarital_sex = premarital_sex;
    }

    public String getParents_live_with() {
        return parents_live_with;
    }

    public void setParents_live_with(String parents_live_with) {
        this.parents_live_with = parents_live_with;
    }

    public String getCharm() {
        return charm;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public String getChild_status() {
        return child_status;
    }

    public void setChild_status(String child_status) {
        this.child_status = child_status;
    }

    /**
     * The timestamps are java.sql types, so they can be passed to JDBC code without conversion.
     */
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
