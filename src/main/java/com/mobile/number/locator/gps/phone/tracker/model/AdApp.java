/*
 * Plain holder of one promoted app's fields, filled through setters or by Gson reading the fields
 * directly. Getters exist only for the values the screens read. The full-screen screen decodes
 * fullImageBase64 into its picture and opens appLink on a tap.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * A promoted app from the promoted-apps reply; stored with Gson for the offline full-screen ads.
 */
public class AdApp {
    private String name;
    private String appLink;
    private String thumbImage;
    private String fullThumbImage;
    private String packageName;
    /**
     * Base64 text of the full-screen image, kept inside the stored object so the picture can be
     * shown without a download.
     */
    private String fullImageBase64;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getFullThumbImage() {
        return fullThumbImage;
    }

    public void setFullThumbImage(String fullThumbImage) {
        this.fullThumbImage = fullThumbImage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFullImageBase64() {
        return fullImageBase64;
    }

    public void setFullImageBase64(String fullImageBase64) {
        this.fullImageBase64 = fullImageBase64;
    }
}
