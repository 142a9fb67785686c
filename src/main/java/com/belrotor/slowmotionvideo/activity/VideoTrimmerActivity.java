/*
 * Shows a trimming view for the video URI in the launching intent and turns the user's choice into
 * an ffmpeg run that writes a scaled MPEG-4 file under the app's external files directory. The
 * trimmer view calls back through OnTrimVideoListener: getPosition cuts a range, skipAction
 * re-encodes a large video whole or forwards a small one unchanged, and cancel or back leaves the
 * screen. Before each encode, showDialog must run and durationInMs must be set, because the ffmpeg
 * callbacks update and dismiss progressDialog and compute percentages from durationInMs. On
 * success the input is deleted, and a content URI for the output is checked, loaded as a
 * MediaSource and passed to VideoSpeedOldActivity.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.Utils;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.belrotor.slowmotionvideo.videotrim.interfaces.OnTrimVideoListener;
import com.belrotor.slowmotionvideo.videotrim.view.K4LVideoTrimmerNew;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.protyposis.android.mediaplayer.MediaSource;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener {
    private static final String TAG = "VideoTrimmerActivity";
    /**
     * Both statics are assigned in onCreate, so they hold the most recently created instance and
     * its trimmer view.
     */
    public static K4LVideoTrimmerNew mVideoTrimmer;
    public static VideoTrimmerActivity videoTrimmerActivity;
    /**
     * Filesystem path resolved from mVideoUri; it is the ffmpeg input and is handed to deleteFile
     * after a successful encode.
     */
    private String videoInputPath;


    /**
     * Rebuilt before every encode from the current time in milliseconds, so each run names a fresh
     * TRIM_ file; onSuccess reads it back to find the result.
     */
    private String videoOutputPath;


    private Uri mVideoUri;

    private ProgressDialog progressDialog;
    /**
     * Divisor for progress percentages; each encode path sets it just before calling
     * execFFmpegBinary.
     */
    private long durationInMs;

    private FFmpeg ffmpeg;

    private Preferenc preferenc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videotrimmer);
        preferenc = new Preferenc(getApplicationContext());
        videoTrimmerActivity = this;
        // Ads load only for non-purchasers with a connection. The shared MainActivity.adsClass is
        // created here if absent, and the native slot is shown only when NativePriority is 1.
        // Offline, the slot is hidden.
        if (!isPurchage()) {
            LinearLayout adsLayout = findViewById(R.id.adsLayout);
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, VideoTrimmerActivity.this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(1);
                } else {
                    MainActivity.adsClass = new AdsClass(VideoTrimmerActivity.this);
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, VideoTrimmerActivity.this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(1);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        }

        // This URI feeds the trimmer view and the path lookup below; updateUri later replaces it
        // with the output's content URI.
        mVideoUri = getIntent().getData();
        mVideoTrimmer = findViewById(R.id.videotrimmer);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(10000000);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(mVideoUri, getApplicationContext());
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
        loadFFMpegBinary();


        // Without a path, videoInputPath stays null for the later retriever and ffmpeg calls.
        if (convertMediaUriToPath(mVideoUri) != null) {
            videoInputPath = convertMediaUriToPath(mVideoUri);
        }


    }

    @Override
    public void onTrimStarted() {
        Log.e(TAG, "onTrimStarted: ");
        showDialog();

    }

    @Override
    public void getResult(Uri uri) {
        Log.e(TAG, "getResult: ");

    }

    @Override
    public void getPosition(float st, float en, boolean isAuidoFound) {
        Log.e(TAG, "getPosition: ");


        // st and en are milliseconds. Example: st 2500 and en 9800 give 2.5, 9.8 and enPos 7.3,
        // and the cast to long makes durationInMs 7000. A 7.3 s output can therefore pass 100% in
        // onProgress, which is why that case is clamped.
        float starting = st / 1000f;
        float ending = en / 1000f;
        float enPos = ending - starting;
        durationInMs = TimeUnit.SECONDS.toMillis((long) enPos);
        // Every selection is cut and re-encoded, whatever its start or the resolution; only
        // skipAction passes a small video on whole.
        videoOutputPath = getExternalFilesDir(null).getPath() + "/TRIM_" + System.currentTimeMillis() + ".mp4";
        // -ss before -i seeks the input and -t is the selected length, so with the numbers above
        // ffmpeg reads 7.3 s starting at 2.5 s. scale=480:-2 sets width 480 with an even height
        // that keeps the aspect ratio, and -y overwrites an existing output.
        String[] complexCommand = {"-ss", "" + (st / 1000f), "-y", "-i", videoInputPath, "-t", "" + ((en - st) / 1000f),
                "-filter:v", "scale=480:-2","-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",videoOutputPath};
        execFFmpegBinary(complexCommand);


    }

    @Override
    public void cancelAction() {
        Log.e(TAG, "cancelAction: ");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Passes videoInputPath to deleteFile before leaving. cancelAction goes through here as well.
        deleteFile(videoInputPath);
        super.onBackPressed();


    }

    @Override
    public void skipAction() {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoInputPath);
        int height = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int width = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        try {
            // The retriever is released once width and height are read, before any encode starts.
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both dimensions must exceed the limits, so 1080x1920 and 1920x1080 are re-encoded.
        // 720x1280 fails on width, and its original URI goes straight to VideoSpeedOldActivity
        // with no ffmpeg run.
        if (width > 720 && height > 1079) {
            videoOutputPath = getExternalFilesDir(null).getPath() + "/TRIM_" + System.currentTimeMillis() + ".mp4";
            String[] complexCommand = {"-y", "-i", videoInputPath, "-filter:v", "scale=480:-2","-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",videoOutputPath};
            // The dialog must exist before execution because the ffmpeg callbacks use
            // progressDialog.
            showDialog();
            // No range is cut here, so the whole source length is the progress divisor.
            durationInMs = VideoControl.getDuration(VideoTrimmerActivity.this, Uri.parse(videoInputPath));
            execFFmpegBinary(complexCommand);
        }else {
            startActivity(new Intent(VideoTrimmerActivity.this, VideoSpeedOldActivity.class).setData(mVideoUri));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    @Override
    public void onError(String message) {
        Log.e(TAG, "onError: ");
    }

    /**
     * Posted to the UI thread. Each call creates a new dialog and stores it in progressDialog. It
     * is not cancelable, so it stays until an ffmpeg callback dismisses it.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(VideoTrimmerActivity.this);
                progressDialog.setMessage("Please wait. ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    private void loadFFMpegBinary() {
        try {
            // getInstance is called only when no instance is held. loadBinary reports through the
            // handler, and a failure shows a toast without closing the activity.
            if (ffmpeg == null) {
                Log.d("VideoTrimmerActivity", "ffmpeg : null");
                ffmpeg = FFmpeg.getInstance(VideoTrimmerActivity.this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Toast.makeText(VideoTrimmerActivity.this, "Unsuport FFMPEG", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    Log.d("VideoTrimmerActivity", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(VideoTrimmerActivity.this, "Unsuport FFMPEG", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d("VideoTrimmerActivity", "EXception not supported :" + e);
        }
    }

    private void execFFmpegBinary(String[] command) {
        try {
            // execute runs the command asynchronously and reports back through the handler;
            // FFmpegCommandAlreadyRunningException is only logged.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    // On failure the dialog is dismissed and the activity stays on screen.
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                    // The media store entry for the original URI's path and the input file are
                    // removed only after the output is written. The dialog is dismissed before
                    // updateUri can start the next activity.
                    deleteVideoContentUri(getApplicationContext(), new File(mVideoUri.getPath()));
                    deleteFile(videoInputPath);
                    progressDialog.dismiss();
                    updateUri(getVideoContentUri(getApplicationContext(), new File(videoOutputPath)));


                }

                @Override
                public void onProgress(String s) {
                    // The 11 characters after the last "time=" are the timestamp ffmpeg prints,
                    // such as 00:00:03.50. VideoControl.progressDurationInMs converts it, and the
                    // ratio to durationInMs, times 100, is cast to int, so 3500 against 7000 reads
                    // 50%. With durationInMs 0, a positive value becomes Infinity, casts to
                    // Integer.MAX_VALUE and shows 100%, while 0 over 0 is NaN and shows 0%.
                    if (s.contains("time=")) {
                        if ((int) ((VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / (double) durationInMs) * 100) >= 100) {
                            progressDialog.setMessage("Please wait...100%");
                        } else {
                            progressDialog.setMessage("Please wait..." + (int) ((VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / (double) durationInMs) * 100) + "%             ");
                        }
                    }
                    Log.e(TAG, "onProgress: " + s);
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: ");

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            Log.e(TAG, "execFFmpegBinary: ");
        }

    }

    /**
     * Returns true for a null URI with no other effect, and false when a content URI cannot be
     * opened. Otherwise it returns true before the asynchronous load finishes, so true does not
     * mean the next screen was reached.
     */
    private boolean updateUri(Uri uri) {

        if (uri != null) {
            updateUri(null);

            // If content scheme, then check if path exists and close the stream if successful
            try {
                // Opening and closing a stream checks that a content URI is readable; a null
                // scheme throws here as well, and the catch returns false.
                if (uri.getScheme().equals("content")) {
                    ContentResolver cr = getContentResolver();
                    cr.openInputStream(uri).close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // The next screen opens only when the load succeeds: mVideoUri becomes the output URI,
            // VideoSpeedOldActivity starts with it, and this activity finishes. On an exception
            // the error is logged and the user stays here.
            Utils.uriToMediaSourceAsync(this, uri, new Utils.MediaSourceAsyncCallbackHandler() {
                @Override
                public void onMediaSourceLoaded(MediaSource mediaSource) {
                    mVideoUri = uri;
                    startActivity(new Intent(VideoTrimmerActivity.this, VideoSpeedOldActivity.class).setData(mVideoUri));
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

                @Override
                public void onException(Exception e) {
                    Log.e(TAG, "Error loading video", e);
                }
            });
        }
        return true;
    }
}
