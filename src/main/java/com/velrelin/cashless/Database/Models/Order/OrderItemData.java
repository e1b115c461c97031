/*
 * Holds one order line: product id and name, quantity, amount and subtotal. All are wrapper types
 * or String, so an absent value stays null. SunmiPrintHelperPast reads the name, quantity and
 * amount to print receipt lines.
 */
package com.velrelin.cashless.Database.Models.Order;

public class OrderItemData {
    private Integer product_quantity;
    private Double product_amount;
    /**
     * The subtotal is stored as given; nothing here computes it from quantity and amount, so
     * changing either of those leaves it as it was.
     */
    private Double product_subtotal;
    private Integer product_id;
    private String product_name;

    public Integer getProduct_quantity() {
        return product_quantity;
    }

    public void setProduct_quantity(Integer product_quantity) {
        this.product_quantity = product_quantity;
    }

    public Double getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(Double product_amount) {
        this.product_amount = product_amount;
    }

    public Double getProduct_subtotal() {
        return product_subtotal;
    }

    public void setProduct_subtotal(Double product_subtotal) {
        this.product_subtotal = product_subtotal;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
