/*
 * User list reply: code, message and a list of UserData, which is null when the body lacks data.
 */
package com.velrelin.cashless.Database.Models.User;

import java.util.List;

public class UserListResponse {
    private String code;
    private String message;
    private List<UserData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<UserData> getData() {
        return data;
    }
}
