/*
 * Plain holder of a category's id, name, active flag and app list. Only the name and the apps have
 * getters, and ListItemAdapter reads them to pick and flatten categories.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

import java.util.ArrayList;

/**
 * An app-center or home category of the promoted-apps reply with its apps.
 */
public class AdCategory {
    private String id;
    private String name;
    private String isActive;
    /**
     * Handed out by the getter as it is, not copied, so changes made through the getter change
     * this category.
     */
    private ArrayList<AdSubCategory> subCategories;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public ArrayList<AdSubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<AdSubCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
