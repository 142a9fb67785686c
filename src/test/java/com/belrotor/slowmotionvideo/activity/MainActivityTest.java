/*
 * Drives the launch screen under Robolectric. It fills the media store from an optional folder
 * named by the media system property, builds MainActivity and checks that TimeServices is started.
 * It then checks that the first tap on the My Video button only requests storage permission, and
 * that once permission is granted both the grant callback and a second tap open MyVideoActivity.
 * Finally it renders the whole window into target/start.png, prints every TextView's text, and
 * builds the gallery from the intent it was handed.
 */
package com.belrotor.slowmotionvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.Host;
import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.service.TimeServices;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (job 1). It is also the README's start command: with -Dmedia=FOLDER the MediaStore
 * stand-in holds that folder's MP4 and MP3 files; the screen is written to target/start.png and
 * its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startAsksForStorageThenOpensTheGallery() throws Exception {
        Host.setUp();
        // Without the media property the array is empty and the loop does nothing; listFiles
        // returns null for a path that is not a readable directory, so the property has to name an
        // existing folder.
        File[] media = System.getProperty("media") == null ? new File[0] : new File(System.getProperty("media")).listFiles();
        for (int i = 0; i < media.length; i++) {
            // Extensions are lower-cased first, so .MP4 counts as well; MP4 files get their index
            // in the listing as the second argument, and files matching neither extension are only
            // printed.
            if (media[i].getName().toLowerCase().endsWith(".mp4")) {
                Host.addVideo(media[i], i);
            } else if (media[i].getName().toLowerCase().endsWith(".mp3")) {
                Host.addAudio(media[i], media[i].getName());
            }
            System.out.println("MediaStore: " + media[i]);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(MainActivity.adsClass);
        // The service check runs before any click, so TimeServices must be started during setup
        // itself.
        assertEquals(TimeServices.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        View button = activity.findViewById(R.id.btnMyVideo);
        button.performClick();
        assertEquals(ConstantFlag.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent()); // the permission request, no screen

        // Permissions are granted on the application shadow before the callback is called, so any
        // permission check made inside onRequestPermissionsResult, or on the later click, sees
        // them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(ConstantFlag.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The intent is kept so the gallery can be built from it at the end.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), gallery.getComponent().getClassName());
        // A second tap, with permission now held, must go straight to the gallery without a new
        // request.
        button.performClick();
        assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size fixes the bitmap size; createBitmap throws on a zero
        // width or height, so setup must have laid the window out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory, so a target folder must exist
        // there; try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        // Building MyVideoActivity from the captured intent checks that the gallery can start from
        // exactly what the launch screen sent.
        Robolectric.buildActivity(MyVideoActivity.class, gallery).setup();
    }

    /**
     * Walks the view tree depth-first and prints each TextView's text, which includes TextView
     * subclasses such as buttons; leaf views of other kinds print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
