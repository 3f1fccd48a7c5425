/*
 * Holds a contact's id, name and number as text; AdManager stores lists of these as Gson JSON,
 * which reads and writes the private fields directly, id included.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * A phone contact: one row per phone number.
 */
public class Contact {
    private String id;
    private String name;
    private String number;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
