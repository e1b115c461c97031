/*
 * One master product as the server returns it. MasterProduct writes it with Gson into the edit
 * form's "product" extra, so its field names become that JSON's keys.
 */
package com.velrelin.cashless.Database.Models.MasterProduct;

public class MasterProductData {
    private int id;
    private String product_name;
    private double default_price;
    private String product_image;
    private int is_active;

    public int getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getDefault_price() {
        return default_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public int getIs_active() {
        return is_active;
    }
}
