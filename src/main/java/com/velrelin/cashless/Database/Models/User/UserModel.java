/*
 * User request body. LoginActivity fills only email and password, leaving user_id, school_id,
 * user_type and name null; the remaining setters let other requests fill them. type holds
 * Database.KEY.
 */
package com.velrelin.cashless.Database.Models.User;

import com.velrelin.cashless.Database.Database;

public class UserModel {
    private String type = Database.KEY;
    private Integer user_id;
    private Integer school_id;
    private String user_type;
    private String name;
    private String email;
    private String password;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
