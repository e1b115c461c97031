/*
 * Reply to a single product waste request: code, message and a ProductWasteOrderData payload, all
 * read-only.
 */
package com.velrelin.cashless.Database.Models.ProductWaste;

public class ProductWasteResponse {
    private String code;
    private String message;
    private ProductWasteOrderData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ProductWasteOrderData getData() {
        return data;
    }
}
