/*
 * Filter for an order list request. Each Integer or String left unset stays null, so a caller
 * fills only the filters it wants. The dates are plain strings, sent in whatever form the caller
 * gives. setModes keeps the caller's list by reference, so later changes to that list show here.
 */
package com.velrelin.cashless.Database.Models.Order;

import com.velrelin.cashless.Database.Database;

import java.util.List;

public class AllOrderModel {
    private String type = Database.KEY;
    private Integer from_id;
    private Integer school_id;
    private Integer cashier_id;
    private Integer student_id;
    private String start_date;
    private String end_date;
    private List<String> modes;

    public void setFrom_id(Integer from_id) {
        this.from_id = from_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setCashier_id(Integer cashier_id) {
        this.cashier_id = cashier_id;
    }

    public void setStudent_id(Integer student_id) {
        this.student_id = student_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }
}
