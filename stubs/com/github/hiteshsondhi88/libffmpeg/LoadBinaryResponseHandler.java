/*
 * STAND-IN for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg): hears whether
 * ffmpeg can run.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
