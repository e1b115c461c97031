/*
 * Product list reply. data is null, not an empty list, when the body lacks it.
 */
package com.velrelin.cashless.Database.Models.Product;

import java.util.List;

public class ProductListResponse {
    private String code;
    private String message;
    private List<ProductData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductData> getData() {
        return data;
    }
}
