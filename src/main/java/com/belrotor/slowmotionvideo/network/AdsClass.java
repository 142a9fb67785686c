package com.belrotor.slowmotionvideo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;

/**
 * STAND-IN for the ad networks (Google and Facebook ads), which can't be had here: the load and
 * show methods that the screens call load and show no ad and grant nothing. onRewarded is the
 * app's own reward handler, the method the ad network calls once a user has watched a rewarded
 * video; nothing here calls it.
 */
public class AdsClass {

    private Context context;
    private Preferenc preferenc;

    public AdsClass(Context context) {
        this.context = context.getApplicationContext();
        preferenc = new Preferenc(this.context);
    }

    public void loadFacebookNativeAds(Activity activity, LinearLayout adsLayout, int height) {
    }

    public void loadGoogleNativeAds(LinearLayout adsLayout, Activity activity) {
    }

    public void loadPriorityBaseAds(int priority) {
    }

    public void loadGoogleVideoAds() {
    }

    public void showVideoAds() {
    }

    public void showFacebookFullscreenAds() {
    }

    /**
     * A watched rewarded video unlocks the emoji stickers when the editor asked for it
     * (IS_EMOJI_VIDEO_ADS is 2), else the filter that VideoFilterAdapter stored under
     * UnlockFilterPosition, and tells VideoFilterActivity to rebuild its list.
     */
    public void onRewarded() {
        if (preferenc.getInt(ConstantFlag.IS_EMOJI_VIDEO_ADS, 0) == 2) {
            preferenc.putInt(ConstantFlag.UnlockEmoji, 1);
            preferenc.putInt(ConstantFlag.IS_EMOJI_VIDEO_ADS, 0);
            if (VideoEditorActivity.btnAddSticker != null) {
                VideoEditorActivity.btnAddStickerLocked.setVisibility(View.GONE);
                VideoEditorActivity.btnAddSticker.setVisibility(View.VISIBLE);
            }
        } else {
            int position = preferenc.getInt(ConstantFlag.UnlockFilterPosition, 0);
            context.getSharedPreferences("unlockFilter", 0).edit()
                    .putBoolean("unlockFilter_" + position, true).commit();
            Intent intent = new Intent(context.getPackageName() + ".USER_ACTION");
            intent.putExtra(ConstantFlag.FilterActivity_Key, ConstantFlag.FilterActivity);
            context.sendBroadcast(intent);
        }
    }
}
