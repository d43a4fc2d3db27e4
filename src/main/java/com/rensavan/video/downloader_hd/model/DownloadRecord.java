package com.rensavan.video.downloader_hd.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadRecord {
    private long size;
    private String name;
    private String path;
    private String location;
    private Date date;

    public DownloadRecord(String name, String path, String location, long size, Date date) {
        this.name = name;
        this.path = path;
        this.location = location;
        this.size = size;
        this.date = date;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName(int maxChars) {
        if (name.length() > maxChars) {
            return name.substring(0, maxChars - 1);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public long getSize() {
        return size;
    }

    public String getFormattedDate() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}
