/*
 * Plays a video, named by the "VideoPath" extra, full-screen and looping, scaled to fit its
 * container, and offers toolbar buttons that open music, text, filter, sticker and share screens
 * with that same path. When the app is not purchased and the device is online, it shows ads
 * through the shared MainActivity.adsClass, creating it if absent. The sticker button stays locked
 * unless a purchase or the "UnlockEmoji" preference opens it; the locked button offers a video ad
 * in a dialog instead. A background task can copy the video into the app's folder and register it
 * with the media store, at most once per screen.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public static, set to this instance in onCreate, so it is reachable from outside this
     * activity.
     */
    public static VideoEditorActivity videoEditorActivity;
    private static final String TAG = "VideoEditorActivity";
    private VideoView mVideoView;
    private RelativeLayout mLinearLayout;
    private TextView toolbarTitle;
    private ImageView btnAddMusic, btnAddText, btnAddFilter, btnBack, btnSave;
    /**
     * Public static, like btnAddStickerLocked below; findView assigns both and decides which of
     * the two is visible.
     */
    public static ImageView btnAddSticker;
    public static ImageView btnAddStickerLocked;

    /**
     * Stays "" when no extras arrive; getString yields null when extras exist but lack the key, so
     * callers check both null and "".
     */
    private String videoInputPath = "";
    /**
     * Holds 0 until the first save starts, then 1; saveFile uses it to allow a single copy.
     */
    private int oneTimeSave = 0;
    private ProgressDialog mProgressDialog;
    private Preferenc preferenc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen window flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videosave_activity);
        preferenc = new Preferenc(getApplicationContext());
        /*---------- Display AD Method Start ----------*/
        if (!isPurchage()) {
            // Ads are handled only when isPurchage() is false; otherwise adsLayout is left as the
            // layout defines it.
            LinearLayout adsLayout = findViewById(R.id.adsLayout);
            if (ConnectivityReceiver.isConnected()) {

                // Both branches do the same work; the else branch first creates the shared
                // AdsClass with this activity and stores it on MainActivity for later screens.
                if (MainActivity.adsClass != null) {
                    // A native ad is placed in adsLayout only when NativePriority is 1;
                    // loadPriorityBaseAds(1) runs either way.
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(1);
                } else {
                    MainActivity.adsClass = new AdsClass(this);

                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(1);
                }
            } else {
                // Offline, the ad area is hidden so it takes no space.
                adsLayout.setVisibility(View.GONE);
            }
        }
        videoEditorActivity = this;
        if (getIntent().getExtras() != null) {
            videoInputPath = getIntent().getExtras().getString("VideoPath");
        }
        findView();
        try {
            // Playback is set up only for a non-empty path to an existing file; otherwise an error
            // is logged and the view stays empty.
            if (videoInputPath != null && !videoInputPath.equals("")) {
                File file = new File(videoInputPath);
                if (file.exists()) {
                    mVideoView.setVideoPath(videoInputPath);
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Fits the video inside mLinearLayout and keeps its aspect ratio. E.g.
                            // a 1920x1080 video (1.78) in a 1080x1920 layout (0.5625) takes the
                            // first branch: width 1080, height 1080/1.78 = 607. A 720x1280 video
                            // (0.5625) in a 1080x1600 layout (0.675) takes the second: width
                            // 0.5625*1600 = 900, height 1600.
                            float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                            int screenWidth = mLinearLayout.getWidth();
                            int screenHeight = mLinearLayout.getHeight();
                            float screenProportion = (float) screenWidth / (float) screenHeight;
                            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                            if (videoProportion > screenProportion) {
                                lp.width = screenWidth;
                                lp.height = (int) ((float) screenWidth / videoProportion);
                            } else {
                                lp.width = (int) (videoProportion * (float) screenHeight);
                                lp.height = screenHeight;
                            }
                            mVideoView.setLayoutParams(lp);
                            // Playback starts only once the player is prepared, after the size has
                            // been applied.
                            mp.start();
                        }
                    });

                    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Restarting on completion makes the video loop endlessly.
                            mp.start();
                        }
                    });

                } else {
                    Log.e(TAG, "onCreate: ");
                }
            } else {
                Log.e(TAG, "onCreate: null path");
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }
    }

    private void findView() {
        mLinearLayout = findViewById(R.id.videoLayout);
        mVideoView = findViewById(R.id.videoview);
        btnAddMusic = findViewById(R.id.btnAddMusic);
        btnAddText = findViewById(R.id.btnAddText);
        btnAddFilter = findViewById(R.id.btnAddFilter);
        btnAddSticker = findViewById(R.id.btnAddSticker);
        btnAddStickerLocked = findViewById(R.id.btnAddStickerLocked);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Edit");
        btnSave.setVisibility(View.VISIBLE);
        // An unset "UnlockEmoji" reads as 0 and means locked. The check below sets both buttons
        // again, so its result is what shows.
        if (preferenc.getInt("UnlockEmoji",0) ==0){
            btnAddStickerLocked.setVisibility(View.VISIBLE);
        }else {
            btnAddStickerLocked.setVisibility(View.GONE);
            btnAddSticker.setVisibility(View.VISIBLE);
        }

        // A purchase opens the sticker button too; only with neither purchase nor unlock is it
        // locked.
        if (isPurchage() || preferenc.getInt("UnlockEmoji",0) == 1){
            btnAddStickerLocked.setVisibility(View.GONE);
            btnAddSticker.setVisibility(View.VISIBLE);
        }else {
            btnAddStickerLocked.setVisibility(View.VISIBLE);
            btnAddSticker.setVisibility(View.GONE);
        }

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAddMusic.setOnClickListener(this);
        btnAddText.setOnClickListener(this);
        btnAddFilter.setOnClickListener(this);
        btnAddSticker.setOnClickListener(this);
        btnAddStickerLocked.setOnClickListener(this);

        // Applies the custom font to the whole content view, then the bold face to the title.
        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());
    }

    /**
     * A new dialog is built and shown on each call, and saveVideoFile's onPostExecute dismisses
     * whichever one is held in mProgressDialog at that time.
     */
    private void saveFile(View v) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loader_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

        // mutate() gives this drawable its own state, so the accent tint does not reach other
        // progress bars that share it.
        Drawable drawable = new ProgressBar(this).getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.show();
        // Only the first call starts the copy; later calls close the dialog at once and report
        // that the file is already saved.
        if (oneTimeSave == 0) {
            oneTimeSave = 1;
            saveVideoFile(videoInputPath, v);
        } else {
            mProgressDialog.dismiss();
            Snackbar.make(v, "File Already Saved", Snackbar.LENGTH_LONG).show();
        }
    }

    private void saveVideoFile(String path, View view) {
        // The empty string argument is ignored; the task reads its path and view from its
        // constructor.
        new saveVideoFile(path, view).execute("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnSave:
                shareVideo();
                break;
            case R.id.btnAddMusic:
                // Only the music screen is guarded against an empty path; the other buttons pass
                // videoInputPath as it is.
                if (videoInputPath != null && !videoInputPath.equals("")) {
                    openMusicActivity();
                } else {
                    Log.e(TAG, "null path: ");
                }
                break;
            case R.id.btnAddText:
                openTextActivity();
                break;
            case R.id.btnAddFilter:
                openFilterActivity();
                break;
            case R.id.btnAddSticker:
                openAddEmojiActivity();
                break;
            case R.id.btnAddStickerLocked:
                // Covers a purchase made after findView ran: the buttons swap on tap, without a
                // dialog.
                if (isPurchage()){
                    btnAddStickerLocked.setVisibility(View.GONE);
                    btnAddSticker.setVisibility(View.VISIBLE);
                }else {
                    showUnlockFilterDialog();
                }

                break;
        }
    }

    public void showUnlockFilterDialog() {
        // Playback is paused while the dialog is up.
        if (mVideoView!=null&&mVideoView.isPlaying()){
            mVideoView.pause();
        }
        final Dialog unlockDialog = new Dialog(this);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setContentView(R.layout.unlock_emoji_dialog);
        TextView txtDialogTitle = unlockDialog.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText("Unlock Emojis");
        txtDialogTitle.setTypeface(setCustomFont());

        Button unlockNow = unlockDialog.findViewById(R.id.btnUnlockNow);
        unlockNow.setTypeface(setCustomFont());
        unlockNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed with dismiss, which does not fire the cancel listener, so
                // playback is not resumed on this path.
                unlockDialog.dismiss();
                if (ConnectivityReceiver.isConnected()) {
                    // "ONE_TIME_START" is set to 2 before the ad is requested, and only when
                    // online.
                    preferenc.putInt("ONE_TIME_START", 2);
                    if (MainActivity.adsClass != null) {
                        // An existing AdsClass shows its video ad; a new one can only start
                        // loading it.
                        MainActivity.adsClass.showVideoAds();
                    } else {
                        MainActivity.adsClass = new AdsClass(VideoEditorActivity.this);
                        MainActivity.adsClass.loadGoogleVideoAds();
                    }

                } else {
                    Toast.makeText(VideoEditorActivity.this, "No Internet Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Fires when the dialog is cancelled, e.g. by back or an outside touch, and restarts
        // playback.
        unlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (mVideoView!=null){
                    mVideoView.start();
                }

            }
        });

        unlockDialog.show();
    }

    /**
     * Each editor screen gets the same "VideoPath" extra; FLAG_ACTIVITY_NEW_TASK is set on each of
     * these intents.
     */
    private void openMusicActivity() {
        Intent videoMusic = new Intent(this, VideoMusicActivity.class);
        videoMusic.putExtra("VideoPath", videoInputPath);
        videoMusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(videoMusic);
    }

    private void openTextActivity() {
        Intent videoText = new Intent(this, VideoTextActivity.class);
        videoText.putExtra("VideoPath", videoInputPath);
        // The text screen also receives its initial placeholder text.
        videoText.putExtra("defaulttext", "Double Tap To Edit");
        videoText.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(videoText);
    }

    private void openFilterActivity() {
        Intent videofilter = new Intent(this, VideoFilterActivity.class);
        videofilter.putExtra("VideoPath", videoInputPath);
        videofilter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(videofilter);
    }

    private void openAddEmojiActivity() {
        Intent videofilter = new Intent(this, AddEmojiActivity.class);
        videofilter.putExtra("VideoPath", videoInputPath);
        videofilter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(videofilter);

    }

    private void shareVideo() {
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.putExtra("VideoPath", videoInputPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // deleteFile is given the input path before the normal back handling and the slide-out
        // transition.
        deleteFile(videoInputPath);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onResume() {
        // Resumes playback each time the screen returns, including after the editor screens opened
        // from here.
        super.onResume();
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if playing, so a stopped or never-prepared view is left alone.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * Runs the copy off the main thread; onPostExecute then runs on the main thread to close the
     * dialog and show the snackbar.
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        String videoPath;
        String savedPath;
        View v;

        public saveVideoFile(String path, View view) {
            videoPath = path;
            v = view;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            //copy file into the app folder and register it with the media store
            try {
                FileInputStream fis = new FileInputStream(videoPath);

                // The current time in milliseconds makes each copy's "VID_<time>.mp4" name
                // distinct within the "SlowMotion/Video" folder.
                savedPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                File file = new File(savedPath);
                FileOutputStream fos = new FileOutputStream(savedPath);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; each pass writes only the
                // len bytes just read, so the last partial chunk is copied exactly.
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fis.close();
                fos.close();


                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.Video.Media.DESCRIPTION, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                // The bucket id is the hash of the lower-cased full path, and the bucket name is
                // the lower-cased file name.
                values.put(MediaStore.Video.Media.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                // "_data" records the absolute path of the copy, so the media store entry points
                // at the file just written.
                values.put("_data", file.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // The dialog is closed before the snackbar is shown on the view that started the save.
            mProgressDialog.dismiss();
            super.onPostExecute(aBoolean);
            Snackbar.make(v, "File Saved", Snackbar.LENGTH_LONG).show();

        }
    }
}
