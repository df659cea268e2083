/*
 * Holds the extra keys that ImagePagerActivity reads for its images and start position, plus one
 * key for a listing id; the class has only constants.
 */
package com.jalvifen.android.util;

/**
 * Keys for Intent extras, prefixed with the package name so they cannot clash with extras from
 * other apps.
 */
public final class IntentExtras {

    public static final String IMAGES = "com.jalvifen.android.IMAGES";
    public static final String IMAGE_POSITION = "com.jalvifen.android.IMAGE_POSITION";
    public static final String LISTING_ID = "com.jalvifen.android.LISTING_ID";

}
