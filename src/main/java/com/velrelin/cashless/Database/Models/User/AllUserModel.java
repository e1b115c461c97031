/*
 * User list request filter. uid, school_id and only_cashier are boxed Integers, so any left unset
 * stays null rather than 0. type holds Database.KEY.
 */
package com.velrelin.cashless.Database.Models.User;

import com.velrelin.cashless.Database.Database;

public class AllUserModel {
    private String type = Database.KEY;
    private Integer uid;
    private Integer school_id;
    private Integer only_cashier;

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setOnly_cashier(Integer only_cashier) {
        this.only_cashier = only_cashier;
    }
}
