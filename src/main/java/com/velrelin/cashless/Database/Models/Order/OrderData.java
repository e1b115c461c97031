/*
 * One order as shown in lists, with the school, student and cashier names already present, so no
 * lookup is needed to display it.
 */
package com.velrelin.cashless.Database.Models.Order;

import java.util.List;

public class OrderData {
    private int id;
    private String school_name;
    /**
     * student_id is a primitive int, so a missing value reads as 0, whereas the name fields read
     * as null.
     */
    private int student_id;
    private String student_name;
    private String cashier_name;
    private double total_amount;
    private String payment_mode;
    private String extras;
    private String payment_tag_id;
    private String created_at;
    /**
     * item_names is a string separate from the items list. Nothing here derives one from the
     * other, so they agree only as far as the server sends them.
     */
    private String item_names;
    private List<OrderItemData> items;

    public int getId() {
        return id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public int getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getExtras() {
        return extras;
    }

    public String getPayment_tag_id() {
        return payment_tag_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getItem_names() {
        return item_names;
    }

    public List<OrderItemData> getItems() {
        return items;
    }
}
