/*
 * Product request body. Every field is a boxed type, so an unset one stays null instead of 0,
 * letting one class serve requests that fill different fields. type holds Database.KEY.
 */
package com.velrelin.cashless.Database.Models.Product;

import com.velrelin.cashless.Database.Database;

public class ProductModel {
    private String type = Database.KEY;
    private Integer school_id;
    private Integer product_id;
    private Integer product_quantity;
    private Double product_price;

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    public void setProduct_quantity(Integer product_quantity) {
        this.product_quantity = product_quantity;
    }

    public void setProduct_price(Double product_price) {
        this.product_price = product_price;
    }
}
