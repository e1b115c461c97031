/*
 * School request body. Each field is boxed or a String, so an unset one stays null; a caller fills
 * only the ids or text its request needs. type holds Database.KEY.
 */
package com.velrelin.cashless.Database.Models.School;

import com.velrelin.cashless.Database.Database;

public class SchoolModel {
    private String type = Database.KEY;
    private Integer uid;
    private Integer school_id;
    private String school_name;
    private String school_address;

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }
}
