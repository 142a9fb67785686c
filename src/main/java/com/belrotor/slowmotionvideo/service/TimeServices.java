/*
 * Runs a started Android service that checks once a second whether the daily reminder should fire,
 * and posts a notification when it should. Each tick reads a saved flag. When the flag is 1 and
 * the local time, formatted as HH:mm:ss, equals one fixed string, it posts the reminder. On
 * Android O and later it builds the notification through NotificationUtils, which registers
 * channels. On older versions bigNotification builds a compat notification itself. The scheduled
 * executor is created in onCreate and stopped in onDestroy, so checks run only while the service
 * is alive.
 */
package com.belrotor.slowmotionvideo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.NotificationUtils;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeServices extends Service {

    private static final String TAG = "TimeServices";
    /**
     * Id for the O-and-later path; bigNotification declares its own local id 1, so the two paths
     * post under different ids.
     */
    private static final int NOTIFICATION_ID = 101;
    private Preferenc preferenc;
    private NotificationUtils mNotificationUtils;
    private ScheduledExecutorService scheduleTaskExecutor;

    @Override
    public void onCreate() {
        super.onCreate();

        preferenc = new Preferenc(getApplicationContext());

        // NotificationUtils creates NotificationChannel objects, which exist only from API 26, so
        // below O this field stays null; run() touches it only under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(this);
        }

        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

        // Checks every second whether the daily reminder time has been reached
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // Read on every tick, so turning the preference on or off takes effect within a
                // second with no restart; the default 0 means off when the key was never saved.
                int check = preferenc.getInt(ConstantFlag.NOTIFICATION_ON,0);
                Log.e(TAG, "check: "+check );
                if (check == 1){
                    // Formatted in the default time zone at whole-second resolution, so a tick
                    // fires the reminder only when its formatted time equals the string exactly: a
                    // tick at 02:45:00.700 matches, one at 02:45:01.000 does not.
                    String strDate = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                    Log.e(TAG, "time: "+strDate );
                    if (strDate.equals("02:45:00")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification("Slomo", "Slow motion video is waiting for you.");
                            mNotificationUtils.getManager().notify(NOTIFICATION_ID, nb.build());
                        }else{
                            bigNotification();
                        }
                    }
                }
            }

        }, 0, 1, TimeUnit.SECONDS);

    }

    /**
     * Pre-O path: builds a big-picture notification with the banner image, a raw-resource sound
     * and a tap action that opens MainActivity, then posts it directly through the system
     * NotificationManager.
     */
    public void bigNotification() {

        int NOTIFICATION_ID = 1;

        Bitmap bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        Bitmap big_bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_drawer_banner);
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
                .bigPicture(big_bitmap_image)
                .setSummaryText("Slow motion video is waiting for you.")
                ;

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        // The sound, content intent and auto-cancel are added to the same builder below, and the
        // nb.build() passed to notify produces the posted notification.
        nb.setContentTitle("Slomo")
                .setContentText("Slow motion video is waiting for you.")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(bitmap_image)
                .setStyle(s)
                .build();

        // Addresses the sound by the raw resource's numeric id under this package's
        // android.resource scheme.
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);
        nb.setSound(uri);

        Intent notificationIntent = new Intent(this, MainActivity.class);

        // MainActivity's declared parent activities are placed under it, so Back from the opened
        // screen follows that hierarchy; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and refreshes its extras.
        TaskStackBuilder TSB = TaskStackBuilder.create(this);
        TSB.addParentStack(MainActivity.class);
        TSB.addNextIntent(notificationIntent);
        PendingIntent resultPendingIntent = TSB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(resultPendingIntent);
        // Tapping the notification dismisses it.
        nb.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, nb.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service's default restart behaviour; the intent carries nothing this
        // service reads.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancels the periodic task and interrupts its thread; without this the per-second check
        // would keep running after the service is destroyed.
        scheduleTaskExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }
}
