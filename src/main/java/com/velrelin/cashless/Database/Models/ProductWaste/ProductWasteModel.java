/*
 * Gathers a product-waste request, with school, product, stock count, waste type and from_id, in
 * one object whose type starts as Database.KEY. Every other field is a nullable wrapper or String,
 * so fields left unset stay null.
 */
package com.velrelin.cashless.Database.Models.ProductWaste;

import com.velrelin.cashless.Database.Database;

public class ProductWasteModel {
    private Integer school_id;
    /**
     * Copied from Database.KEY when the object is constructed, so a later change to that value
     * does not reach existing instances; setType can overwrite it, null included.
     */
    private String type = Database.KEY;
    private Integer product_id;
    private Integer product_stock;
    private String waste_type;
    private Integer from_id;

    public Integer getFrom_id() {
        return from_id;
    }

    public void setFrom_id(Integer from_id) {
        this.from_id = from_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSchool_id() {
        return school_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    public Integer getProduct_stock() {
        return product_stock;
    }

    public void setProduct_stock(Integer product_stock) {
        this.product_stock = product_stock;
    }

    public String getWaste_type() {
        return waste_type;
    }

    public void setWaste_type(String waste_type) {
        this.waste_type = waste_type;
    }
}
