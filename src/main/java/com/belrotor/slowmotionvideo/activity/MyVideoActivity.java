/*
 * Shows the device's videos in a two-column grid and, for non-purchasing users who are online,
 * loads ads through an AdsClass instance shared on MainActivity. onCreate sets up the window, ads,
 * back button and fonts, then calls initVideo, which fetches the list from MediaQuery and hands it
 * to setVideoAdapter. setVideoAdapter builds a fresh adapter over the current videoItemList each
 * time it runs. The inner AsyncTask can rebuild that list straight from MediaStore, inserting an
 * ad placeholder before every fifteenth mp4, and then calls setVideoAdapter again.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.VideoGridAdapter;
import com.belrotor.slowmotionvideo.model.VideoItem;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.MediaQuery;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MyVideoActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    private TextView toolbarTitle;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    /**
     * Assigned in every onCreate, so it always points at the most recently created instance of
     * this activity.
     */
    public static MyVideoActivity myVideoActivity;
    private VideoGridAdapter videoGridAdapter;
    private ArrayList<VideoItem> videoItemList;
    private MediaQuery mediaQuery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is applied before the content view is inflated, so the first layout
        // already uses the full window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideoactivity);

        myVideoActivity = this;

        // Ads are handled only when not purchased. When connected, the native ad is shown only if
        // NativePriority is 1, while loadPriorityBaseAds(2) runs either way. When offline, the ad
        // area is hidden.
        if (!isPurchage()) {
            LinearLayout adsLayout = findViewById(R.id.adsLayout);
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadFacebookNativeAds(this, adsLayout, 50);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                } else {
                    // Storing the new instance in MainActivity's static field lets later screens
                    // reuse it instead of creating another.
                    MainActivity.adsClass = new AdsClass(MyVideoActivity.this);
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadFacebookNativeAds(this, adsLayout, 50);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        }

        btnBack = findViewById(R.id.close_btn_images);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        // This must come after setContentView, because initVideo looks up the RecyclerView from
        // the inflated layout.
        initVideo();
    }

    private void initVideo() {
        recyclerView = findViewById(R.id.recyclerView);
        mediaQuery = new MediaQuery(this);
        // The list is read on the main thread here. The AsyncTask below offers a background path
        // that replaces this same field.
        videoItemList = mediaQuery.getAllVideo();
        setVideoAdapter();
    }

    private void setVideoAdapter() {
        videoGridAdapter = new VideoGridAdapter(videoItemList, this, "Gallery", false, false);
        // With two spans per row, an item given span 2 occupies a whole row and pushes the next
        // item onto a new row.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 take the full row, the rest take one column
                switch (videoGridAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(videoGridAdapter);
    }

    /**
     * Returns null; its only output is the rebuilt videoItemList field and the adapter recreated
     * from it.
     */
    private class getVideo extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            // The field gets a new list, so an adapter built earlier keeps pointing at the old
            // list until setVideoAdapter runs again.
            videoItemList = new ArrayList<VideoItem>();
            int counter = 1;
            String[] proj = {MediaStore.Video.Media.DATA};

            // Any defaultVideo.mp4 in the app's external files directory is deleted before the
            // media query runs.
            File file_delete = new File(getExternalFilesDir(null).getPath() + "/defaultVideo.mp4");
            if (file_delete.exists()) {
                file_delete.delete();
                Log.e(TAG, "doInBackground: delete temp video  " + file_delete.getPath());
            }
            String[] proj_new = new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION
            };
            // Rows arrive newest first. The projection order fixes the indexes read below: 0 is
            // the id, 1 the path, 2 the display name and 3 the size.
            Cursor videos = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj_new, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            try {
                while (videos.moveToNext()) {
                    Uri mUri = Uri.parse(videos.getString(videos.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    long duration = videos.getLong(videos.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

                    File fileCheck = new File(mUri.getPath());
                    // Rows whose file is missing on disk, or whose duration is zero or negative,
                    // are skipped and only logged.
                    if (fileCheck.exists() && duration > 0) {
                        String extension = FilenameUtils.getExtension(fileCheck.getAbsolutePath());
                        try {
                            // Only the exact extensions "mp4" and "MP4" pass; a mixed-case name
                            // such as "Mp4" falls through to the other-format log.
                            if (extension.equals("mp4") || extension.equals("MP4")) {
                                boolean addview = false;
                                // counter starts at 1 and rises once per accepted mp4, so the
                                // 15th, 30th and later multiples set addview. For example, with
                                // ads on, the first 14 videos fill indexes 0 to 13, the
                                // placeholder takes 14 and the 15th video takes 15.
                                if (counter % 15 == 0) {
                                    addview = true;
                                }
                                counter++;

                                if (addview) {
                                    // When purchased or offline, a fifteenth video is added like
                                    // any other, with no placeholder.
                                    if (isPurchage()) {
                                        VideoItem videoItem = new VideoItem(videos.getString(0), videos.getString(1), videos.getString(2), videos.getLong(3));
                                        videoItemList.add(videoItem);
                                    } else if (ConnectivityReceiver.isConnected()) {
                                        // The placeholder has "adsView" in every text field and
                                        // size 0, and is placed ahead of the real video it
                                        // precedes.
                                        VideoItem videoView_item = new VideoItem("adsView", "adsView", "adsView", 0L);
                                        videoItemList.add(videoView_item);
                                        VideoItem videoItem = new VideoItem(videos.getString(0), videos.getString(1), videos.getString(2), videos.getLong(3));
                                        videoItemList.add(videoItem);
                                    } else {
                                        VideoItem videoItem = new VideoItem(videos.getString(0), videos.getString(1), videos.getString(2), videos.getLong(3));
                                        videoItemList.add(videoItem);
                                    }
                                } else {
                                    VideoItem videoItem = new VideoItem(videos.getString(0), videos.getString(1), videos.getString(2), videos.getLong(3));
                                    videoItemList.add(videoItem);
                                }
                            } else {
                                Log.e(TAG, "Other Format: " + extension);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Exception run: " + e);
                        }
                    } else {
                        Log.e(TAG, "doInBackground: file not exist or duration 0");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "doInBackground: " + e);
            } finally {
                // The cursor is closed only if the query returned one and it is still open, and
                // the adapter is rebuilt only in that case.
                if (videos != null) {
                    if (!videos.isClosed()) {
                        videos.close();
                        setVideoAdapter();
                        Log.e(TAG, "doInBackground: complate");
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs after doInBackground finishes and rebuilds the adapter over the list that
            // doInBackground produced.
            setVideoAdapter();
        }
    }

}
