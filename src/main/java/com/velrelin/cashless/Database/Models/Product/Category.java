/*
 * Category carrying only an id, which can be read but not set here.
 */
package com.velrelin.cashless.Database.Models.Product;

public class Category {
    private int id;

    public int getId() {
        return id;
    }
}
