/*
 * Reply to an order request: only a code and a message.
 */
package com.velrelin.cashless.Database.Models.Order;

public class OrderResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
