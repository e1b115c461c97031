/*
 * Carries one dashboard record, a user type, a blocked flag, a username, a sale total and a
 * sold-stock count, through plain getters and setters with no logic linking the fields.
 */
package com.velrelin.cashless.Database.Models.Dashboard;

public class DashboardData {
    private String user_type;
    private Integer is_blocked;
    private String username;
    private double total_sale;
    private int sold_stock;

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public Integer getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(Integer is_blocked) {
        this.is_blocked = is_blocked;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Double getTotal_sale() {
        return total_sale;
    }

    /**
     * total_sale is a primitive double, so this setter unboxes its argument: null throws
     * NullPointerException, and a record never set reads back as 0.0 rather than null.
     */
    public void setTotal_sale(Double total_sale) {
        this.total_sale = total_sale;
    }

    public Integer getSold_stock() {
        return sold_stock;
    }

    /**
     * sold_stock is a primitive int: a null argument throws NullPointerException on unboxing, and
     * the getter boxes 0 when the field was never set.
     */
    public void setSold_stock(Integer sold_stock) {
        this.sold_stock = sold_stock;
    }
}
