/*
 * Reply for a single product request: code and message, plus one ProductData when the body
 * includes it.
 */
package com.velrelin.cashless.Database.Models.Product;

public class ProductResponse {
    private String code;
    private String message;
    private ProductData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ProductData getData() {
        return data;
    }
}
