/*
 * STAND-IN for DashSource of the MediaPlayer-Extended library (not served): the type of a DASH
 * stream source. Nothing here makes one; the app only tests for it.
 */
package net.protyposis.android.mediaplayer.dash;

import net.protyposis.android.mediaplayer.MediaSource;

public class DashSource implements MediaSource {
}
