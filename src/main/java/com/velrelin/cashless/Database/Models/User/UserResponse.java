/*
 * Sign-in reply. LoginActivity opens the home screen with data only when code equals "SC_01";
 * otherwise it shows message.
 */
package com.velrelin.cashless.Database.Models.User;

public class UserResponse {
    private String code;
    private String message;
    private UserData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }
}
