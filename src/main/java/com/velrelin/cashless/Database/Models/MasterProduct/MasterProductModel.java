/*
 * Master product request body. The list screen sends it with product_id left null.
 */
package com.velrelin.cashless.Database.Models.MasterProduct;

import com.velrelin.cashless.Database.Database;

public class MasterProductModel {
    private String type = Database.KEY;
    private Integer product_id;

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }
}
