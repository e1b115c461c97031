/*
 * Order list reply: code and message beside an AllOrdersData payload, which is null when the body
 * lacks it.
 */
package com.velrelin.cashless.Database.Models.Order;

public class AllOrdersResponse {
    private String code;
    private String message;
    private AllOrdersData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AllOrdersData getData() {
        return data;
    }
}
