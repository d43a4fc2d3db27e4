/*
 * Holds one shortcut's display name and the address it opens; both are set once and only read.
 */
package com.rensavan.video.downloader_hd.model;

public class SiteEntry {
    private String name;
    private String url;

    public SiteEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
