/*
 * Shows a web page, named by the "url" intent extra, in a full-screen WebView built in code.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ADactivity extends BaseActivity {
	WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web=new WebView(this);
		WebSettings tings = web.getSettings();
		tings.setJavaScriptEnabled(true);
		tings.setAllowFileAccess(false);
		tings.setBuiltInZoomControls(true);
		web.setWebViewClient(new WebViewClient());
		LinearLayout contentlayout =new LinearLayout(this);
		contentlayout.addView(web);
		setContentView(contentlayout);
}
	@Override
	protected void onResume() {
		super.onResume();
		// The extra is read on every resume, so the page reloads each time the activity returns.
		Intent intent=getIntent();
		String usrl=intent.getStringExtra("url");
		// Adds an http scheme when the extra has neither "http:" nor "https:", so a bare host
		// becomes a loadable address.
		if (usrl != null && !usrl.contains("http:") && !usrl.contains("https:")) {
			usrl = "http://" + usrl;

		}
		if (usrl != null && !isWebUrl(usrl)) {
			return;
		}
		web.loadUrl(usrl);

	} 

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
