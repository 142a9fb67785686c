/*
 * Checks the gallery's order and its tap-through. Two generated videos and a bare media-store row
 * for a copied file are registered with date-added values, and the list must show them by
 * descending date with each length as mm:ss. Tapping the top row must start VideoTrimmerActivity
 * with a content URI whose file is a copy named defaultVideo.mp4 in the app's external files
 * folder, while the original file stays in place.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery (job 2). */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /**
     * Finds the duration label at an adapter position; findViewHolderForAdapterPosition gives null
     * for a row that is not laid out, so the list must be laid out first.
     */
    private static String duration(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txtDuration)).getText().toString();
    }

    @Test
    public void listsVideosNewestFirstAndOpensTheTrimmerOnACopy() throws Exception {
        Host.setUp();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File older = Host.video(new File(dir, "older.mp4"), 1, false, "160x120");
        File newer = Host.video(new File(dir, "newer.mp4"), 2, true, "160x120");
        // Date-added values of 100, 200 and 50 give the expected order: newer, older, unreadable.
        Host.addVideo(older, 100);
        Host.addVideo(newer, 200);
        // a file whose duration can't be read, listed last: it must not take the row before's
        File unreadable = new File(dir, "unreadable.mp4");
        FileUtils.copyFile(older, unreadable);
        // This row carries only a path and a date added, and the test expects it to show 00:00
        // rather than the 00:01 of the row above.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, unreadable.getPath());
        row.put(MediaStore.Video.Media.DATE_ADDED, 50);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Measuring and then laying the list out at 320 by 1000 pixels creates holders for all
        // three rows so they can be found by position.
        list.measure(0, 0);
        list.layout(0, 0, 320, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is newer at two seconds, row 1 older at one, row 2 the unreadable copy.
        assertEquals("00:02", duration(list, 0));
        assertEquals("00:01", duration(list, 1));
        assertEquals("00:00", duration(list, 2));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final MyVideoActivity gallery = activity;
        // The trimmer may be started after the click returns, so the test polls until a started
        // activity is recorded before consuming it.
        Host.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("content", trim.getData().getScheme());
        // convertMediaUriToPath maps the content URI back to a file so the copy can be compared
        // byte for byte with its source.
        File copy = new File(activity.convertMediaUriToPath(trim.getData()));
        assertEquals(new File(activity.getExternalFilesDir(null), "defaultVideo.mp4"), copy);
        assertTrue(FileUtils.contentEquals(newer, copy));
        assertTrue(newer.exists());
    }
}
