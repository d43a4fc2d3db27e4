/*
 * Holds one saved download: name, extension, location, duration and date, with helpers that
 * shorten the name and format the date.
 */
package com.rensavan.video.downloader_hd.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadRecord {
    private long duration;
    private String name;
    private String extension;
    private String location;
    private Date date;

    public DownloadRecord(String name, String extension, String location, long duration, Date date) {
        this.name = name;
        this.extension = extension;
        this.location = location;
        this.duration = duration;
        this.date = date;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A name longer than maxChars is cut to maxChars - 1 characters, so "abcdef" with 4 gives
     * "abc"; a maxChars below 1 with a longer name makes substring throw.
     */
    public String getShortName(int maxChars) {
        if (name.length() > maxChars) {
            return name.substring(0, maxChars - 1);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public long getDuration() {
        return duration;
    }

    public String getFormattedDate() {
        // A new formatter is built on each call, using the default locale and time zone:
        // year/month/day then 24-hour time.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}
