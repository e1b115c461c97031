/*
 * Reply that holds only a code and a message, with no data payload.
 */
package com.velrelin.cashless.Database.Models.MasterProduct;

public class MasterProductResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
