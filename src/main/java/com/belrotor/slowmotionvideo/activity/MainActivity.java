/*
 * Sets up the start screen and gates the video gallery on storage permission. A tap on btnMyVideo
 * opens MyVideoActivity at once when write access is already held. Otherwise it asks for read and
 * write access, and onRequestPermissionsResult opens the gallery once the answer comes back
 * granted. Both paths end in openMyVideo, which also plays the slide transition.
 */
package com.belrotor.slowmotionvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.service.TimeServices;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;

/**
 * The start screen: it makes the ad helper that the other screens share, starts the daily
 * reminder, and opens the video gallery once storage may be read.
 */
public class MainActivity extends BaseActivity {

    /**
     * Reassigned on every onCreate of this screen and stays null until the first one runs.
     */
    public static AdsClass adsClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen flag goes on the window before super.onCreate and setContentView, so the
        // layout is built full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adsClass = new AdsClass(this);
        startService(new Intent(this, TimeServices.class));

        setMyFont(findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());
        findViewById(R.id.btnMyVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only write access is checked here, while both read and write are requested
                // below.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openMyVideo();
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConstantFlag.PERMISSION_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request lists READ then WRITE, so the last result is WRITE's, matching the check
        // made before asking. An empty result, which a cancelled request can give, opens nothing.
        if (requestCode == ConstantFlag.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
            openMyVideo();
        }
    }

    /**
     * Shared by both paths to the gallery; the slide animation is set right after startActivity so
     * it applies to that transition.
     */
    private void openMyVideo() {
        startActivity(new Intent(this, MyVideoActivity.class));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
