package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;

public class Utils {

    public interface MediaSourceAsyncCallbackHandler {
        void onMediaSourceLoaded(MediaSource mediaSource);

        void onException(Exception e);
    }

    /**
     * Makes the MediaSource for the uri off the UI thread; the handler hears it on the UI thread.
     * Only plain uris are made here (a UriSource), so onException is not called.
     */
    public static void uriToMediaSourceAsync(final Context context, final Uri uri, final MediaSourceAsyncCallbackHandler callback) {
        new AsyncTask<Void, Void, MediaSource>() {
            @Override
            protected MediaSource doInBackground(Void... params) {
                return new UriSource(context, uri);
            }

            @Override
            protected void onPostExecute(MediaSource mediaSource) {
                callback.onMediaSourceLoaded(mediaSource);
            }
        }.execute();
    }
}
