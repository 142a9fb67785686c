/*
 * Lists the device's external videos, newest first, as VideoItems holding the file path and the
 * duration in milliseconds. It keeps only files that exist on disk and have an mp4 or MP4
 * extension. It also reports whether the purchase flag is saved. The cursor and result list are
 * instance fields that every getAllVideo call replaces, so concurrent calls on one instance share
 * them.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.belrotor.slowmotionvideo.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MediaQuery {

    private static final String TAG = "MediaQuery";
    private Context context;
    private Cursor cursor;
    private ArrayList<VideoItem> videoItems;
    private Preferenc preferenc;

    public MediaQuery(Context context) {
        this.context = context;
        preferenc = new Preferenc(context);
    }

    public ArrayList<VideoItem> getAllVideo() {

        // Only the file-path column is requested, and rows are sorted by DATE_ADDED descending.
        String[] projection = {MediaStore.Video.Media.DATA};
        cursor = context.getApplicationContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");

        videoItems = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Read per row. If a video's duration can't be read, it stays 0.
            long df = 0;
            try {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // A bare path has no scheme, so getPath below returns the path unchanged.
                Uri AbsoluteUri = Uri.parse(path);

                File file = new File(AbsoluteUri.getPath());
                if (file.exists()) {
                    String ext = FilenameUtils.getExtension(file.getAbsolutePath());
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, AbsoluteUri);
                        String duration =
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        // METADATA_KEY_DURATION is a millisecond string, so "12345" gives 12345. A
                        // null or non-numeric value throws here, the catch logs it, and df stays
                        // 0.
                        df = Integer.parseInt(duration);
                    } catch (Exception e) {
                        Log.e(TAG, "getAllVideo: ");
                    }
                    try {
                        // The match is case-sensitive apart from these two spellings: "clip.MP4"
                        // is kept, but "clip.Mp4" and "clip.mov" are skipped.
                        if (ext.equals("mp4") || ext.equals("MP4")) {
                            VideoItem videoItem = new VideoItem("", file.getPath(), "", df);
                            videoItems.add(videoItem);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getAllVideo: " + e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getAllVideo: " + e);
            }
        }
        cursor.close();
        return videoItems;
    }

    /**
     * Runs the full query and per-file metadata read just to count, so it costs as much as
     * getAllVideo.
     */
    public int getVideoCount() {
        return getAllVideo().size();
    }

    public boolean isPurchage() {
        // True only for the exact stored string "yes".
        return preferenc.getString(ConstantFlag.ispurchase).equals("yes");
    }
}
