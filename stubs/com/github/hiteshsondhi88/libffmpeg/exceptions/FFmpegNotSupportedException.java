/*
 * STAND-IN for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg), whose served AAR
 * only carries an ffmpeg binary for Android devices: thrown when ffmpeg can't run here.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
