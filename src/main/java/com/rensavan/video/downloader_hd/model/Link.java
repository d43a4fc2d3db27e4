/*
 * Pair of two strings fixed at construction and read through getFirst and getSecond.
 */
package com.rensavan.video.downloader_hd.model;

public class Link {
    private String first;
    private String second;

    public Link(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
