/*
 * Builds a TSWebView in code, adds it to the webview container of its layout and loads the URL
 * extra. Like AddressSelectorActivity, it registers itself as a payment screen.
 */
package com.jalvifen.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSWebView;
import com.jalvifen.android.util.TSWebViewClient;

/**
 * Shows the page at the "URL" extra under the "TITLE" extra. It is a payment screen: the end of a
 * payment closes it.
 */
public class WebViewActivity extends FragmentActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TSApplication.addPaymentActivity(this);

        setTitle(getIntent().getStringExtra("TITLE"));

        webView = new TSWebView(this);
        // JavaScript and the client are both set before loadUrl, so the first page already loads
        // with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TSWebViewClient(this));
        ((ViewGroup) findViewById(R.id.webview)).addView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
