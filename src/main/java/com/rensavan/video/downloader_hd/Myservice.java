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
    private static NotificationReceiver screenOffReceiver;
    private NotificationManager notificationManager;
    private void registerScreenOffReceiver() {
        screenOffReceiver = new NotificationReceiver() {
            public void onReceive(Context context,Intent intent) {
                showNotification("Background services is running",getApplicationContext());
                NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int idddd = intent.getExtras().getInt("id");
                String pathh = intent.getExtras().getString("pathVideo");
                for( int g = 0 ; g < MainActivity.downloadItems.size(); g++){
                    if(MainActivity.downloadItems.get(g).getId() == idddd){
                        MainActivity.downloadItems.get(g).getTask().cancel(true);
                        MainActivity.downloadItems.remove(g);
                        StorageManager.deleteFile(pathh);
                        manger.cancel(idddd);
                        break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("CANCEL_ACTION");
        registerReceiver(screenOffReceiver, filter);
    }

    public Myservice() {
    }

    private void createNotificationChannel() {
        String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.setting)
                .setContentTitle((CharSequence) "Downloads is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory("service")
                .build();
        startForeground(2, notification);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        registerScreenOffReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    public void showNotification(String text, Context context) {

        if (notificationManager == null) {

            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"com.example.simpleapp" );

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        mBuilder.setContentTitle((CharSequence) text)

                .setSmallIcon(R.drawable.ic_get_app_black_24dp)

                .setContentText((CharSequence) "Tap to open app")

                .setDefaults(-1)

                .setAutoCancel(true)

                .setContentIntent(contentIntent)
        
                .setTicker(text)

                .setVibrate(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L});
        startForeground(1001, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return START_STICKY;
    }

}
