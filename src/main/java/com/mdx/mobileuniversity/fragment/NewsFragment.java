/*
 * Shows one news page in a WebView. The address comes from the activity intent's "news" extra (its
 * URL) or, failing that, the "focus" extra (its id). Either is prefixed with the "newsbaseurl"
 * parameter when it is not a full URL. tel:, sms: and mailto: links are handed to the dialer or
 * messaging intents. All other links load in the same WebView under a progress bar, and a load
 * error replaces the page with a small error document.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.commons.ParamsManager;
import com.mdx.framework.utility.Util;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MAppIndex;
import com.mobile.api.proto.MAppNews;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class NewsFragment extends MFragment {
	private String errorhtml = "";
	private MAppNews.MNews mdata;
	private ProgressBar mBar;
	private WebView webview;
	private MAppIndex.MFocus mFocus;
	private TextView title;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_news);
		// When both extras are present the news item wins; when neither is, nothing is loaded.
		mdata = (MAppNews.MNews) getActivity().getIntent().getSerializableExtra("news");
		mFocus = (MAppIndex.MFocus) getActivity().getIntent()
				.getSerializableExtra("focus");
		webview = (WebView) findViewById(R.id.newsContent);
		mBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Shown by onReceivedError in place of a page that failed to load.
		errorhtml = "<html><body><h1>page not found!</h1></body></html>";
		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		if (mdata != null) {
			// title is the TextView taken from setActionBar's custom header, so this line relies
			// on setActionBar having run before create.
			title.setText(mdata.getTitle());
			// For example, a relative URL "a/1.html" is loaded as the "newsbaseurl" value followed
			// by "a/1.html".
			if (!Util.isFullUrl(mdata.getUrl())) {
				webview.loadUrl(ParamsManager.get("newsbaseurl")
						+ mdata.getUrl());
			} else {

				webview.loadUrl(mdata.getUrl());
			}
		} else {

			if (mFocus != null) {
				// For focus entries the id itself serves as the page address.
				if (!Util.isFullUrl(mFocus.getId())) {
					webview.loadUrl(ParamsManager.get("newsbaseurl")
							+ mFocus.getId());
				} else {
					webview.loadUrl(mFocus.getId());
				}
			}
		}
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Upper-casing with Locale.ENGLISH makes the scheme test case-insensitive whatever
				// the device locale, so "tel:123" and "TEL:123" both open the dialer.
				if (url.toUpperCase(Locale.ENGLISH).startsWith("TEL:")
						&& !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {

					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else if (url.toUpperCase(Locale.ENGLISH).startsWith("SMS:")
						&& !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {

					// ACTION_SENDTO gets an smsto: URI, so "sms:10086" becomes "smsto:10086".
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(url.replace("sms:", "smsto:")));
					startActivity(intent);
				} else if (url.toUpperCase(Locale.ENGLISH)
						.startsWith("MAILTO:")
						&& !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {

					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(url));
					startActivity(intent);
				} else {

					mBar.setVisibility(View.VISIBLE);
					webview.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

				// Replaces the failed content with errorhtml as an inline UTF-8 document.
				view.loadData(errorhtml, "text/html", "utf-8");

			}

		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);

				// Any value below 100 keeps the bar visible and updates it; 100 means loading
				// finished, so the bar is removed from layout.
				if (newProgress < 100) {

					mBar.setVisibility(View.VISIBLE);
					mBar.setProgress(newProgress);

				} else {

					mBar.setVisibility(View.GONE);

				}

			}

		});
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_news, null);
		actionBar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}

				});
		// The submit button is hidden and given an empty listener, so taps on it do nothing.
		view.findViewById(R.id.submit).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		view.findViewById(R.id.title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		view.findViewById(R.id.title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		// Stored in a field so create can set the news headline on it.
		title = (TextView) view.findViewById(R.id.title);
		title.setText("详情");
	}

	/**
	 * When no news item was passed (a focus entry or nothing at all), this opens the news list
	 * through F.startActivity. It does not close the current activity itself.
	 */
	public void finish() {
		if (mdata == null) {
			F.startActivity(getContext(), NewsListFragment.class, 0,
					null);
		}
	}
/**
 * 友盟提供，用户统计数据
 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻订阅活动");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻订阅活动");
		MobclickAgent.onPause(getActivity());
	}
}
