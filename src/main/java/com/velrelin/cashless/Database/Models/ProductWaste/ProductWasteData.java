/*
 * One product waste entry from the server. Its type is a String read from the reply; it is
 * unrelated to the Database.KEY value that request models put in their own type field.
 */
package com.velrelin.cashless.Database.Models.ProductWaste;

public class ProductWasteData {
    private int id;
    private String product_name;
    private String product_image;
    private int stock_quantity;
    private String type;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }
}
