package com.velrelin.cashless.Database.Models.School;

import com.velrelin.cashless.Database.Database;

public class SchoolModel {
    private String type = Database.KEY;
    private Integer uid;

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
