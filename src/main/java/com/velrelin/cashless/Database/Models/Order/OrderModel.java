/*
 * Order sent to the server. Callers set the ids, the card tag, the items and the total; id and
 * updated_at can also be read back.
 */
package com.velrelin.cashless.Database.Models.Order;

import com.velrelin.cashless.Database.Database;

import java.util.Date;
import java.util.List;

public class OrderModel {
    private String type = Database.KEY;
    private Integer id;
    private Integer user_id;
    private Integer school_id;
    private String tag_id;
    /**
     * total_amount is stored as given and nothing here sums the items. Whoever changes the items
     * must also set the matching total; for example, two items of 5.0 need 10.0.
     */
    private Double total_amount;
    private List<OrderItemData> items;
    /**
     * updated_at has a getter but no setter, so it stays null unless something outside these
     * methods fills it.
     */
    private Date updated_at;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public Double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(Double total_amount) {
        this.total_amount = total_amount;
    }

    public List<OrderItemData> getItems() {
        return items;
    }

    public void setItems(List<OrderItemData> items) {
        this.items = items;
    }

    public Date getUpdated_at() {
        return updated_at;
    }
}
