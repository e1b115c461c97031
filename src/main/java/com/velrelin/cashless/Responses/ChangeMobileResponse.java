/*
 * Carries a reply's status and message, read through getters; it has no setters.
 */
package com.velrelin.cashless.Responses;

public class ChangeMobileResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
