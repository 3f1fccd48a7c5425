/*
 * Pairs a place name with its dialling code, both kept as text, so a code such as 022 or +62 keeps
 * its leading zero or plus sign.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * A place and its dialling code: a city with its STD code, or a country with its ISD code.
 */
public class CityCode {
    private String city;
    private String code;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
