/*
 * Both methods go through the ImageLoader singleton. displayImage calls init itself, so callers
 * need not call it first. init builds the default configuration from the application context
 * rather than from the caller's context.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images from their URLs off the main thread, through Universal Image Loader.
 */
public class TSImageLoader {

    /**
     * Sets up the loader on the first call. Later calls do nothing.
     */
    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Shows the image at url in imageView once it is loaded. A null or empty url does nothing.
     */
    public static void displayImage(String url, ImageView imageView) {
        // Returns before init, so an empty or null url leaves imageView exactly as it was.
        if (url == null || url.equals(""))
            return;
        init(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
