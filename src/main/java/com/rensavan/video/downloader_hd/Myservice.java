/*
 * Keeps a started, unbound service in the foreground while downloads run, and listens for a
 * "CANCEL_ACTION" broadcast that stops one download. onCreate first creates the notification
 * channel on API 26 and up, which also puts the service in the foreground. It then registers the
 * cancel receiver, which onDestroy unregisters. The receiver finds the download by id in
 * MainActivity.downloadItems, cancels its task, drops it from the list, deletes its file and
 * clears its notification. showNotification posts on the same channel id that
 * createNotificationChannel registers.
 */
package com.rensavan.video.downloader_hd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.downloadnew.NotificationReceiver;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;

public class Myservice extends Service {
    /**
     * Static, so the receiver registered by the latest onCreate is the one onDestroy unregisters.
     */
    private static NotificationReceiver cancelReceiver;
    private NotificationManager notificationManager;
    private void registerCancelReceiver() {
        cancelReceiver = new NotificationReceiver() {
            public void onReceive(Context context,Intent intent) {
                showNotification("Background services is running",getApplicationContext());
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The broadcast must carry an int "id", which is matched against the item ids and
                // also cancelled as a notification id, plus a "pathVideo" string naming the file
                // to delete.
                int id = intent.getExtras().getInt("id");
                String pathVideo = intent.getExtras().getString("pathVideo");
                // Matching stops at the first item whose id equals the extra. The loop breaks
                // right after remove(i), so the index shift caused by the removal is never walked
                // over. When nothing matches, only the status notification above is shown.
                for( int i = 0 ; i < MainActivity.downloadItems.size(); i++){
                    if(MainActivity.downloadItems.get(i).getId() == id){
                        MainActivity.downloadItems.get(i).getTask().cancel(true);
                        MainActivity.downloadItems.remove(i);
                        StorageManager.deleteFile(pathVideo);
                        manager.cancel(id);
                        break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("CANCEL_ACTION");
        registerReceiver(cancelReceiver, filter);
    }

    public Myservice() {
    }

    private void createNotificationChannel() {
        String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
        String channelName = "My Background Service";
        // IMPORTANCE_NONE is the lowest importance a channel can have.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.setting)
                .setContentTitle("Downloads is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Promotes the service to the foreground with this notification under id 2.
        startForeground(2, notification);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // NotificationChannel exists only from API 26, so older versions skip both the channel and
        // this first startForeground call.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        registerCancelReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate through registerCancelReceiver.
        unregisterReceiver(cancelReceiver);
    }

    public void showNotification(String text, Context context) {

        // The manager is fetched lazily on the first call and reused afterwards.
        if (notificationManager == null) {

            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"com.example.simpleapp" );

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Tapping reopens MainActivity. CLEAR_TOP together with SINGLE_TOP reuses an existing
        // instance at the top instead of stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        mBuilder.setContentTitle(text)

                .setSmallIcon(R.drawable.ic_get_app_black_24dp)

                .setContentText("Tap to open app")

                .setDefaults(Notification.DEFAULT_ALL)

                .setAutoCancel(true)

                .setContentIntent(contentIntent)
        
                .setTicker(text)

                .setVibrate(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L});
        // Posts the notification through startForeground under id 1001 rather than through the
        // cached manager.
        startForeground(1001, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after it is killed, possibly
        // calling this method with a null intent, which it ignores anyway.
        return START_STICKY;
    }

}
