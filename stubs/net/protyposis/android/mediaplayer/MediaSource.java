package net.protyposis.android.mediaplayer; // TEMP SHELL
public interface MediaSource {}
