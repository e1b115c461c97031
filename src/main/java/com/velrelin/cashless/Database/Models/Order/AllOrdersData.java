package com.velrelin.cashless.Database.Models.Order;

import java.util.List;

/**
 * The data of AllOrdersResponse: one page of orders plus the count and total of every order
 * the filter matches.
 */
public class AllOrdersData {
    private List<OrderData> orders;
    private int total_orders;
    private double total_amount;

    public List<OrderData> getOrders() {
        return orders;
    }

    public int getTotal_orders() {
        return total_orders;
    }

    public double getTotal_amount() {
        return total_amount;
    }
}
