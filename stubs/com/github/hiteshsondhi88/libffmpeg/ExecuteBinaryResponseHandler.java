/*
 * STAND-IN for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg): hears one ffmpeg
 * command, on the UI thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output; progress lines carry "time=". */
    public void onProgress(String message) {
    }

    /** The command exited with 0; message is its whole output. */
    public void onSuccess(String message) {
    }

    /** The command failed or could not start; message is its output. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
