package com.jalvifen.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvifen.android.TSApplication;

public class TSWebViewClient extends WebViewClient {
	
	Context context;
	
	public TSWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links on the three listed hosts load inside the WebView; returning false lets it load
		// them itself.
		if(!"www.shop.example".equals(Uri.parse(url).getHost()) && 
				!"www.shop-local.example".equals(Uri.parse(url).getHost()) && 
				!"www.devhost.example".equals(Uri.parse(url).getHost())){
			
			// URLs with the jalvifen scheme are never passed to another app, whatever their
			// host.
			if("jalvifen".equals(Uri.parse(url).getScheme())){
				// Callback from the payment flow.
				if("paymentcompleted".equals(Uri.parse(url).getHost())){
					// Clean up app again.
					view.stopLoading();
					TSApplication.clearPaymentActivities();
				}
				return true;
			}
			
			// Any other link opens in an outside app, and returning true keeps the WebView from
			// loading it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				view.getContext().startActivity(i);
			} catch (ActivityNotFoundException e) {
				// No installed app can open it; the page stays as it is.
			}
			return true;
		}
		else { 
			return false;
		}
	}
	
	
	public void showProfile() {
		
	}
}
