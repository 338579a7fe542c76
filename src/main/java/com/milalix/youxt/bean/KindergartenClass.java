/*
 * Shared, lazily created holder for one kindergarten class: getInstance returns the same object on
 * each call after the first, so its public fields and both lists act as state common to all
 * callers.
 */
package com.milalix.youxt.bean;

import java.util.ArrayList;
import java.util.List;

public class KindergartenClass {
    private static KindergartenClass instance;

    public String kindergartenName;
    public String kindergartenID;
    public int bindStatus;
    public int operate = 0;
    public List<User> teacherList = new ArrayList<User>();
    public List<User> parentList = new ArrayList<User>();

    public static KindergartenClass getInstance() {
        if (instance == null) {
            instance = new KindergartenClass();
        }
        return instance;
    }
}
