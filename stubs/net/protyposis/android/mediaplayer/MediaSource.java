/*
 * STAND-IN for MediaSource of the MediaPlayer-Extended library (net.protyposis.android.mediaplayer),
 * which is not served. The app only passes sources along and tests their type.
 */
package net.protyposis.android.mediaplayer;

public interface MediaSource {
}
