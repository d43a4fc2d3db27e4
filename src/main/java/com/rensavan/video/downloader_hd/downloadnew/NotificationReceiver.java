/*
 * Cancels a download from its notification. It reads the id and video path from the intent extras,
 * then looks for an entry with that id in the list shared as MainActivity.downloadItems. For a
 * match it cancels the entry's task, removes the entry, deletes the file at the given path and
 * dismisses the notification that uses the same id.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensavan.video.downloader_hd.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        for (int i = 0; i < MainActivity.downloadItems.size(); i++) {
            if (MainActivity.downloadItems.get(i).getId() == id) {
                MainActivity.downloadItems.get(i).getTask().cancel(true);
                MainActivity.downloadItems.remove(i);
                StorageManager.deleteFile(pathVideo);
                nm.cancel(id);// Dismiss Notification
            }
        }
    }
}
