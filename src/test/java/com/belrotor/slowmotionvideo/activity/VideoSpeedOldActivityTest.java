/*
 * Slows a generated two-second 160x120 video in VideoSpeedOldActivity and measures the result.
 * slowDown registers the video, builds the screen from its content URI, taps the speed label at
 * the given index in speedLayout and checks that it turns the accent colour. It then saves and
 * waits for VideoEditorActivity to start on a new Vid_<digits>.mp4 under SlowMotion/Video, with
 * the input kept and the speed screen still open. The tests check the output: index 1 doubles the
 * length and keeps the sound, and index 0 on a silent video makes it four times as long.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Slow motion (job 4): Save makes the video at the chosen speed and opens the editor on it. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedOldActivityTest {

    private File slowDown(boolean audio, int choice) {
        Host.setUp();
        File video = Host.video(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 2, audio, "160x120");
        Uri uri = Host.addVideo(video, 1);
        VideoSpeedOldActivity activity = Robolectric.buildActivity(VideoSpeedOldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoSpeedOldActivity.class).setData(uri)).setup().get();
        // The activity publishes itself in a static field, and that field must hold this very
        // instance.
        assertSame(activity, VideoSpeedOldActivity.videoSpeedOldActivity);
        // choice is a child index in speedLayout; which speed each label stands for is known here
        // only from the lengths the tests expect.
        TextView speed = (TextView) ((LinearLayout) activity.findViewById(R.id.speedLayout)).getChildAt(choice);
        speed.performClick();
        assertEquals(activity.getResources().getColor(R.color.colorAccent), speed.getCurrentTextColor());
        activity.findViewById(R.id.btnSave).performClick();
        Intent[] editor = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores it in the array for use
        // after the wait.
        Host.waitFor(() -> (editor[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VideoEditorActivity.class.getName(), editor[0].getComponent().getClassName());
        File out = new File(editor[0].getStringExtra("VideoPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), out.getParentFile());
        assertTrue(out.getName().matches("Vid_\\d+\\.mp4"));
        assertTrue(video.exists());
        assertFalse(activity.isFinishing());
        return out;
    }

    @Test
    public void halfSpeedDoublesTheVideoAndItsSound() {
        File out = slowDown(true, 1);
        // Two seconds in and about 4000 ms out is half speed; 200 ms of slack covers encoding.
        assertEquals(4000, Host.durationMs(out), 200);
        assertEquals(Arrays.asList("video", "audio"), Host.streams(out));
    }

    @Test
    public void aVideoWithoutSoundSlowsToo() {
        File out = slowDown(false, 0);
        // Two seconds becomes about 8000 ms, a quarter of the speed, and with no sound in the
        // input only a video stream remains.
        assertEquals(8000, Host.durationMs(out), 300);
        assertEquals(Arrays.asList("video"), Host.streams(out));
    }
}
