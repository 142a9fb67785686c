/*
 * Holds the string keys shared by preferences and intents across the app, along with request and
 * status codes, remote base addresses and a few mutable static settings. Most fields are final
 * constants. Priority, NativePriority, selectedEffect and the ad-type strings are plain statics,
 * so any class can change them for the whole process.
 */
package com.belrotor.slowmotionvideo.utils;

public class ConstantFlag {

    public static final String FilterActivity_Key = "FilterActivity_Key";
    public static final String FilterActivity = "FilterActivity";

    public static final String VIDEO_KEY = "VideoPath";
    public static final String URI_VIDEO_KEY = "UriVideoPath";
    public static final String ONE_TIME_START = "ONE_TIME_START";
    public static final String RATE = "RATE";
    public static final String IS_EMOJI_VIDEO_ADS = "ONE_TIME_START";
    /**
     * Preference key that TimeServices reads with getInt; the value 1 enables the daily reminder
     * and any other value disables it.
     */
    public static final String NOTIFICATION_ON = "notificationon";

    /**
     * Ends in "appid=", so callers append an app id to form the request address.
     */
    public static final String adsManageUrl  = "http://ads.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=";
    public static final String iconURL = "http://icons.example/MoreApp/OR/AllIcons/";

    public static final String UnlockEmoji = "UnlockEmoji";
    public static final String UnlockFilter = "UnlockFilter";
    public static final String UnlockFilterPosition = "UnlockFilterPosition";

    /**
     * Non-final, so these act as process-wide state that any class may reassign.
     */
    public static int Priority = 3;
    public static int NativePriority = 1;

    /**
     * Shared, mutable selection index that starts at 0.
     */
    public static int selectedEffect = 0;

    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int PERMISSION_GRANTED = 1001;

    public static final int DEFAULT_LIMIT  = 40;
    public static final int FETCH_STARTED   = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR     = 2005;
    public static final String DEFAULT_TEXT  = "defaulttext";

    /**
     * Not final, so any class can reassign these ad-type names.
     */
    public static String adsType  = "adsType";
    public static String google   = "google";
    public static String facebook = "facebook";

    /**
     * Preference key for the purchase state; MediaQuery.isPurchage treats only the stored string
     * "yes" as purchased.
     */
    public static final String ispurchase     = "ispurchase";
    public static final String productId      = "productId";           // New InAppPurchase
    public static final String purchaseToken  = "purchaseToken";      // purchase details
    public static final String developerPayload  = "developerPayload";// purchase details
    public static final String orderId        = "orderId";            // purchase details
    public static final String packageName    = "packageName";        // purchase details
    public static final String purchaseState  = "purchaseState";      // purchase details
    public static final String purchaseTime   = "purchaseTime";       // purchase details
    public static final String onTimeStore    = "onTimeStore";        // purchase details

    //MoreApp
    public static final String icon = "icon";
    public static final String url = "url";
}
