/*
 * Lets the user pick an image overlay for a video and burns it into a new video file with FFmpeg.
 * onCreate reads the video path from the intent, fits the looping preview to its container, builds
 * a horizontal filter list from the image, name and unlock arrays, and starts loading the FFmpeg
 * binary. Tapping a list item records the index in the static checkEffectSelectedOrNot and in
 * ConstantFlag.selectedEffect, and shows that image over the preview. The save button scales the
 * chosen image to the video's stored size, writes it as a PNG and runs an overlay command. On
 * success the output opens in VideoEditorActivity and this screen finishes, while a registered
 * broadcast rebuilds the list from the stored unlock flags.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.VideoFilterAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFilterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoFilterActivity";
    private Preferenc preferenc;
    private RelativeLayout mRelativeLayout;
    private VideoView videoView;
    /**
     * Public static, so it is shared by every instance of this screen; onCreate and the broadcast
     * receiver each replace it with a freshly built adapter.
     */
    public static VideoFilterAdapter videoFilterAdapter;
    private ImageView btn_save, btnBack;
    public static TextView toolbarTitle;
    private ProgressDialog progressDialog;
    private RecyclerView.LayoutManager filterLayoutManager;
    private String outputPath = null;
    private String videoInputPath = null;
    public static ImageView overlayIv;
    /**
     * Index into effectsArr of the chosen overlay, or -1 when none is chosen. onCreate does not
     * reset it, so a choice made in an earlier instance of this screen is still seen here.
     */
    public static int checkEffectSelectedOrNot = -1;
    /**
     * Display size in pixels, passed on to the adapter.
     */
    private int height, width;
    /**
     * Stored frame size read from the file's metadata, used to scale the overlay image before
     * export.
     */
    private int vidHeight, vidWidth;
    private String[] filtername;
    private String waterMarkerPath = null;
    /**
     * Video length from VideoControl.getDuration, used as the denominator of the export progress
     * percentage.
     */
    private long durationInMs;
    private Integer[] effectsArr;
    /**
     * Built-in unlock flags from getUnLockedFilter, shown as-is to purchasers and copied to
     * preferences once for everyone else.
     */
    private boolean[] unlockArr;
    /**
     * Rotation metadata as a string; "90" or "270" makes the overlay use swapped dimensions.
     */
    private String rotation;
    private FFmpeg ffmpeg;
    private Bitmap thumb = null;
    public static RecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videofilter);
        preferenc = new Preferenc(getApplicationContext());

        // Ads are set up only for users without a purchase. Both connected branches make the same
        // calls; the second first creates the shared MainActivity.adsClass.
        if (!isPurchage()) {
            LinearLayout adsLayout = findViewById(R.id.adsLayout);

            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }

                    MainActivity.adsClass.loadPriorityBaseAds(2);
                } else {
                    MainActivity.adsClass = new AdsClass(this);
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
            // Thumbnail handed to the adapter for the filter previews.
            thumb = ThumbnailUtils.createVideoThumbnail(videoInputPath,MediaStore.Video.Thumbnails.MINI_KIND);
            durationInMs = VideoControl.getDuration(VideoFilterActivity.this, Uri.parse(videoInputPath));
        }

        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        effectsArr = getFilterImages();
        unlockArr = getUnLockedFilter();
        filtername = getFilterName();
        // One-time seeding of the stored unlock flags. "onTimeStore" is set to 1 only when the
        // commit succeeds, so a failed write is retried on the next create. Once seeded, later
        // changes to the stored flags are not overwritten here.
        if (preferenc.getInt("onTimeStore", 0) == 0) {
            boolean store = storeArray(unlockArr);
            if (store == true) {
                preferenc.putInt("onTimeStore", 1);
            }
        }

        btnBack = findViewById(R.id.close_btn_images);
        btn_save = findViewById(R.id.btn_save);
        videoView = findViewById(R.id.videoview);
        overlayIv = findViewById(R.id.overlay_iv);
        mRelativeLayout = findViewById(R.id.videoLayout);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());
        videoView.setVideoPath(videoInputPath);

        // Fits the preview inside mRelativeLayout and keeps the video's aspect ratio. Example: a
        // 1920x1080 video (1.78) in a 1080x1500 container (0.72) is wider, so it gets width 1080
        // and height 1080/1.78 = 607. The overlay gets the same params so it covers exactly the
        // video area.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                overlayIv.setLayoutParams(lp);
                videoView.start();
            }
        });

        // Restarts playback at the end so the preview loops.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        btnBack.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(filterLayoutManager);

        // Purchasers see the built-in unlock flags. Everyone else sees the flags last saved by
        // storeArray.
        if (isPurchage()) {
            videoFilterAdapter = new VideoFilterAdapter(this, effectsArr, unlockArr, filtername, height, width,thumb);
        } else {
            videoFilterAdapter = new VideoFilterAdapter(this, effectsArr, get_Unlock_Filter(), filtername, height, width,thumb);
        }

        mRecyclerView.setAdapter(videoFilterAdapter);
        // pos serves both as the stored selection and as the index into effectsArr.
        // notifyDataSetChanged redraws every item after the change.
        videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isSelected, Integer pos, Integer position) {
                checkEffectSelectedOrNot = pos;
                ConstantFlag.selectedEffect = pos;
                overlayIv.setVisibility(View.VISIBLE);
                overlayIv.setImageResource(effectsArr[pos]);
                videoFilterAdapter.notifyDataSetChanged();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        // Not cancelable, so the user cannot dismiss it while an export runs.
        progressDialog.setCancelable(false);
        // Must run before saving: executeCutVideoCommand reads vidWidth, vidHeight and rotation.
        gettingVideoDimension(videoInputPath);
        loadFFMpegBinary();
        // Listens for this package's ".USER_ACTION" broadcast until the screen is destroyed, also
        // while a rewarded ad covers it.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));

    }

    /**
     * Repeats the list setup from onCreate. Non-purchasers get flags re-read through
     * get_Unlock_Filter, and the list then scrolls to the "UnlockFilterPosition" preference (0 if
     * unset). The click callback is attached again because the adapter is a new object.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String activity = intent.getStringExtra("FilterActivity_Key");
            if (activity.equals(getClass())) {

            }
            mRecyclerView.setHasFixedSize(true);
            filterLayoutManager = new LinearLayoutManager(VideoFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(filterLayoutManager);

            if (isPurchage()) {
                videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, unlockArr, filtername, height, width,thumb);
            } else {
                videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, get_Unlock_Filter(), filtername, height, width,thumb);
            }

            mRecyclerView.setAdapter(videoFilterAdapter);
            mRecyclerView.scrollToPosition(preferenc.getInt("UnlockFilterPosition", 0));
            videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
                @Override
                public void onSingleCallback(Boolean isSelected, Integer pos, Integer position) {
                    checkEffectSelectedOrNot = pos;
                    ConstantFlag.selectedEffect = pos;
                    overlayIv.setVisibility(View.VISIBLE);
                    overlayIv.setImageResource(effectsArr[pos]);
                    videoFilterAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Saves the array as a length plus one boolean per index. For example, {true, false} becomes
     * unlockFilter=2, unlockFilter_0=true, unlockFilter_1=false. commit writes synchronously and
     * returns whether the write succeeded.
     */
    public boolean storeArray(boolean[] array) {
        SharedPreferences prefs = getSharedPreferences("unlockFilter", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("unlockFilter", array.length);

        for (int i = 0; i < array.length; i++)
            editor.putBoolean("unlockFilter_" + i, array[i]);

        return editor.commit();
    }

    /**
     * Reverse of storeArray. With nothing stored the size defaults to 0 and an empty array comes
     * back, and any missing index reads as false.
     */
    public boolean[] get_Unlock_Filter() {
        SharedPreferences prefs = getSharedPreferences("unlockFilter", MODE_PRIVATE);
        int size = prefs.getInt("unlockFilter", 0);

        boolean array[] = new boolean[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getBoolean("unlockFilter_" + i, false);
        return array;
    }

    /**
     * Only IllegalArgumentException from setDataSource and IOException from release are caught. In
     * the first case vidWidth, vidHeight and rotation keep their earlier values.
     */
    private void gettingVideoDimension(String path) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);

            vidHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // String.valueOf turns a missing rotation into the text "null", so rotation is
            // non-null after a successful read and takes the unrotated branch on save.
            rotation = String.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            metaRetriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * FFmpeg.getInstance is called only while the field is null, and the same instance is then
     * used by execFFmpegBinary. loadBinary reports through its handler: failure shows the
     * unsupported dialog and success is only logged. Other exceptions are logged and not shown to
     * the user.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * The progress dialog is shown first and the preview paused. With no overlay chosen, both are
     * undone by a toast and a dismiss.
     */
    private void executeCutVideoCommand() {
        progressDialog.show();
        if (videoView != null) {
            videoView.pause();
        }

        if (checkEffectSelectedOrNot == -1) {
            Toast.makeText(getApplicationContext(), "Please select atleast one filter effect", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            Bitmap overlayBitmap;
            // Rotated videos store width and height swapped
            if (rotation.equals("90") || rotation.equals("270")) {
                // For example, a clip stored as 1920x1080 with rotation 90 gets a 1080x1920
                // overlay. The final false disables filtering during scaling.
                overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        effectsArr[checkEffectSelectedOrNot]), vidHeight, vidWidth, false);
            } else {
                overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        effectsArr[checkEffectSelectedOrNot]), vidWidth, vidHeight, false);
            }

            String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The PNG has a fixed name in the external storage root, so each save overwrites the
            // previous one.
            File file = new File(extStorageDirectory, "fx_filter.PNG");

            FileOutputStream outStream = null;
            // On a write error the stream is closed quietly, the dialog dismissed and a toast
            // shown. The method then returns before any FFmpeg work starts.
            try {
                outStream = new FileOutputStream(file);
                overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                IOUtils.closeQuietly(outStream);
                progressDialog.dismiss();
                Toast.makeText(VideoFilterActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                return;
            }

            waterMarkerPath = file.getAbsolutePath();
            // The current time in milliseconds makes each output name distinct, inside the folders
            // returned by makeAppFolder and makeSubAppFolder.
            outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/" + "Vid_" + System.currentTimeMillis() + ".mp4";
            // overlay=main_w-overlay_w:main_h-overlay_h aligns the overlay's bottom-right corner
            // with the frame's. Because the image was scaled to the video size, that offset is 0,0
            // and the image covers the whole frame. "-y" overwrites an existing output, and the
            // output uses a constant 5000k bitrate at 30 fps.
            String[] command = new String[]{"-y", "-i", videoInputPath, "-i", waterMarkerPath, "-filter_complex", "overlay=main_w-overlay_w:main_h-overlay_h",
                    "-r", "30", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-acodec", "copy", "-ab", "48000",
                    "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", outputPath};

            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                progressDialog.dismiss();
                Toast.makeText(VideoFilterActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the command asynchronously, and all UI changes happen in the handler callbacks.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            // A failure leaves the input in place and restarts the preview.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoFilterActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                    if (videoView != null) {
                        videoView.start();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    progressDialog.dismiss();
                    deleteFile(videoInputPath);
                    deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent intent = new Intent(VideoFilterActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    VideoFilterActivity.this.finish();
                }

                @Override
                public void onProgress(String s) {
                    String duration;
                    Log.d(TAG, "progress : " + s);
                    if (s.contains("time=")) {
                        // Takes the 11 characters after the last "time=", e.g. "time=00:00:05.00"
                        // gives "00:00:05.00", which progressDurationInMs converts. If that gives
                        // 5000 for a 20000 ms video, the message shows 25%. A durationInMs of 0
                        // makes the double division give Infinity or NaN, which the int cast turns
                        // into Integer.MAX_VALUE or 0.
                        duration = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);
                        double progressInMs = VideoControl.progressDurationInMs(duration);
                        int progress = (int) ((progressInMs / durationInMs) * 100);
                        progressDialog.setMessage("Please wait." + " " + progress + "%" + "             ");
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn_images:
                onBackPressed();
                break;

            case R.id.btn_save:
                executeCutVideoCommand();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the screen is hidden; onResume resumes it.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver stays active for this
        // screen's whole lifetime.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

}
