/*
 * Holds one kindergarten's details in a single lazily created instance that every caller of
 * getInstance shares and may edit.
 */
package com.milalix.youxt.bean;

public class Kindergarten {

    private static Kindergarten instance;

    public String kindergartenName;
    public int kindergartenID;
    public String address;
    public int bindStatus;

    public static Kindergarten getInstance() {
        if (instance == null) {
            instance = new Kindergarten();
        }
        return instance;
    }
}
