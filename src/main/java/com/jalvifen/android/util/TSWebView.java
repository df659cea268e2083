/*
 * A WebView whose page scripts can call TSJavascriptInterface methods through the TSAndroid
 * object.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.webkit.WebView;

public class TSWebView extends WebView {

    public TSWebView(Context context) {
        super(context);

        this.addJavascriptInterface(new TSJavascriptInterface(getContext()), "TSAndroid");
    }

}
