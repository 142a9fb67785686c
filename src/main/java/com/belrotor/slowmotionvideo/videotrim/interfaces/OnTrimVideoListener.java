package com.belrotor.slowmotionvideo.videotrim.interfaces;

import android.net.Uri;

/**
 * What K4LVideoTrimmerNew tells its screen. Positions are in milliseconds.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void getPosition(float startMs, float endMs, boolean hasAudio);

    void cancelAction();

    void skipAction();

    void onError(String message);
}
