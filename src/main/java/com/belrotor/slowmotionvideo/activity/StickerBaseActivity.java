/*
 * Hosts a looping video with a StickerView sized to sit exactly over its picture, and turns the
 * stickers into a video overlay on save. A subclass calls setUpStickerScreen once in its onCreate,
 * after super.onCreate. That call fills the input path, duration, video size and rotation and
 * loads ffmpeg, and onClick, onPause and onResume rely on those fields being set. Save draws the
 * StickerView into a bitmap scaled to the video's stored size, writes it as a PNG and hands an
 * overlay command to runFFmpeg, whose success callback swaps the editor over to the new file.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the text and sticker screens share: the video playing under a StickerView, the toolbar, and
 * Save, which burns the stickers into the video with ffmpeg the way VideoFilterActivity burns a
 * filter, then reopens the editor on the result.
 */
public abstract class StickerBaseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StickerBaseActivity";
    private RelativeLayout mRelativeLayout;
    private VideoView videoView;
    private StickerView mStickerView;
    private String videoInputPath = null;
    /**
     * Set when Save builds the command, and read by the success callback to reopen the editor on
     * the new file.
     */
    private String outputPath = null;
    /**
     * Length of the input, which the overlay keeps as the output's length; runFFmpeg divides
     * progress by it.
     */
    private long durationInMs;
    private int vidHeight, vidWidth;
    /**
     * Rotation metadata as text, e.g. "90"; String.valueOf turns a missing value into "null",
     * which Save treats as unrotated.
     */
    private String rotation;

    /**
     * Shows the layout full screen with the given title, plays the video of "VideoPath" under the
     * layout's StickerView and returns that view.
     */
    protected StickerView setUpStickerScreen(int layout, String title) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layout);

        // The caller must put a file path in "VideoPath": the duration reads it as a path-only
        // uri, and setVideoPath and MediaMetadataRetriever take it as it is.
        videoInputPath = getIntent().getStringExtra("VideoPath");
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoInputPath));

        mRelativeLayout = findViewById(R.id.videoLayout);
        videoView = findViewById(R.id.videoview);
        mStickerView = findViewById(R.id.sticker_view);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(title);
        findViewById(R.id.close_btn_images).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());
        videoView.setVideoPath(videoInputPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fits the video inside the layout with its aspect ratio, and the StickerView over
                // exactly the picture, so the stickers land where they were placed.
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Example: a 1920x1080 video (ratio 1.78) in a 1080x1500 layout (ratio 0.72) is
                // wider, so it gets 1080 wide and 1080 / 1.78 ≈ 607 high. A relatively taller
                // video is fit to the full height instead.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                // The same params object gives the StickerView the picture's exact size, which
                // executeStickerCommand later scales from.
                mStickerView.setLayoutParams(lp);
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts on completion so the preview keeps looping while stickers are placed.
                mp.start();
            }
        });

        // Runs before returning, so size and rotation are known before Save can be tapped.
        gettingVideoDimension(videoInputPath);
        loadFFmpeg();
        return mStickerView;
    }

    /**
     * Fills vidHeight, vidWidth and rotation from the file. On an IllegalArgumentException or
     * IOException, they keep their previous values.
     */
    private void gettingVideoDimension(String path) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);

            vidHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            rotation = String.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            metaRetriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the StickerView into a PNG at the video's displayed size and lays it over the whole
     * video with ffmpeg.
     */
    private void executeStickerCommand() {
        // With no sticker there is nothing to burn, so Save stops here without running ffmpeg.
        if (mStickerView.getStickerCount() == 0) {
            Toast.makeText(getApplicationContext(), "Please add atleast one sticker", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drawn at the view's on-screen size, which onPrepared matched to the picture, so sticker
        // positions scale proportionally to the video's size below.
        Bitmap stickers = Bitmap.createBitmap(mStickerView.getWidth(), mStickerView.getHeight(), Bitmap.Config.ARGB_8888);
        mStickerView.draw(new Canvas(stickers));
        Bitmap overlayBitmap;
        // Rotated videos store width and height swapped; ffmpeg overlays on the turned picture.
        if (rotation.equals("90") || rotation.equals("270")) {
            // E.g. a clip stored 1920x1080 with rotation 90 gets a 1080-wide, 1920-high overlay.
            overlayBitmap = Bitmap.createScaledBitmap(stickers, vidHeight, vidWidth, true);
        } else {
            overlayBitmap = Bitmap.createScaledBitmap(stickers, vidWidth, vidHeight, true);
        }

        // A fixed name in the storage root, so each save overwrites the last PNG.
        // Try-with-resources closes the stream even when writing fails.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fx_sticker.PNG");
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (IOException e) {
            Log.e(TAG, "executeStickerCommand: " + e);
            Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
            // Without the PNG there is no overlay input, so ffmpeg is not started.
            return;
        }

        // The millisecond timestamp keeps each output name distinct in SlowMotion/Video.
        outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/" + "Vid_" + System.currentTimeMillis() + ".mp4";
        // overlay=0:0 aligns the PNG's top-left with the video's, and since the PNG matches the
        // video size it covers the frame. The video is re-encoded with libx264, -c:a copy keeps
        // the sound as is, and -y overwrites an existing output.
        String[] command = new String[]{"-y", "-i", videoInputPath, "-i", file.getAbsolutePath(), "-filter_complex", "overlay=0:0",
                "-c:v", "libx264", "-preset", "superfast", "-c:a", "copy", outputPath};
        // The duration passes unchanged because an overlay keeps the length, so progress reads 50%
        // at the input's midpoint.
        runFFmpeg(command, durationInMs, videoView, new Runnable() {
            @Override
            public void run() {
                // As after a filter: the input leaves the disk and MediaStore, and the editor
                // reopens on the new video.
                deleteFile(videoInputPath);
                deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));
                // A live editor must exist here; it is finished before the new one starts on the
                // output.
                VideoEditorActivity.videoEditorActivity.finish();
                Intent intent = new Intent(StickerBaseActivity.this, VideoEditorActivity.class);
                intent.putExtra("VideoPath", outputPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Closing this screen too leaves the fresh editor showing.
                StickerBaseActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn_images:
                onBackPressed();
                break;

            case R.id.btn_save:
                executeStickerCommand();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview pauses while hidden, and onResume picks it back up.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }
}
