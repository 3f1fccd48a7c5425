/*
 * Plain holder for one call-log row, filled through setters and read back by the list screen;
 * every field except timeMillis holds text that is ready to show.
 */
package com.mobile.number.locator.gps.phone.tracker.model;

/**
 * One call-log row as CallLogsActivity shows it.
 */
public class CallLogEntry {
    private String name;
    private String number;
    private String type;
    private String date;
    /**
     * The call's time in epoch milliseconds, kept apart from the formatted date text; the two are
     * set separately, and nothing here keeps them in step.
     */
    private long timeMillis;
    private String duration;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
