/*
 * STAND-IN for UriSource of the MediaPlayer-Extended library (not served): a source that reads
 * a video from a uri. It only holds the uri; nothing here plays it.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource implements MediaSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
