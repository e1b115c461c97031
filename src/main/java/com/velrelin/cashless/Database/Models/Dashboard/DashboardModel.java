package com.velrelin.cashless.Database.Models.Dashboard;

import com.velrelin.cashless.Database.Database;

public class DashboardModel {
    private String type = Database.KEY;
}
