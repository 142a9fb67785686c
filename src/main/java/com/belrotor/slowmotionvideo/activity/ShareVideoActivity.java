/*
 * Shows a finished video in a loop, scaled to fit its frame, and offers buttons that share the
 * file, save a copy of it, or leave the editing screens. The path arrives as the "VideoPath"
 * intent extra. onCreate reads it before findViews and playVideo run, because both the player and
 * every button handler use it. Each share method wraps the file in a FileProvider content URI and
 * sends it in an ACTION_SEND intent, either to a chooser or to one app's package; when that app
 * has no launch intent, it opens that app's Play Store page instead. Saving runs in a background
 * task, which shares the progress dialog and the oneTimeSave flag with saveFile.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for every button that findViews registers, so onClick tells them apart by view
 * id.
 */
public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareVideoActivity";

    private VideoView videoview;
    private TextView toolbarTitle;
    /**
     * Starts as "" so that playVideo's empty check catches a missing extra. It becomes null when
     * the extras bundle exists but has no "VideoPath" key, because Bundle.getString returns null
     * for an absent key.
     */
    private String videoInputPath = "";
    private ProgressDialog mProgressDialog;
    /**
     * 0 means nothing has been saved yet or the last copy failed. 1 means a copy has started or
     * has succeeded.
     */
    private int oneTimeSave = 0;
    private RelativeLayout videoLayout;
    private RelativeLayout rootView;
    private ImageView btnBack;
    private ImageView btnShare, btnShareTwitter, btnShareFacebook, btnShareMessanger, btnShareInstagram, btnShareWhatsApp;
    private ImageView btnShareDownlaod;
    private ImageView btnHome;
    private LinearLayout linearLayout7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        ViewGroup contentView = findViewById(android.R.id.content);
        setMyFont(contentView);

        // Ads are set up only when isPurchage returns false, and only while connected; offline,
        // the ad layout is hidden. When MainActivity's static adsClass is still null, a new
        // AdsClass is created and stored there, so later screens reuse it. The native ad appears
        // only when NativePriority is 1, but loadPriorityBaseAds(2) runs in both online branches.
        if (!isPurchage()) {
            final LinearLayout adsLayout = findViewById(R.id.adsLayout);
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, ShareVideoActivity.this);
                    }

                    MainActivity.adsClass.loadPriorityBaseAds(2);
                } else {
                    MainActivity.adsClass = new AdsClass(ShareVideoActivity.this);
                    if (ConstantFlag.NativePriority == 1) {
                        adsLayout.setVisibility(View.VISIBLE);
                        MainActivity.adsClass.loadGoogleNativeAds(adsLayout, ShareVideoActivity.this);
                    }
                    MainActivity.adsClass.loadPriorityBaseAds(2);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        }

        // Reads the path before findViews and playVideo run, since playVideo needs videoInputPath
        // at once.
        if (getIntent().getExtras() != null) {
            videoInputPath = getIntent().getExtras().getString("VideoPath");
        }

        findViews();
        playVideo();
    }

    /**
     * A null path does nothing and an empty path only logs. Otherwise the listeners resize the
     * view once it is prepared, then start playback and restart it on completion, which makes the
     * video loop. Any exception is printed and does not stop the activity.
     */
    private void playVideo() {
        try {
            if (videoInputPath != null) {
                if (videoInputPath.equals("")) {
                    Log.e(TAG, "onCreate: null path");
                } else {
                    videoview.setVideoPath(videoInputPath);
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            // Sizes come from the video's container at prepare time, when the
                            // layout has been measured.
                            int screenWidth = videoLayout.getWidth();
                            int screenHeight = videoLayout.getHeight();
                            float screenProportion = (float) screenWidth / (float) screenHeight;

                            int vWidth = mp.getVideoWidth();
                            int vHeight = mp.getVideoHeight();
                            float videoProportion = (float) vWidth / (float) vHeight;

                            ViewGroup.LayoutParams lp = videoview.getLayoutParams();
                            // Letterboxes the video to keep its aspect ratio. For example, with a
                            // 1080x1440 container (0.75) and a 1920x1080 video (1.78), the video
                            // is wider, so it becomes 1080 wide and 1080/1.78 = 607 high. With a
                            // 720x1280 video (0.5625), it is narrower, so it becomes 0.5625*1440 =
                            // 810 wide and 1440 high.
                            if (videoProportion > screenProportion) {
                                lp.width = screenWidth;
                                lp.height = (int) ((float) screenWidth / videoProportion);
                            } else {
                                lp.width = (int) (videoProportion * (float) screenHeight);
                                lp.height = screenHeight;
                            }
                            videoview.setLayoutParams(lp);
                            mp.start();
                        }
                    });
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Starts the same player again when playback ends, so the video
                            // repeats until the screen closes.
                            mp.start();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize all views
     */
    private void findViews() {
        rootView = findViewById(R.id.rootView);
        videoLayout = findViewById(R.id.videoLayout);
        videoview = findViewById(R.id.videoview);
        btnShare = findViewById(R.id.btnShare);
        btnShareTwitter = findViewById(R.id.btnShareTwitter);
        btnShareFacebook = findViewById(R.id.btnShareFacebook);
        btnShareMessanger = findViewById(R.id.btnShareMessanger);
        btnShareInstagram = findViewById(R.id.btnShareInstagram);
        btnShareWhatsApp = findViewById(R.id.btnShareWhatsApp);
        btnShareDownlaod = findViewById(R.id.btnShareDownlaod);
        btnBack = findViewById(R.id.btnBack);
        btnHome = findViewById(R.id.btnHome);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Save & Share");

        toolbarTitle.setTypeface(setBoldFont());
        linearLayout7 = findViewById(R.id.linearLayout7);
        btnHome.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareFacebook.setOnClickListener(this);
        btnShareMessanger.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
        btnShareWhatsApp.setOnClickListener(this);
        btnShareDownlaod.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share button calls rateDialog before sharing. The download button does not call it
        // here, because the save task calls rateDialog itself after a successful copy. The home
        // button first calls loadPriorityBaseAds(1) and then closes the editing screens.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnShare:
                rateDialog();
                shareVideo(videoInputPath);
                break;
            case R.id.btnShareTwitter:
                rateDialog();
                sendShareTwitter(videoInputPath, v);
                break;
            case R.id.btnShareFacebook:
                rateDialog();
                sendFacebookAppMsg(videoInputPath, v);
                break;
            case R.id.btnShareMessanger:
                rateDialog();
                sendFacebookMessanger(videoInputPath, v);
                break;
            case R.id.btnShareInstagram:
                rateDialog();
                sendInstagramAppMsg(videoInputPath, v);
                break;
            case R.id.btnShareWhatsApp:
                rateDialog();
                sendwhatsupVideo(videoInputPath, v);
                break;
            case R.id.btnShareDownlaod:
                saveFile(v);
                break;
            case R.id.btnHome:
                MainActivity.adsClass.loadPriorityBaseAds(1);
                closeAll();
                break;
        }
    }

    /**
     * Finishes the activities held in static fields of four other activity classes, then this one,
     * so the user returns past the whole editing flow.
     */
    private void closeAll() {
        MyVideoActivity.myVideoActivity.finish();
        VideoTrimmerActivity.videoTrimmerActivity.finish();
        VideoSpeedOldActivity.videoSpeedOldActivity.finish();
        VideoEditorActivity.videoEditorActivity.finish();
        finish();
    }

    /**
     * Share video
     *
     * @param filePath
     */
    public void shareVideo(String filePath) {
        // The authority string must match a FileProvider declared for this app.
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the provider's configured paths. The chooser lists every app that accepts a video/mp4
        // send.
        Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", new File(filePath));
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Share with Instagram
     *
     * @param filePath
     * @param v
     */
    public void sendInstagramAppMsg(String filePath, View v) {
        // A null launch intent is taken to mean Instagram is not installed. In that case, the
        // market URI opens its store page instead of sharing.
        Intent instagramLaunchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (instagramLaunchIntent != null) {
            // The URI is built only on the installed branch, so a missing app never touches the
            // file path.
            Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", new File(filePath));
            Intent instagramIntent = new Intent();
            instagramIntent.setAction(Intent.ACTION_SEND);
            instagramIntent.setType("video/mp4");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(instagramIntent);

        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(marketIntent);
        }
    }

    /**
     * Share with Facebook
     *
     * @param filePath
     * @param v
     */
    public void sendFacebookAppMsg(String filePath, View v) {
        // Unlike the Instagram and WhatsApp paths, this one builds the URI before checking whether
        // the app is installed. When the app is present, the intent is restricted to the Facebook
        // package and grants read access to the URI. It still goes through a chooser.
        Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", new File(filePath));
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setPackage("com.facebook.katana");

        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        boolean isAppInstalled = launchIntent != null;
        if (isAppInstalled) {
            facebookIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            facebookIntent.setType("video/mp4");
            facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(facebookIntent, "Share Gif."));
        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=com.facebook.katana"));
            startActivity(marketIntent);
        }
    }


    /**
     * Share with Facebook Messanger
     *
     * @param filePath
     * @param v
     */
    public void sendFacebookMessanger(String filePath, View v) {
        // Follows the same pattern as the Facebook method, aimed at the com.facebook.orca package.
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", file);
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setPackage("com.facebook.orca");

        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.facebook.orca");
        boolean isAppInstalled = launchIntent != null;
        if (isAppInstalled) {
            facebookIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            facebookIntent.setType("video/mp4");
            facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(facebookIntent, "Share Gif."));
        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=com.facebook.orca"));
            startActivity(marketIntent);
        }
    }

    /**
     * Share with Whatsapp
     *
     * @param filePath
     * @param v
     */
    public void sendwhatsupVideo(String filePath, View v) {
        // Looks up both packages at the start. The regular app wins when both exist, and the
        // business app is used only when the regular one is absent. With neither installed, only
        // the regular app's store page opens.
        Intent whtasaap = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent whatsaapbusiness = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");

        Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", new File(filePath));
        if (whtasaap != null) {
            Intent whtasaapIntent = new Intent();
            whtasaapIntent.setAction(Intent.ACTION_SEND);
            whtasaapIntent.setType("video/mp4");
            whtasaapIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whtasaapIntent.setPackage("com.whatsapp");
            whtasaapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(whtasaapIntent);
        } else if (whatsaapbusiness != null) {
            Intent whtasaapIntent = new Intent();
            whtasaapIntent.setAction(Intent.ACTION_SEND);
            whtasaapIntent.setType("video/mp4");
            whtasaapIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whtasaapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whtasaapIntent.setPackage("com.whatsapp.w4b");
            startActivity(whtasaapIntent);
        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(marketIntent);
        }
    }

    /**
     * Share with Twitter
     *
     * @param videoPath
     * @param v
     */
    private void sendShareTwitter(String videoPath, View v) {
        // When Twitter is installed, the method searches for an activity that accepts the share
        // and whose class name contains "twitter", then targets it directly. If no class name
        // matches, the loop ends and nothing starts. An ActivityNotFoundException from either
        // branch shows the toast instead of crashing.
        try {
            Uri uri = FileProvider.getUriForFile(ShareVideoActivity.this, "com.belrotor.slowmotionvideo", new File(videoPath));
            Intent twitterIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android");
            if (twitterIntent != null) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                shareIntent.setType("video/mp4");

                // MATCH_DEFAULT_ONLY keeps only the activities that can receive implicit intents
                // carrying CATEGORY_DEFAULT, which is what startActivity would resolve.
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(shareIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo ri : resolveInfos) {
                    if (ri.activityInfo.name.contains("twitter")) {
                        shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareIntent);
                        break;
                    }
                }
            } else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setData(Uri.parse("market://details?id=com.twitter.android"));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(marketIntent);
            }
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save file into phone storage
     *
     * @param v
     */
    private void saveFile(View v) {
        mProgressDialog = new ProgressDialog(ShareVideoActivity.this);
        mProgressDialog.setMessage(getResources().getString(
                R.string.loader_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // mutate gives this drawable its own state, so the accent tint does not spread to other
        // ProgressBars that share the same drawable.
        Drawable drawable = new ProgressBar(ShareVideoActivity.this).getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(ShareVideoActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.show();
        // Only the first tap starts a copy; later taps show "File Already Saved". The flag is set
        // before the background copy starts, and a failed copy clears it again.
        if (oneTimeSave == 0) {
            oneTimeSave = 1;
            saveVideoFile(videoInputPath, v);
        } else {
            mProgressDialog.dismiss();
            Snackbar.make(v, "File Already Saved", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * This method called to save video file into phone storage.
     * @param myPath
     * @param view
     */
    private void saveVideoFile(String myPath, View view) {
        // The empty string passed to execute is ignored. doInBackground gets its source path and
        // view through the constructor instead.
        new saveVideoFile(myPath, view).execute("");
    }

    /**
     * Copy the video into the SlowMotion/Video folder in background
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        String videoPath, savedPath;
        View v;

        public saveVideoFile(String myPath, View view) {
            videoPath = myPath;
            v = view;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {

                // Opens the source before building the destination. If the source cannot be
                // opened, the task returns false before any output file is created.
                fis = new FileInputStream(videoPath);
                // The file name is "VID_" plus the current time in milliseconds plus ".mp4". It is
                // appended to the path makeSubAppFolder returns for the "Video" subfolder of
                // "SlowMotion", so each save makes a new file.
                savedPath = makeSubAppFolder(makeAppFolder("SlowMotion"),
                        "Video")
                        + "/VID_" + System.currentTimeMillis() + ".mp4";
                fos = new FileOutputStream(savedPath);

                // Copies in chunks of 1024 bytes until read returns -1 at end of file. Each write
                // passes len, so a short last chunk writes only the bytes actually read.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }

                // The streams are closed before the gallery insert so the whole file is on disk
                // first. The closeQuietly calls in finally then cover the paths that throw, and
                // ignore any IOException.
                fis.close();
                fos.close();
                // An exception raised in addVideoToGallery or rateDialog falls into the same
                // catch, so the task then returns false.
                addVideoToGallery(savedPath);
                ShareVideoActivity.this.rateDialog();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(fos);
            }

            // This point is reached only when the copy, the gallery insert and rateDialog all
            // finished without throwing.
            return true;
        }

        /**
         * Register the video in the media store so that user can see it in the gallery
         *
         * @param imagePath
         */
        public void addVideoToGallery(String imagePath) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, new File(imagePath).getName());
            values.put(MediaStore.Video.Media.DESCRIPTION, "video");
            values.put(MediaStore.Video.Media.DATA, imagePath);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // Bucket id is the hash of the lower-cased folder path, so videos saved in the same
            // folder share one album.
            values.put(MediaStore.Video.Media.BUCKET_ID, new File(imagePath).getParent().toLowerCase(Locale.US).hashCode());
            // The album name is the copy's folder name, lower-cased in the US locale to match the
            // lower-cased path that the bucket id is hashed from.
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, new File(imagePath).getParentFile().getName().toLowerCase(Locale.US));
            values.put(MediaStore.Video.Media.DATA, imagePath);

            ContentResolver cr = ShareVideoActivity.this.getContentResolver();
            cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            MainActivity.adsClass.showFacebookFullscreenAds();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            mProgressDialog.dismiss();
            super.onPostExecute(aBoolean);
            if (!aBoolean) {
                // A failed copy may be tried again.
                oneTimeSave = 0;
            }
            Snackbar.make(v, aBoolean ? "File Saved" : "File Not Saved", Snackbar.LENGTH_SHORT).show();
        }
    }


}
