package net.protyposis.android.mediaplayer.dash; // TEMP SHELL
public class DashSource implements net.protyposis.android.mediaplayer.MediaSource {}
