/*
 * Checks under Robolectric that the TimeServices service posts its reminder only while the
 * NOTIFICATION_ON preference holds 1, and no longer once the service is destroyed. The test fakes
 * the reminder moment by shifting the JVM's default time zone so the local clock reads 02:45:00 a
 * second later, then waits in real time before counting posted notifications. The three phases run
 * in order on one service and one notification manager: switched off, switched on, destroyed. The
 * original zone is put back in finally because the default zone is shared by the whole JVM.
 */
package com.belrotor.slowmotionvideo.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.NotificationUtils;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminder (job 11): posted at 02:45:00 only when "notificationon" is 1. */
@RunWith(RobolectricTestRunner.class)
public class TimeServicesTest {

    /** Moves the default time zone so that the clock reads 02:45:00 a second from now. */
    private static void reminderTimeInASecond() {
        long day = 24 * 3600 * 1000L;
        // The next whole second is taken as a UTC time of day, and the offset is what moves it to
        // 02:45:00; adding a day before the last modulo keeps the result non-negative. Example: if
        // that second is 01:00:00 UTC (3600000 ms), then (9900000 - 3600000 + 86400000) % 86400000
        // = 6300000 ms, which is +1:45.
        long offset = ((2 * 3600 + 45 * 60) * 1000L - (System.currentTimeMillis() / 1000 * 1000 + 1000) % day + day) % day;
        // Offsets over half a day are taken the other way round, so +23h becomes -1h and the value
        // stays within about ±12 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "reminder"));
    }

    @Test
    public void remindsAt024500OnlyWhenSwitchedOn() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            Application app = RuntimeEnvironment.getApplication();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            ShadowNotificationManager notifications = shadowOf(manager);
            ServiceController<TimeServices> service = Robolectric.buildService(TimeServices.class).create();
            reminderTimeInASecond();
            // The 2.5 s wait runs 1.5 s past the target second, so 02:45:00 has gone by before the
            // notifications are counted.
            Thread.sleep(2500);
            assertEquals(0, notifications.getAllNotifications().size());

            new Preferenc(app).putInt(ConstantFlag.NOTIFICATION_ON, 1);
            reminderTimeInASecond();
            Thread.sleep(2500);
            assertEquals(1, notifications.getAllNotifications().size());
            Notification reminder = notifications.getAllNotifications().get(0);
            assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, reminder.getChannelId());
            assertEquals("Slomo", reminder.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Slow motion video is waiting for you.", reminder.extras.getString(Notification.EXTRA_TEXT));
            Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

            // a stopped service reminds no more
            service.destroy();
            // Clearing the earlier reminder means the count below sees only what is posted after
            // destroy.
            manager.cancelAll();
            reminderTimeInASecond();
            Thread.sleep(2500);
            assertEquals(0, notifications.getAllNotifications().size());
        } finally {
            // Without this, later tests would run in the shifted "reminder" zone.
            TimeZone.setDefault(zone);
        }
    }
}
