/*
 * Reply to a school request, with only a code and a message.
 */
package com.velrelin.cashless.Database.Models.School;

public class SchoolResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
