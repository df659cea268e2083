package com.jalvifen.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from their URLs off the main thread and keeps the decoded bitmaps in a small
 * in-memory cache.
 */
public class TSImageLoader {

    static final String TAG = "TSImageLoader";

    private static LruCache<String, Bitmap> cache;

    /**
     * The URL each view waits for. A recycled row asks for another URL before the earlier download
     * ends, and only the latest one may be shown. Read and written on the main thread only.
     */
    private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

    /**
     * Sets up the cache on the first call, sized to an eighth of the app's memory class. Later
     * calls do nothing.
     */
    public static void init(Context context) {
        if (cache != null)
            return;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int cacheKb = activityManager.getMemoryClass() * 1024 / 8;
        cache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Shows the image at url in imageView: at once when it is cached, otherwise after it has been
     * downloaded, and the view is cleared meanwhile. A null or empty url does nothing. Call it on
     * the main thread.
     */
    public static void displayImage(String url, ImageView imageView) {
        if (url == null || url.equals(""))
            return;
        init(imageView.getContext());

        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            requested.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        requested.put(imageView, url);
        imageView.setImageDrawable(null);
        new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not load " + url, e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        LoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = download(url);
            if (bitmap != null)
                cache.put(url, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Skipped when the view has since been given another URL or another image (a recycled
            // row showing a placeholder, say): the view is left empty only while it waits.
            if (bitmap != null && url.equals(requested.get(imageView)) && imageView.getDrawable() == null) {
                imageView.setImageBitmap(bitmap);
                requested.remove(imageView);
            }
        }
    }
}
