package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the video and makes it slower at the chosen speed. It stays open under the editor, so
 * the editor's back comes here to try another speed; ShareVideoActivity finishes it.
 */
public class VideoSpeedOldActivity extends BaseActivity implements View.OnClickListener {

    public static VideoSpeedOldActivity videoSpeedOldActivity;
    private VideoView videoView;
    private ImageView btnBack, btnSave;
    private TextView toolbarTitle;
    private LinearLayout speedLayout;
    private String videoInputPath = null;
    private String outputPath = null;
    private long durationInMs;
    private boolean hasAudio;
    // The speed chosen in speedLayout; each choice carries its speed as its tag.
    private float speed = 0.5f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videospeed);
        videoSpeedOldActivity = this;

        Uri videoUri = getIntent().getData();
        videoInputPath = convertMediaUriToPath(videoUri);
        durationInMs = VideoControl.getDuration(this, videoUri);
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(videoInputPath);
            hasAudio = "yes".equals(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            metaRetriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }

        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        videoView = findViewById(R.id.videoview);
        speedLayout = findViewById(R.id.speedLayout);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        videoView.setVideoPath(videoInputPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView keeps the video's aspect ratio itself; the preview loops.
                mp.setLooping(true);
                videoView.start();
            }
        });

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        for (int i = 0; i < speedLayout.getChildCount(); i++) {
            speedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speed = Float.parseFloat((String) v.getTag());
                    markSpeed();
                }
            });
        }
        markSpeed();

        loadFFmpeg();
    }

    /**
     * Shows the chosen speed in the accent colour and the others in black.
     */
    private void markSpeed() {
        for (int i = 0; i < speedLayout.getChildCount(); i++) {
            TextView speedText = (TextView) speedLayout.getChildAt(i);
            boolean selected = Float.parseFloat((String) speedText.getTag()) == speed;
            speedText.setTextColor(getResources().getColor(selected ? R.color.colorAccent : R.color.black));
        }
    }

    /**
     * setpts stretches the video by 1/speed; atempo slows the sound by the same factor. One
     * atempo goes no lower than 0.5, so 0.25 becomes "atempo=0.5,atempo=0.5".
     */
    private void executeSpeedCommand() {
        outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/" + "Vid_" + System.currentTimeMillis() + ".mp4";
        List<String> command = new ArrayList<>(Arrays.asList("-y", "-i", videoInputPath,
                "-filter:v", "setpts=" + (1 / speed) + "*PTS"));
        if (hasAudio) {
            String atempo = "";
            float tempo = speed;
            while (tempo < 0.5f) {
                atempo += "atempo=0.5,";
                tempo /= 0.5f;
            }
            command.add("-filter:a");
            command.add(atempo + "atempo=" + tempo);
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-preset", "superfast", outputPath));
        // The output lasts durationInMs / speed, e.g. 4000 ms for 2000 ms at 0.5x.
        runFFmpeg(command.toArray(new String[0]), durationInMs / speed, videoView, new Runnable() {
            @Override
            public void run() {
                // The input stays: the editor's back returns here for another speed.
                Intent intent = new Intent(VideoSpeedOldActivity.this, VideoEditorActivity.class);
                intent.putExtra("VideoPath", outputPath);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnSave:
                executeSpeedCommand();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
