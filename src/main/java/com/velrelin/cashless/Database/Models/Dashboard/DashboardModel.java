/*
 * Dashboard request body: MainActivity sets user_id from stored sign-in data, and type holds
 * Database.KEY.
 */
package com.velrelin.cashless.Database.Models.Dashboard;

import com.velrelin.cashless.Database.Database;

public class DashboardModel {
    private String type = Database.KEY;
    private Integer user_id;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}
