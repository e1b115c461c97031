/*
 * Dashboard reply. MainActivity shows the total sale and sold stock from data only when code
 * equals "SC_01"; otherwise it shows message.
 */
package com.velrelin.cashless.Database.Models.Dashboard;

public class DashboardResponse {
    private String code;
    private String message;
    private DashboardData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DashboardData getData() {
        return data;
    }
}
