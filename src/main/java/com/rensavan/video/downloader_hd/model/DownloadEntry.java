/*
 * Pairs a DownloadTask with the int id that NotificationReceiver matches to cancel it and dismiss
 * the notification.
 */
package com.rensavan.video.downloader_hd.model;

import com.rensavan.video.downloader_hd.dwonload.DownloadTask;

public class DownloadEntry {
    private DownloadTask task;
    private int id;

    public DownloadEntry(DownloadTask task, int id) {
        this.task = task;
        this.id = id;
    }

    public DownloadTask getTask() {
        return task;
    }

    public int getId() {
        return id;
    }
}
