/*
 * Read-only result of a card replacement: status, message, old and new card ids and the student's
 * name, exposed through getters only.
 */
package com.velrelin.cashless.Responses;

public class ReplaceCardResponse {
    private String status;
    private String message;
    private String old_card_id;
    private String new_card_id;
    private String student_name;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOld_card_id() {
        return old_card_id;
    }

    public String getNew_card_id() {
        return new_card_id;
    }

    public String getStudent_name() {
        return student_name;
    }
}
