/*
 * Plain holder of one app's fields. Most fields have only setters, and ListItemAdapter reads just
 * the name, icon and link to draw and open a row.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * One app inside an AdCategory (or the more-apps list).
 */
public class AdSubCategory {
    private String id;
    private String appId;
    private String position;
    private String name;
    /**
     * Passed straight to Glide as the image source, so it must be something Glide can load, such
     * as an image URL.
     */
    private String icon;
    private String star;
    private String installedRange;
    /**
     * Parsed with Uri.parse and opened with ACTION_VIEW when the row is tapped.
     */
    private String appLink;
    private String bannerImage;
    private String banner;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setInstalledRange(String installedRange) {
        this.installedRange = installedRange;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
