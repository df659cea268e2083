/*
 * Stand-in for the crash reporter's Crashlytics class, which can't be had here. It writes to the
 * device log and sends nothing anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Drops the name, unlike Crashlytics, which attaches it to crash reports.
     */
    public static void setUserName(String userName) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
