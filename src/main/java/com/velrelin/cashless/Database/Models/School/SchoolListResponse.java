/*
 * School list reply: code, message and the list of SchoolData, which is null when the body carries
 * none.
 */
package com.velrelin.cashless.Database.Models.School;

import java.util.List;

public class SchoolListResponse {
    private String code;
    private String message;
    private List<SchoolData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<SchoolData> getData() {
        return data;
    }
}
