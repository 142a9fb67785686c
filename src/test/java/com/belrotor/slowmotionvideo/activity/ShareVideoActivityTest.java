/*
 * Follows a video from the editor's Save into ShareVideoActivity and exercises that screen's
 * buttons. The first test checks that a failed save leaves no VID_ file and can be retried, and
 * that a good save copies the video once, registers it in the media store and asks for a rating
 * only once. It also checks that rating opens the store page, that Share goes through a chooser
 * with a URI from the app's content provider, and that the WhatsApp button opens that app's store
 * page. The second test builds the whole chain of screens, checks that Home finishes all of them
 * and keeps the input, and that the editor's Back finishes it and deletes its file.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Save, and saving, sharing and rating on the share screen (jobs 9 and 12). */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    /**
     * Matches saved copies by the case-sensitive VID_ prefix, so the source Vid_1.mp4 in the same
     * folder is never counted; listFiles returns null if the folder is missing.
     */
    private static File[] saved(File folder) {
        return folder.listFiles((dir, name) -> name.startsWith("VID_"));
    }

    @Test
    public void savesOnceSharesThroughTheFileProviderAndAsksToRateOnce() throws Exception {
        Host.setUp();
        File folder = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video");
        // The source sits in the folder the copies go to, which is why saved() filters by prefix
        // instead of counting files.
        File video = Host.video(new File(folder, "Vid_1.mp4"), 1, true, "160x120");
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", video.getPath())).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getPath(), open.getStringExtra("VideoPath"));
        final ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class, open).setup().get();

        // a copy that fails saves nothing and may be tried again
        File away = new File(folder, "away.mp4");
        // Moving the source away makes the first Save's copy fail; renameTo reports failure by
        // returning false, hence the asserts around it.
        assertTrue(video.renameTo(away));
        share.findViewById(R.id.btnShareDownlaod).performClick();
        // The progress dialog closing marks the end of the failed attempt, after which no VID_
        // file may exist.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, saved(folder).length);
        assertTrue(away.renameTo(video));

        share.findViewById(R.id.btnShareDownlaod).performClick();
        // The rating dialog is a support-library AlertDialog, which the ProgressDialog shown while
        // copying is not, so its appearance marks a finished save.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        File copy = saved(folder)[0];
        assertTrue(FileUtils.contentEquals(video, copy));
        // Querying by exact path checks that the copy was entered in the media store as one row.
        Cursor row = share.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{copy.getPath()}, null);
        assertEquals(1, row.getCount());
        // A third Save after a good one must not copy again, so the count stays at one.
        share.findViewById(R.id.btnShareDownlaod).performClick();
        Host.waitFor(() -> true);
        assertEquals(1, saved(folder).length);

        // The positive button opens the store details page for the app's own package through a
        // market URI.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertEquals(Uri.parse("market://details?id=com.belrotor.slowmotionvideo"), shadowOf(share).getNextStartedActivity().getData());

        share.findViewById(R.id.btnShare).performClick();
        Host.waitFor(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog); // no new rate dialog
        // Share wraps an ACTION_SEND intent in a chooser; the stream URI's content scheme and the
        // app's package as authority show the file is offered through the app's provider rather
        // than as a file URI.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.belrotor.slowmotionvideo", stream.getScheme() + "://" + stream.getAuthority());

        share.findViewById(R.id.btnShareWhatsApp).performClick();
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), shadowOf(share).getNextStartedActivity().getData());
    }

    @Test
    public void homeClosesTheFlowAndTheEditorsBackDeletesItsWorkingFile() throws Exception {
        Host.setUp();
        File input = Host.video(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 1, true, "160x120");
        // The trimmer and speed screens take the media-store URI, while the editor and share
        // screens take the file path; all five are live at once.
        Uri uri = Host.addVideo(input, 1);
        MyVideoActivity gallery = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, new Intent().setData(uri)).setup().get();
        VideoSpeedOldActivity speed = Robolectric.buildActivity(VideoSpeedOldActivity.class, new Intent().setData(uri)).setup().get();
        Intent edit = new Intent().putExtra("VideoPath", input.getPath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, edit).setup().get();
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class, edit).setup().get();

        // Home must finish every open screen of the flow, including those started before the share
        // screen.
        share.findViewById(R.id.btnHome).performClick();
        assertTrue(gallery.isFinishing() && trimmer.isFinishing() && speed.isFinishing()
                && editor.isFinishing() && share.isFinishing());
        assertTrue(input.exists());

        // A new editor is needed because the first one is already finishing.
        VideoEditorActivity next = Robolectric.buildActivity(VideoEditorActivity.class, edit).setup().get();
        next.findViewById(R.id.btnBack).performClick();
        assertTrue(next.isFinishing());
        assertFalse(input.exists());
    }
}
