/*
 * Inflates view_trimmer and ties its VideoView, VideoSliceSeekBar and time label together. Each
 * thumb change rewrites the label and seeks the video to the left thumb, and the three buttons
 * forward to the OnTrimVideoListener. setVideoURI reads the duration and audio flag, starts
 * playback and sets the range, so setMaxDuration and setOnTrimVideoListener must be called before
 * it. Save reports the bar's thumbs directly, which are milliseconds because the bar's maximum is
 * the duration in ms.
 */
package com.belrotor.slowmotionvideo.videotrim.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;
import com.belrotor.slowmotionvideo.videotrim.interfaces.OnTrimVideoListener;

/**
 * Plays the video and lets the user pick a start and an end on a VideoSliceSeekBar; Save, Skip
 * and Cancel are passed to the OnTrimVideoListener. Positions are in milliseconds.
 */
public class K4LVideoTrimmerNew extends FrameLayout {
    private static final String TAG = "K4LVideoTrimmerNew";

    private VideoView mVideoView;
    private VideoSliceSeekBar mSeekBar;
    private TextView mTextTime;
    private OnTrimVideoListener mOnTrimVideoListener;
    /**
     * Stays 0 unless set; then the right thumb starts at min(duration, 0) = 0.
     */
    private int mMaxDuration;
    /**
     * Filled by setVideoURI and passed on with the positions when Save is pressed.
     */
    private boolean mHasAudio;

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mSeekBar = findViewById(R.id.trimSeekBar);
        mTextTime = findViewById(R.id.textTime);

        findViewById(R.id.btnSaveTrim).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTrimStarted is called before getPosition; the int thumbs are widened to float.
                mOnTrimVideoListener.onTrimStarted();
                mOnTrimVideoListener.getPosition(mSeekBar.getLeftProgress(), mSeekBar.getRightProgress(), mHasAudio);
            }
        });
        findViewById(R.id.btnSkip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.skipAction();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.cancelAction();
            }
        });
        mSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                mTextTime.setText(formatTime(leftThumb) + " - " + formatTime(rightThumb));
                // Also runs for both setter calls inside setVideoURI, so a new video is sought to
                // its start.
                mVideoView.seekTo(leftThumb);
            }
        });
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    /**
     * Starts the video and sets the range to the whole video, or its first mMaxDuration ms. The
     * duration is read here, not in onPrepared.
     */
    public void setVideoURI(Uri uri, Context context) {
        int duration;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The audio key is absent when there is no audio track; comparing with "yes" first
            // turns that into false.
            mHasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            retriever.release();
        } catch (Exception e) {
            Log.e(TAG, "setVideoURI: ", e);
            // On failure nothing is played and the bar keeps its earlier range and thumbs.
            mOnTrimVideoListener.onError("Can't read the video");
            return;
        }
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        // The maximum goes in before the thumbs so they are placed on the new scale. Example: a
        // 45000 ms video with a maximum of 30000 gives the range 0..30000 and the label "00:00 -
        // 00:30".
        mSeekBar.setMaxValue(duration);
        mSeekBar.setLeftProgress(0);
        mSeekBar.setRightProgress(Math.min(duration, mMaxDuration));
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTime.setVisibility(visible ? VISIBLE : GONE);
    }

    private static String formatTime(int ms) {
        // Seconds are truncated and minutes are not wrapped: 125500 ms gives "02:05".
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
