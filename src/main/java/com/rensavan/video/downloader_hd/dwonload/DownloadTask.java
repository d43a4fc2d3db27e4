/*
 * Runs one HTTP download per task instance through AsyncTask. onPreExecute, on the UI thread,
 * starts Myservice, counts the task in, creates the target file and builds the progress
 * notification and its channel. doInBackground streams the response into that file, and then
 * onPostExecute or onCancelled reports the outcome and counts the task out. The id passed in
 * serves for both the progress and the final notification, so the final one replaces the progress
 * one. filePath is set in onPreExecute and read by downloadVideo, showResult and the cancel
 * intent, which relies on AsyncTask running onPreExecute first.
 */
package com.rensavan.video.downloader_hd.dwonload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.Myservice;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the url into an .mp4 file created in onPreExecute and updates a progress notification
 * while it runs. It then posts a final notification under the same id and stops Myservice once no
 * other download runs.
 */
public class DownloadTask extends AsyncTask {

    private Context context;
    /**
     * Also used as the request code of the cancel PendingIntent, so each download gets its own
     * broadcast intent.
     */
    private int notificationId;
    private NotificationManager notificationManager;
    /**
     * Built in onPreExecute and reused by the download loop for each progress update.
     */
    private NotificationCompat.Builder notificationBuilder;
    private String fileName;
    private String url;
    NotificationChannel channel;
    /**
     * The progress channel is created with high importance and no sound; the completion channel
     * with low importance.
     */
    String downloadChannelId = "my_channel_01";
    String completeChannelId = "my_channel_02";
    /**
     * Set true in onPreExecute and false in showResult.
     */
    public boolean downloading=false;
    /**
     * Stays "" if createVideoFile throws; opening a FileOutputStream on "" then fails, so
     * downloadVideo returns null and the failure path runs.
     */
    private String filePath;
    /**
     * activeCount is shared by all tasks, so the service is stopped only when the last running
     * download ends, whether it finishes or is cancelled.
     */
    static int activeCount = 0;

    /**
     * id is the notification id for this download; fileName is both the notification title and the
     * base name of the created file.
     */
    public DownloadTask(Context context, int id, String fileName, String url) {
        this.context = context;
        this.notificationId = id;
        this.fileName = fileName;
        this.url = url;
        filePath = "";
    }

    /**
     * Returns "OK" once the stream ends or the loop breaks on cancel, and null after any caught
     * exception. After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so that
     * "OK" is never reported.
     */
    protected String downloadVideo(Void... param) {

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // Returns -1 when the server sends no length; the progress branch below is then never
            // taken.
            int lengthOfFile = urlConnection.getContentLength();

            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            fileOutput = new FileOutputStream(filePath);

            byte data[] = new byte[8192];
            long total = 0;
            int count;
            int progressShowInterval = 0;
            // Reads in chunks of up to 8192 bytes until read returns -1 at end of stream.
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                progressShowInterval = progressShowInterval + 1;
                // update the progress notification only every few chunks, and only when the
                // server gave the length
                if (progressShowInterval > 5 && lengthOfFile > 0) {
                    progressShowInterval = 0;
                    // Multiplied in long before dividing, so large files don't overflow int.
                    // Example: 3,000,000 of 10,000,000 bytes gives 30.
                    int progress = (int) ((total * 100) / lengthOfFile);
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText(context.getString(R.string.download) + " " + progress + "%");
                    Notification notification = notificationBuilder.build();
                    // The assignment replaces every flag the builder set with this one, so
                    // repeated progress updates don't alert again.
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(notificationId, notification);
                }

                fileOutput.write(data, 0, count);
                // Checked after writing, so the chunk just read is saved before the loop stops.
                if (isCancelled()) {
                    break;
                }
            }

            // The finally block closes both streams again; closing an already closed
            // FileOutputStream has no effect.
            fileOutput.flush();
            fileOutput.close();
            inputStream.close();
            return "OK";

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    protected void showResult(String result) {
        super.onPostExecute(result);
        //this part for final notification on the complete of download
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the final notification opens the downloads list.
        NotificationCompat.Builder notificationBuilderComplete = new NotificationCompat.Builder(context, completeChannelId);

        notificationBuilderComplete.setSmallIcon(R.drawable.ic_get_app_black_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setChannelId(completeChannelId)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        // Notification channels exist only from Android O; calling createNotificationChannel again
        // with an existing id does not change that channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            notificationManager.createNotificationChannel(new NotificationChannel(completeChannelId,
                    "channel-name2",
                    importance));
        }

        if (result != null) {
            notificationBuilderComplete.setContentTitle(context.getString(R.string.download_success));
            notificationBuilderComplete.setProgress(100, 100, false);
            Notification notification2 = notificationBuilderComplete.build();
            notification2.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(notificationId, notification2);
            Toast.makeText(context, filePath, Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(context, new String[]{this.filePath}, null, null);
        } else {
            notificationBuilderComplete.setContentTitle(context.getString(R.string.download_failure));
            // Zero max with zero progress removes the progress bar from the notification.
            notificationBuilderComplete.setProgress(0, 0, false);
            Notification notification2 = notificationBuilderComplete.build();
            notification2.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(notificationId, notification2);
            Toast.makeText(context, context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            StorageManager.deleteFile(this.filePath);
        }

        //this part for final notification on the complete of download end
        downloading=false;
        // Shown after either branch, including a failure.
        Toast.makeText(context, "Downloaded", Toast.LENGTH_SHORT).show();
        countDownAndStopService();
    }

    /** Counts this download out and stops Myservice when no other download runs. */
    private void countDownAndStopService() {
        activeCount--;
        // The check is <= rather than ==, so the service is also stopped if the count has fallen
        // below zero.
        if(activeCount<=0){
            context.stopService(new Intent(context,Myservice.class));
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The params are handed on, but downloadVideo never reads them.
        return downloadVideo((Void[]) objects);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so this is
        // where a cancelled download counts itself out; no final notification is posted on this
        // path.
        super.onCancelled();
        Toast.makeText(context, "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
        countDownAndStopService();

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onPostExecute(Object o) {
        showResult((String) o);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Intent serviceIntent = new Intent(context, Myservice.class);
        // use system calls to start a service
        context.startService(serviceIntent);
        ContextCompat.startForegroundService(context, serviceIntent);
        // Incremented only on the UI thread, as are the decrements in showResult and onCancelled,
        // so the static counter needs no lock.
        activeCount++;
        downloading=true;
        try {
            // The file is created before any byte arrives, so a failed download leaves it behind
            // until showResult deletes it.
            File videoFile = StorageManager.getInstance(context).createVideoFile(fileName, ".mp4");
            this.filePath = videoFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(context,downloadChannelId);
        // The cancel broadcast carries the notification id and file path under action
        // CANCEL_ACTION. filePath is read here and so must already be set above.
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("id", notificationId);
        cancelIntent.putExtra("pathVideo", filePath);
        cancelIntent.setAction("CANCEL_ACTION");


        this.notificationBuilder.setSmallIcon(R.drawable.ic_get_app_black_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(fileName)
                .setContentText(context.getString(R.string.download))
                .setChannelId(downloadChannelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(0, context.getString(R.string.cancel), PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(downloadChannelId,
                    "channel-name",
                    importance);
            // The progress channel is silenced so each progress update doesn't play a sound.
            channel.setSound(null,null);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
