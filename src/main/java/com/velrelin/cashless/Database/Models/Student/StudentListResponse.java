/*
 * Student list reply: code, message and a StudentData list, which is null when the body lacks
 * data.
 */
package com.velrelin.cashless.Database.Models.Student;

import java.util.List;

public class StudentListResponse {
    private String code;
    private String message;
    private List<StudentData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<StudentData> getData() {
        return data;
    }
}
