/*
 * A student with a card tag and a wallet balance. wallet_balance is a double and nothing here
 * bounds it, so it holds whatever value the reply carries, negative values included.
 */
package com.velrelin.cashless.Database.Models.Student;

public class StudentData {
    private int id;
    private int school_id;
    private String student_name;
    private String student_detail;
    private String tag_id;
    private double wallet_balance;

    public int getId() {
        return id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_detail() {
        return student_detail;
    }

    public String getTag_id() {
        return tag_id;
    }

    public double getWallet_balance() {
        return wallet_balance;
    }
}
