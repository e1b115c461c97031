/*
 * Single student reply. Besides code and message it has a status string, read separately from
 * code, and one StudentData.
 */
package com.velrelin.cashless.Database.Models.Student;

public class StudentResponse {
    private String code;
    private String message;
    private String status;
    private StudentData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public StudentData getData() {
        return data;
    }
}
