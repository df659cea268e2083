package com.jalvifen.android.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Exposed to page scripts by TSWebView under the name "TSAndroid".
 */
public class TSJavascriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public TSJavascriptInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface  // must be added for API 17 or higher
    public void showToast(String toast) {
        // Runs with the Context given at construction.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

}
