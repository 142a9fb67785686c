package com.belrotor.slowmotionvideo.utils;
// TEMP SHELL: to be replaced by the full implementation.
import android.content.Context;
import android.net.Uri;
import net.protyposis.android.mediaplayer.MediaSource;
public class Utils {
    public interface MediaSourceAsyncCallbackHandler { void onMediaSourceLoaded(MediaSource mediaSource); void onException(Exception e); }
    public static void uriToMediaSourceAsync(Context context, Uri uri, MediaSourceAsyncCallbackHandler callback) { callback.onMediaSourceLoaded(null); }
}
