package com.belrotor.slowmotionvideo.activity; // TEMP SHELL
public class VideoSpeedOldActivity extends BaseActivity {
    public static VideoSpeedOldActivity videoSpeedOldActivity;
}
