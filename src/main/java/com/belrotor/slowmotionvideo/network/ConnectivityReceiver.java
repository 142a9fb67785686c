/*
 * Keeps an application context given once by init and answers isConnected from
 * ConnectivityManager's active network. init must run before the first isConnected call, which
 * otherwise has no context to ask.
 */
package com.belrotor.slowmotionvideo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online. BaseActivity hands it the application context.
 */
public class ConnectivityReceiver {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
