/*
 * Wraps a Context to register two notification channels with the system and build notifications
 * for one of them. The constructor calls createChannels, which needs API 26, so TimeServices
 * creates this class only on O and later. getManager fetches the system NotificationManager once
 * and caches it for later calls. getAndroidChannelNotification returns a ready builder with icons,
 * a big picture, a raw sound and a tap action into MainActivity. The caller still has to build and
 * post it.
 */
package com.belrotor.slowmotionvideo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.MainActivity;

public class NotificationUtils extends ContextWrapper {

    /**
     * Channel ids are the keys under which the system stores each channel's settings, including
     * the user's changes.
     */
    public static final String ANDROID_CHANNEL_ID = "com.example.alerts.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    public static final String IOS_CHANNEL_ID = "com.example.alerts.IOS";
    public static final String IOS_CHANNEL_NAME = "IOS CHANNEL";

    int NOTIFICATION_ID = 1;

    private NotificationManager mManager;

    public NotificationUtils(Context base) {
        super(base);
        // Runs on every construction; registering an existing channel id again is allowed and
        // keeps the user's settings for that channel.
        createChannels();
    }

    public  void createChannels() {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getManager().createNotificationChannel(androidChannel);

        // create ios channel
        NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        iosChannel.enableLights(true);
        iosChannel.enableVibration(true);
        // PUBLIC shows full content on the lock screen, while the first channel's PRIVATE setting
        // hides the content there.
        iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(iosChannel);
    }

    public NotificationManager getManager() {
        // Lazily fetched once, then reused by createChannels and by callers such as TimeServices.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        // Tying the builder to ANDROID_CHANNEL_ID means that channel's importance, lights and
        // vibration apply to this notification.
        Notification.Builder nb = new Notification.Builder(getApplicationContext(),ANDROID_CHANNEL_ID);
        Bitmap bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        Bitmap big_bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_drawer_banner);

        nb.setContentTitle("Slomo")
                .setContentText("Slow motion video is waiting for you.")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(bitmap_image)
                .setStyle(new Notification.BigPictureStyle().bigPicture(big_bitmap_image).bigLargeIcon(bitmap_image))
                .build();

        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);
        nb.setSound(uri);

        Intent notificationIntent = new Intent(this, MainActivity.class);

        TaskStackBuilder TSB = TaskStackBuilder.create(this);
        TSB.addParentStack(MainActivity.class);
        TSB.addNextIntent(notificationIntent);
        // Same request code and flag as TimeServices.bigNotification, so both paths open
        // MainActivity over its parent stack.
        PendingIntent resultPendingIntent = TSB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(resultPendingIntent);
        nb.setAutoCancel(true);


        // Returned unbuilt; the caller calls build() and posts it, as TimeServices does with id
        // 101.
        return nb;
    }


}
