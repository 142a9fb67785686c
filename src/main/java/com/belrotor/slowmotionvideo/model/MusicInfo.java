package com.belrotor.slowmotionvideo.model;

/**
 * A song that MediaStore knows: its title, file path and duration in milliseconds.
 */
public class MusicInfo {

    private String audioname;
    private String audiopath;
    private long duration;

    public MusicInfo(String audioname, String audiopath, long duration) {
        this.audioname = audioname;
        this.audiopath = audiopath;
        this.duration = duration;
    }

    public String getAudioname() {
        return audioname;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public long getDuration() {
        return duration;
    }
}
