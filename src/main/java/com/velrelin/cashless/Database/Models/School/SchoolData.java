package com.velrelin.cashless.Database.Models.School;

public class SchoolData {
    private int id;
    private String school_name;
    private String school_address;

    public int getId() {
        return id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_address() {
        return school_address;
    }

    /**
     * Spinners show this text, so it is the school's name.
     */
    @Override
    public String toString() {
        return school_name;
    }
}
