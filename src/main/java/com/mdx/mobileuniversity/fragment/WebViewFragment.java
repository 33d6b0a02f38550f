/*
 * Shows the page named by the activity's url extra in a WebView with JavaScript on. http and https
 * links load in place, other schemes go to an ACTION_VIEW intent, and the progress bar stays
 * visible until loading reaches 100.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.commons.ParamsManager;
import com.mdx.framework.utility.Util;
import com.mdx.mobileuniversity.R;

/**
 * 网页：extra "url"（相对地址加newsbaseurl），"title"为标题
 */
public class WebViewFragment extends MFragment {
	private ProgressBar mBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_news);
		WebView webview = (WebView) findViewById(R.id.newsContent);
		mBar = (ProgressBar) findViewById(R.id.progressBar1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel:、sms:、mailto:等交给其他应用
				if (url.startsWith("http")) {
					// Returning false lets the WebView load the link itself; any url starting with
					// "http" counts, https included.
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each new load below 100 shows the bar again, so the bar follows every
				// navigation.
				mBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				mBar.setProgress(newProgress);
			}
		});
		String url = getActivity().getIntent().getStringExtra("url");
		// The base and the relative url are joined by plain concatenation, with no separator
		// added.
		webview.loadUrl(Util.isFullUrl(url) ? url : ParamsManager.get("newsbaseurl") + url);
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		// context must be an Activity; BaseActivity passes itself here before the fragment is
		// attached.
		actionBar.setTitle(((Activity) context).getIntent().getStringExtra("title"));
	}
}
