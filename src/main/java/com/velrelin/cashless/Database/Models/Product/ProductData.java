/*
 * A school's product, with the price and stock sent by the server.
 */
package com.velrelin.cashless.Database.Models.Product;

public class ProductData {
    private int id;
    private int school_id;
    private String product_name;
    private double product_price;
    private String product_image;
    private int stock_quantity;
    /**
     * selected_quantity is the only field with a setter, so a screen can record a chosen amount on
     * the object. Setting it never changes stock_quantity, and it reads 0 until set or sent.
     */
    private int selected_quantity;

    public int getId() {
        return id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public int getSelected_quantity() {
        return selected_quantity;
    }

    public void setSelected_quantity(int selected_quantity) {
        this.selected_quantity = selected_quantity;
    }
}
