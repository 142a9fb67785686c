package com.belrotor.slowmotionvideo.model;

/**
 * One row of the video gallery. The last value is the video's duration in milliseconds when
 * MediaQuery fills it.
 */
public class VideoItem {

    private String id;
    private String path;
    private String name;
    private long duration;

    public VideoItem(String id, String path, String name, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
