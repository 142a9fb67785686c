/*
 * Tests the text and emoji sticker screens end to end. Before each test a short 160x120 video with
 * sound is generated, registered and opened in the editor. The text test picks a colour to add a
 * sticker, double-taps it to edit it through a dialog, and checks that the drawn sticker view
 * changed; the emoji test checks the empty-save toast, then taps the first emoji. Both then save
 * through saveAndCheck, which compares the first frames of input and output pixel by pixel.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;

import org.junit.Before;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text (job 6) and emoji stickers (job 8): stickers added on the screen are burnt into the video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScreensTest {

    /**
     * Set in openEditor before each test; saveAndCheck expects this input to be deleted and this
     * editor to be finished by the save.
     */
    private File input;
    private VideoEditorActivity editor;

    @Before
    public void openEditor() {
        Host.setUp();
        input = Host.video(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 1, true, "160x120");
        Host.metadata(input, Uri.parse(input.getAbsolutePath()));
        editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", input.getAbsolutePath())).setup().get();
    }

    @Test
    public void colourTapAddsTextADoubleTapEditsItAndSaveBurnsItIn() throws Exception {
        editor.findViewById(R.id.btnAddText).performClick();
        VideoTextActivity screen = Robolectric.buildActivity(VideoTextActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((RecyclerView) screen.findViewById(R.id.color_recycler_view)).getChildAt(1).performClick();

        // The view is drawn before the double tap so the later drawing can be compared with it.
        View stickerView = screen.findViewById(R.id.sticker_view);
        Bitmap before = drawn(stickerView);
        // Two taps 100 ms apart at the view's centre make a double tap, which must open the edit
        // dialog.
        long t = SystemClock.uptimeMillis();
        tap(stickerView, t);
        tap(stickerView, t + 100);
        // The dialog's custom panel holds the edit field as its first child; setting HELLO and
        // tapping the positive button changes the sticker's text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("HELLO");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's result be applied before the view is drawn
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawn(stickerView).sameAs(before));

        saveAndCheck(screen);
    }

    @Test
    public void emojiTapThenSaveBurnsItIn() throws Exception {
        AddEmojiActivity screen = Robolectric.buildActivity(AddEmojiActivity.class,
                new Intent().putExtra("VideoPath", input.getAbsolutePath())).setup().get();
        // Saving with no emoji must only show a toast and start nothing.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please add atleast one sticker", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((GridView) screen.findViewById(R.id.emoji_grid)).getChildAt(0).performClick();
        saveAndCheck(screen);
    }

    /**
     * The input's first frame is read before Save, because saving must delete the input; the test
     * then waits for the screen to finish and checks that a new editor was opened on the output
     * while the old one finished.
     */
    private void saveAndCheck(Activity screen) throws Exception {
        byte[] in = Host.frame(input);
        screen.findViewById(R.id.btn_save).performClick();
        Host.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertFalse(input.exists());
        byte[] out = Host.frame(new File(next.getStringExtra("VideoPath")));
        // In the 160x120 frame the block from (60, 45) covers columns 60 to 99 and rows 45 to 74,
        // around the centre (80, 60); a mean change over 10 on the 0 to 255 scale means something
        // was drawn there, while the top-left block must change by less than 3.
        assertTrue(difference(in, out, 60, 45) > 10); // the sticker, centred
        assertTrue(difference(in, out, 0, 0) < 3); // a corner: only the re-encoding
    }

    /**
     * Sends a down and, 10 ms later, an up at the view's centre; the coordinates are relative to
     * the view because the events go to it directly.
     */
    private static void tap(View view, long time) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Bitmap drawn(View view) {
        // Draws the view at its current size; with native graphics the pixels reflect what was
        // drawn, so sameAs can detect a change.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Mean difference of the 40x30 region at (x, y). */
    private static double difference(byte[] a, byte[] b, int x, int y) {
        // a and b are packed RGB rows 160 pixels wide, so pixel (col, row) starts at byte (row*160
        // + col)*3; for (60, 45) the first row covers bytes 21780 to 21899, and x may be at most
        // 120 and y at most 90 to stay in the frame.
        long sum = 0;
        for (int row = y; row < y + 30; row++) {
            for (int i = (row * 160 + x) * 3; i < (row * 160 + x + 40) * 3; i++) {
                sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
            }
        }
        // 40 times 30 pixels times 3 channels is 3600 values, so the result is the mean absolute
        // channel difference, from 0 to 255.
        return sum / (40.0 * 30 * 3);
    }
}
