/*
 * Holds the helpers that every screen of the app inherits: fonts applied over a view tree, app
 * folders under external storage, MediaStore lookups for videos and songs, a rate prompt
 * remembered in Preferenc, the filter tables, and ffmpeg loading and running. The three filter
 * methods return parallel six-entry arrays, so index i of the images, the lock flags and the names
 * describes one filter. VideoSpeedOldActivity calls loadFFmpeg in onCreate and later calls
 * runFFmpeg from its Save button, handing it a Runnable for the success path.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.model.MusicInfo;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.MediaQuery;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;

/**
 * What every screen shares: fonts, the purchase state, the app's folders, MediaStore rows, the
 * filter lists and the rate dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityReceiver.init(this);
    }

    /**
     * Sets the regular font on every TextView (buttons included) under the group.
     */
    public void setMyFont(ViewGroup group) {
        // Walks the tree depth first; a TextView gets the font and is not descended into, and any
        // other group is searched through recursion at any depth.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(setCustomFont());
            } else if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            }
        }
    }

    /**
     * Builds a new Typeface from the asset on every call, so setMyFont loads the file once per
     * TextView it finds.
     */
    public Typeface setCustomFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/SEGOEUI.TTF");
    }

    public Typeface setBoldFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/seguisb.ttf");
    }

    public boolean isPurchage() {
        // A fresh MediaQuery on each call, so every check reads the current purchase state.
        return new MediaQuery(this).isPurchage();
    }

    /**
     * Creates the folder under external storage when missing and returns its path.
     */
    public String makeAppFolder(String name) {
        // Roots the folder at external storage, e.g. makeAppFolder("SlowMotion") gives the storage
        // root plus "/SlowMotion".
        return makeSubAppFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), name);
    }

    public String makeSubAppFolder(String parent, String name) {
        File folder = new File(parent, name);
        // mkdirs also creates missing parents; its result is not checked, so the path is returned
        // whether the folder was just made, already existed or could not be made.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Deletes the file at a full path; Context.deleteFile takes only a name in the app's folder.
     */
    @Override
    public boolean deleteFile(String path) {
        // A null path returns false without touching storage; File.delete also returns false when
        // nothing exists at the path.
        return path != null && new File(path).delete();
    }

    /**
     * Returns the file's MediaStore video row, inserting one when the file has none.
     */
    public static Uri getVideoContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // Matches the row whose DATA column equals the absolute path, passing the path as a bound
        // argument rather than splicing it into the selection.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Uses the first match's _ID as the last segment of the content uri, e.g. an _ID
                // of 42 gives the external video uri followed by "/42".
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        } finally {
            // The finally block closes the cursor on both the early return and the fall-through to
            // the insert.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when no row matched; the new row carries only the file path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void deleteVideoContentUri(Context context, File file) {
        // Removes every row whose DATA equals the path; the file itself is left on disk.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    protected String convertMediaUriToPath(Uri uri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            // A null cursor, a missing DATA column or an empty result each throws inside the try,
            // so the method then returns null.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The songs that MediaStore knows, by title.
     */
    public static ArrayList<MusicInfo> getAudioFiles(Context context) {
        ArrayList<MusicInfo> songs = new ArrayList<>();
        // The sort order is the TITLE column; the loop reads columns by projection index: 0 is the
        // title, 1 the path, 2 the duration.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        // With no cursor the list comes back empty rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new MusicInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        return songs;
    }

    /**
     * Asks to rate the app until the user has chosen "Rate". It may be called off the UI thread.
     */
    public void rateDialog() {
        final Preferenc preferenc = new Preferenc(this);
        // Only the Rate button stores 1; "Later" or dismissing the dialog leaves the key unset, so
        // the next call asks again.
        if (preferenc.getInt(ConstantFlag.RATE, 0) == 1) {
            return;
        }
        // The dialog must be built on the UI thread; runOnUiThread runs it at once when the caller
        // is already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("Rate " + getString(R.string.app_name))
                        .setMessage("Do you like this app? Please rate it.")
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is saved before the store page is opened.
                                preferenc.putInt(ConstantFlag.RATE, 1);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Later", null)
                        .show();
            }
        });
    }

    public Integer[] getFilterImages() {
        return new Integer[]{R.drawable.filter_red, R.drawable.filter_blue, R.drawable.filter_green,
                R.drawable.filter_yellow, R.drawable.filter_purple, R.drawable.filter_sepia};
    }

    /**
     * The first three filters are free; the others are unlocked by a purchase or a rewarded video.
     */
    public boolean[] getUnLockedFilter() {
        // Index i matches getFilterImages and getFilterName: Rose, Ocean and Forest are free.
        return new boolean[]{true, true, true, false, false, false};
    }

    public String[] getFilterName() {
        return new String[]{"Rose", "Ocean", "Forest", "Sunny", "Violet", "Sepia"};
    }

    /**
     * For the slow motion, text and sticker screens: where ffmpeg can't run, a dialog says so and
     * its OK closes the screen.
     */
    protected void loadFFmpeg() {
        // Only load failure is handled; a successful load needs no action here.
        LoadBinaryResponseHandler handler = new LoadBinaryResponseHandler() {
            @Override
            public void onFailure() {
                showUnsupportedExceptionDialog();
            }
        };
        try {
            FFmpeg.getInstance(this).loadBinary(handler);
        } catch (FFmpegNotSupportedException e) {
            // An unsupported device takes the same path as a failed load, so both end in one
            // dialog.
            handler.onFailure();
        }
    }

    protected void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs an ffmpeg command of the slow motion, text and sticker screens with the preview paused,
     * behind a progress dialog that shows the share of the output's duration done. A failure
     * shows "Fail" and plays the preview again; success runs onSuccess.
     */
    protected void runFFmpeg(String[] command, final double outputDurationInMs, final VideoView preview, final Runnable onSuccess) {
        // Built now but shown only when ffmpeg reports onStart.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);
        // The preview is paused before the command starts; only the failure path starts it again.
        preview.pause();
        try {
            FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onProgress(String s) {
                    if (s.contains("time=")) {
                        // The 11 characters after the last "time=" are ffmpeg's HH:MM:SS.cc.
                        String time = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);
                        // Example: "time=00:00:02.00" gives 2000 ms; against a 4000 ms output that
                        // is 50%. With outputDurationInMs of 0, as VideoControl.getDuration
                        // returns for an unreadable video, the division yields Infinity or NaN,
                        // which the int cast turns into Integer.MAX_VALUE or 0.
                        int progress = (int) ((VideoControl.progressDurationInMs(time) / outputDurationInMs) * 100);
                        progressDialog.setMessage("Please wait." + " " + progress + "%");
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // The preview stays paused here; the caller's Runnable decides what follows,
                    // e.g. VideoSpeedOldActivity opens the editor with the output path.
                    onSuccess.run();
                }

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                    Toast.makeText(BaseActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                    preview.start();
                }

                @Override
                public void onFinish() {
                    // Dismisses the dialog after either outcome, so neither onSuccess nor
                    // onFailure closes it.
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // When another command is still running, nothing is shown: the dialog never opens and
            // the preview stays paused.
            Log.e(TAG, "runFFmpeg: " + e);
        }
    }
}
