/*
 * Covers VideoFilterActivity. The first test checks that Save without a filter only shows a toast,
 * then that choosing filter 0 shows the overlay and that saving yields a new video whose first
 * frame is the input blended half-way towards that filter's colour, with the input deleted. The
 * second swaps MainActivity.adsClass for an AdsClass that only records showVideoAds calls. It
 * checks that unlocking a locked filter is refused offline, stores the position and asks for an ad
 * online, and unlocks that filter after onRewarded; then it does the same for the editor's sticker
 * button and checks that the unlock holds in a newly built editor.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filters (job 7) and the rewarded unlock of filters and emojis (job 10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFilterActivityTest {

    private File video;
    private Intent open;

    /**
     * Writes a fresh video, builds the editor and then the filter screen on the same intent, and
     * resets the static selection to -1, meaning none, so no earlier choice carries into the test.
     */
    private VideoFilterActivity openFilters() {
        Host.setUp();
        video = Host.video(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video/Vid_1.mp4"), 1, true, "160x120");
        Host.metadata(video);
        open = new Intent().putExtra("VideoPath", video.getPath());
        Robolectric.buildActivity(VideoEditorActivity.class, open).setup();
        VideoFilterActivity.checkEffectSelectedOrNot = -1;
        return Robolectric.buildActivity(VideoFilterActivity.class, open).setup().get();
    }

    /**
     * Finds a view inside the filter row at a position through the static recycler view; the row
     * must be laid out, or the holder lookup gives null.
     */
    private static View filter(int position, int id) {
        return VideoFilterActivity.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The first frame's mean colour, as r, g, b. */
    private static double[] meanColour(File video) {
        // Each byte adds its value times 3/length to its channel, with i % 3 picking r, g or b;
        // for a 160x120 frame of 57600 bytes that is value/19200 per byte, summing to each
        // channel's mean over 19200 pixels.
        byte[] rgb = Host.frame(video);
        double[] mean = new double[3];
        for (int i = 0; i < rgb.length; i++) {
            mean[i % 3] += (rgb[i] & 255) * 3.0 / rgb.length;
        }
        return mean;
    }

    @Test
    public void savedFilterTintsTheVideoAndReopensTheEditor() {
        VideoFilterActivity activity = openFilters();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select atleast one filter effect", ShadowToast.getTextOfLatestToast());
        // The folder still holds only the input, so the empty Save wrote nothing.
        assertEquals(1, video.getParentFile().list().length);

        // Clicking filter 0 through its glitch view must show the overlay image as a preview of
        // the choice.
        filter(0, R.id.glitch).performClick();
        assertEquals(View.VISIBLE, VideoFilterActivity.overlayIv.getVisibility());
        double[] before = meanColour(video);
        activity.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File out = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("VideoPath"));
        assertFalse(video.exists());
        // the first filter is 0xE53935 at half opacity
        double[] after = meanColour(out);
        int[] red = {0xE5, 0x39, 0x35};
        for (int c = 0; c < 3; c++) {
            // For a channel mean of 100 and red 0xE5 (229), the output mean should be (100 + 229)
            // / 2 = 164.5, give or take 12 for re-encoding.
            assertEquals((before[c] + red[c]) / 2, after[c], 12);
        }
    }

    @Test
    public void rewardedVideoUnlocksALockedFilterAndTheEmojis() {
        VideoFilterActivity activity = openFilters();
        final boolean[] asked = new boolean[1];
        // The replacement's showVideoAds only sets a flag, so the test can see whether an ad was
        // asked for without any ad network.
        MainActivity.adsClass = new AdsClass(activity) {
            @Override
            public void showVideoAds() {
                asked[0] = true;
            }
        };
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the unlock path see no connection; the original info
        // is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Filter 3 starts locked, and clicking it opens an unlock dialog instead of selecting it.
        assertEquals(View.VISIBLE, filter(3, R.id.isLocked).getVisibility());
        filter(3, R.id.glitch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnlockNow).performClick();
        assertEquals("No Internet Connected.", ShadowToast.getTextOfLatestToast());
        assertFalse(asked[0]);

        shadowOf(cm).setActiveNetworkInfo(online);
        filter(3, R.id.glitch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnlockNow).performClick();
        assertTrue(asked[0]);
        // The position being unlocked is saved under UnlockFilterPosition before the ad, while the
        // selection stays at -1 until a reward arrives.
        assertEquals(3, new Preferenc(activity).getInt("UnlockFilterPosition", 0));
        assertEquals(-1, VideoFilterActivity.checkEffectSelectedOrNot);

        // Firing the reward callback directly unlocks the position saved in preferences.
        MainActivity.adsClass.onRewarded();
        Host.waitFor(() -> true);
        // The static list is laid out again so its rows are current before the lock icon is
        // checked.
        VideoFilterActivity.mRecyclerView.layout(0, 0, 1000, 200);
        assertEquals(View.GONE, filter(3, R.id.isLocked).getVisibility());
        // Once unlocked, the same click selects filter 3.
        filter(3, R.id.glitch).performClick();
        assertEquals(3, VideoFilterActivity.checkEffectSelectedOrNot);

        // A new editor on the same intent starts with the sticker button gone.
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
        assertEquals(View.GONE, VideoEditorActivity.btnAddSticker.getVisibility());
        editor.findViewById(R.id.btnAddStickerLocked).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnlockNow).performClick();
        // The reward now applies to the sticker button, read back through the editor's static view
        // fields.
        MainActivity.adsClass.onRewarded();
        assertEquals(View.VISIBLE, VideoEditorActivity.btnAddSticker.getVisibility());
        assertEquals(View.GONE, VideoEditorActivity.btnAddStickerLocked.getVisibility());
        // Building yet another editor checks that the sticker unlock is remembered, not only held
        // in the old views.
        Robolectric.buildActivity(VideoEditorActivity.class, open).setup();
        assertEquals(View.VISIBLE, VideoEditorActivity.btnAddSticker.getVisibility());
    }
}
