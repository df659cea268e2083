/*
 * Stand-in for the analytics SDK's Fields, which can't be had here: the one parameter name the app
 * uses.
 */
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
}
