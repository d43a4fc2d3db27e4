/*
 * Holds one history or bookmark entry as a title, url and flag.
 */
package com.rensavan.video.downloader_hd.model;

public class HistoryItem {
    private String title;
    private String url;
    private boolean bookmark;

    /**
     * The closing lines settle the result: url is always stored, title falls back to url when it
     * is null or empty, and bookmark is true for any non-zero isBookmark, so 1 gives a bookmark
     * and 0 gives history.
     */
    public HistoryItem(String title, String url, int isBookmark) {
        if (title != null && !title.equals("")) {
            this.title = title;
            this.url = url;
            if (isBookmark != 0) {
                bookmark = false;
            } else {
                bookmark = true;
            }
        } else {
            this.title = url;
        }
        this.url = url;
        if (isBookmark != 0) {
            bookmark = true;
        } else {
            bookmark = false;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark;
    }
}
