/*
 * Maps a JSON order summary onto private fields through Gson's @SerializedName keys, with a nested
 * list of item names and quantities that Gson fills by reflection.
 */
package com.velrelin.cashless.Database.Models.Order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSummaryItem {

    @SerializedName("order_id")
    private int orderId;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("payment_mode")
    private String paymentMode;

    @SerializedName("time")
    private String time;

    @SerializedName("items")
    private List<Item> items;

    /**
     * Static, so Gson can build each item without an enclosing OrderSummaryItem instance.
     */
    public static class Item {
        @SerializedName("product_name")
        private String productName;

        @SerializedName("quantity")
        private int quantity;
    }
}
