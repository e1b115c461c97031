/*
 * Product waste list reply: code, message and a list of ProductWasteData, which is null when the
 * body carries no data.
 */
package com.velrelin.cashless.Database.Models.ProductWaste;

import java.util.List;

public class ProductWasteListResponse {
    private String code;
    private String message;
    private List<ProductWasteData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductWasteData> getData() {
        return data;
    }
}
