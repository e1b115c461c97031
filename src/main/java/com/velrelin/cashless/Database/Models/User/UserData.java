/*
 * User account from the server. LoginActivity stores id, school_id and type, and opens the cashier
 * screen only when type is exactly "CASHIER".
 */
package com.velrelin.cashless.Database.Models.User;

public class UserData {
    private int id;
    private String name;
    private String email;
    private String password;
    private String type;
    private int school_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public int getSchool_id() {
        return school_id;
    }
}
