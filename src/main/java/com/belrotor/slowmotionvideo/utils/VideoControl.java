package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Durations for the ffmpeg progress messages.
 */
public class VideoControl {

    /**
     * The video's duration in milliseconds, or 0 when it can't be read.
     */
    public static long getDuration(Context context, Uri uri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns ffmpeg's "HH:MM:SS.cc" time into milliseconds; "N/A" and other text give 0.
     */
    public static double progressDurationInMs(String time) {
        try {
            String[] parts = time.trim().split(":");
            return (Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
