/*
 * Pairs a blocked number with an optional display name. Both are plain strings with no checks, so
 * the name stays null when it was never set.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * A blocked number, with the contact name when it came from the contact list.
 */
public class BlockedContact {
    private String name;
    private String number;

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
