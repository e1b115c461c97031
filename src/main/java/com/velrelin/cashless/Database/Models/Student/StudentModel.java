/*
 * Gathers the student fields a request can carry in one object: name, detail, id, tag id, a
 * force-tag flag, from_id, a search string, a top-up balance and a school id. The type field
 * starts as Database.KEY. Every other field is a nullable wrapper or String, so a caller sets only
 * those it needs and the rest stay null.
 */
package com.velrelin.cashless.Database.Models.Student;

import com.velrelin.cashless.Database.Database;

public class StudentModel {

    private Integer school_id;
    /**
     * Copied from Database.KEY at construction, as in ProductWasteModel; setType may replace it,
     * null included.
     */
    private String type = Database.KEY;
    private String student_name;
    private String student_detail;
    private Integer student_id;
    private String tag_id;
    /**
     * Held as an Integer rather than a boolean, so it can be unset (null) as well as hold any
     * number.
     */
    private Integer force_tag;
    private Integer from_id;
    private String search;
    private Double topup_balance;

    public Double getTopup_balance() {
        return topup_balance;
    }

    public void setTopup_balance(Double topup_balance) {
        this.topup_balance = topup_balance;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Integer getFrom_id() {
        return from_id;
    }

    public void setFrom_id(Integer from_id) {
        this.from_id = from_id;
    }

    public Integer getStudent_id() {
        return student_id;
    }

    public void setStudent_id(Integer student_id) {
        this.student_id = student_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSchool_id() {
        return school_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_detail() {
        return student_detail;
    }

    public void setStudent_detail(String student_detail) {
        this.student_detail = student_detail;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public Integer getForce_tag() {
        return force_tag;
    }

    public void setForce_tag(Integer force_tag) {
        this.force_tag = force_tag;
    }
}
