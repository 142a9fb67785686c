/*
 * Exercises the trim screen on a generated four-second video written as defaultVideo.mp4 in the
 * app's external files folder and registered in the media store. Save is checked twice: once after
 * each handle of the trim bar is dragged a quarter of its width inwards, and once after the right
 * handle is set directly. Each time VideoSpeedOldActivity must receive a media URI for a TRIM_
 * file whose length matches the selection. Skip must pass the input URI on unchanged and finish,
 * and Cancel must delete the input and finish.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trim screen (job 3): Save cuts the selection, Skip passes a small video on, Cancel goes back. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    /**
     * Set by open() and read after the screen has acted, to check whether the input still exists
     * or was passed on.
     */
    private File input;
    private Uri inputUri;

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Each call writes the input anew, which the second half of saveCutsTheSelection relies on
     * because the first Save deletes it.
     */
    private VideoTrimmerActivity open() {
        input = Host.video(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "defaultVideo.mp4"), 4, true, "160x120");
        inputUri = Host.addVideo(input, 1);
        return Robolectric.buildActivity(VideoTrimmerActivity.class, new Intent().setData(inputUri)).setup().get();
    }

    /**
     * Presses, moves and releases within 100 ms at height 20, with coordinates relative to the
     * bar.
     */
    private static void drag(VideoSliceSeekBar bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    /** Taps Save and returns the length of the video that the next screen gets. */
    private static long save(VideoTrimmerActivity activity) {
        // Resolves the started intent's URI through the content resolver to the path in the DATA
        // column, requires a TRIM_ name and measures that file.
        activity.findViewById(R.id.btnSaveTrim).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSpeedOldActivity.class.getName(), next.getComponent().getClassName());
        Cursor cursor = activity.getContentResolver().query(next.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File out = new File(cursor.getString(0));
        cursor.close();
        assertTrue(out.getName().startsWith("TRIM_"));
        return Host.durationMs(out);
    }

    @Test
    public void saveCutsTheSelection() {
        VideoTrimmerActivity activity = open();
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.trimSeekBar);
        int width = bar.getWidth();
        // On the 4000 ms input a quarter of the width is 1000 ms, so dragging the left handle to
        // width/4 and the right one back to 3*width/4 selects 1000 to 3000, within 150 ms.
        drag(bar, 0, width / 4f);
        drag(bar, width, width * 3 / 4f);
        assertEquals(1000, bar.getLeftProgress(), 150);
        assertEquals(3000, bar.getRightProgress(), 150);
        // The saved video should be as long as the 2000 ms selection, within 250 ms.
        assertEquals(bar.getRightProgress() - bar.getLeftProgress(), save(activity), 250);
        assertFalse(input.exists());

        activity = open();
        ((VideoSliceSeekBar) activity.findViewById(R.id.trimSeekBar)).setRightProgress(2000);
        // With the left handle at 0 and the right set to 2000, the first two seconds are kept.
        assertEquals(2000, save(activity), 250);
        // A progress time of N/A must read as 0 ms.
        assertEquals(0, VideoControl.progressDurationInMs("N/A"), 0); // ffmpeg's progress may say "time=N/A"
    }

    @Test
    public void skipPassesASmallVideoOn() {
        VideoTrimmerActivity activity = open();
        // Skip must pass on the same URI it was given, without making a trimmed copy.
        activity.findViewById(R.id.btnSkip).performClick();
        assertEquals(inputUri, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDeletesTheTempInputAndCloses() {
        VideoTrimmerActivity activity = open();
        // Cancel must remove the input file in the app folder as well as closing the screen.
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(input.exists());
        assertTrue(activity.isFinishing());
    }
}
