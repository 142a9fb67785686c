/*
 * Binds each VideoItem to a grid cell with a Glide thumbnail and a duration label, and turns a tap
 * into a copyVideoFile task. The task shows a non-cancelable progress dialog on the UI thread and
 * copies the file on a background thread. Back on the UI thread it closes the dialog and, only if
 * the copy succeeded, opens VideoTrimmerActivity on the copy with a slide transition. The list and
 * activity given to the constructor are kept as passed and read again on every bind and tap.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.BaseActivity;
import com.belrotor.slowmotionvideo.activity.VideoTrimmerActivity;
import com.belrotor.slowmotionvideo.model.VideoItem;
import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The gallery grid: each video with its thumbnail and mm:ss duration. A tap copies the video to
 * the temp file defaultVideo.mp4, since the trimmer deletes its input, and opens the trimmer on
 * that copy.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: each bind indexes straight into it and getItemCount reads its
     * current size.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * Used for Glide, the dialog, the external files directory and starting the trimmer, so it
     * must outlive any running copy task.
     */
    private Activity activity;

    /**
     * The gallery passes "Gallery", false, false as the last three values; this grid needs none
     * of them.
     */
    public VideoGridAdapter(ArrayList<VideoItem> videoItems, Activity activity, String from,
                            boolean isSelect, boolean isMultiSelect) {
        this.videoItems = videoItems;
        this.activity = activity;
    }

    /**
     * Every row is a video, which takes one column.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gridrow, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoItem videoItem = videoItems.get(position);
        long duration = videoItem.getDuration();
        // Minutes are not wrapped at an hour. For example, 125000 ms gives 2 minutes and 125 % 60
        // = 5 seconds, so "02:05"; 3725000 ms gives "62:05".
        holder.txtDuration.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) % 60));
        // The placeholder shows until Glide has a frame from the file path.
        Glide.with(activity).load(Uri.fromFile(new File(videoItem.getPath()))).centerCrop()
                .placeholder(R.drawable.video_place_holder).into(holder.imgThumb);
        // A new listener is set on every bind, replacing the one from the holder's earlier item,
        // so a recycled cell always opens its current video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "" argument is never read; doInBackground uses the path given to the
                // constructor.
                new copyVideoFile(videoItem.getPath()).execute("");
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    private class copyVideoFile extends AsyncTask<String, Void, File> {
        String videoPath;
        ProgressDialog progressDialog;

        copyVideoFile(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.apply_loader));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected File doInBackground(String... strings) {
            // The name is fixed, so each tap overwrites the previous copy.
            File copy = new File(activity.getExternalFilesDir(null), "defaultVideo.mp4");
            try {
                FileUtils.copyFile(new File(videoPath), copy);
                return copy;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File copy) {
            // Dismissed before the null check so that a failed copy also releases the screen.
            progressDialog.dismiss();
            if (copy != null) {
                activity.startActivity(new Intent(activity, VideoTrimmerActivity.class)
                        .setData(BaseActivity.getVideoContentUri(activity, copy)));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    /**
     * Looks up both views once per inflated row, so binds reuse them instead of searching the
     * layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtDuration;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            txtDuration = itemView.findViewById(R.id.txtDuration);
        }
    }
}
