/*
 * Displays a page in a WebView whose address comes from the intent extra url. The configured
 * newsbaseurl is put in front when that address is not a full URL. Tapped tel, sms and mailto
 * links are handed to the dialer, messaging or mail apps, and every other link loads in the same
 * view with the progress bar shown. A load error replaces the page with a fixed error HTML, and
 * the progress bar follows loading until it reaches 100. Page visits are reported to the analytics
 * agent.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.commons.ParamsManager;
import com.mdx.framework.utility.Util;
import com.mdx.mobileuniversity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class SurpriseFragment extends MFragment
{
	private WebView webview;
	private ProgressBar mBar;

	/**
	 * Holds the HTML shown when a load fails; create fills it in before any load begins.
	 */
	private String errorhtml = "";

	@SuppressLint("SetJavaScriptEnabled") protected void create(Bundle s) {
		setContentView(R.layout.frg_news);
		webview = (WebView) findViewById(R.id.newsContent);
		mBar = (ProgressBar) findViewById(R.id.progressBar1);
		WebSettings wts = webview.getSettings();
		errorhtml = "<html><body><h1>page not found!</h1></body></html>";

		wts.setSavePassword(false);
		wts.setSaveFormData(false);
		wts.setJavaScriptEnabled(true);
		wts.setSupportZoom(true);
		wts.setLoadsImagesAutomatically(true);
		wts.setAppCacheEnabled(true);
		String url = getActivity().getIntent().getStringExtra("url");
		// A relative address such as a/b.html becomes newsbaseurl followed by a/b.html, while a
		// full URL loads unchanged.
		if (!Util.isFullUrl(url))
			webview.loadUrl(ParamsManager.get("newsbaseurl") + url);
		else
			webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			// The checks run on an upper-cased copy, so tel:, TEL: and Tel: all match; returning
			// true means the WebView leaves every link to this method, including ordinary links
			// that it reloads itself.
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				// 如果链接是电话
				if (url.toUpperCase(Locale.ENGLISH).startsWith("TEL:")&&!url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {
					// 封装一个拨打电话的意图，携带电话号码数据
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}
				// 如果链接是短信
				else if (url.toUpperCase(Locale.ENGLISH).startsWith("SMS:")&&!url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {
					// 封装一个发送短信的意图，携带短信号码数据
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.replace("sms:", "smsto:")));
					// The intent swaps the sms: scheme for smsto:, the form ACTION_SENDTO takes
					// for messaging.
					startActivity(intent);
				}
				else if (url.toUpperCase(Locale.ENGLISH).startsWith("MAILTO:")&&!url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {
					// 封装一个发送邮件的意图，携带邮箱号码数据
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
				} else {
					// Shows the bar at once; onProgressChanged hides it again when progress
					// reaches 100.
					mBar.setVisibility(View.VISIBLE);
					webview.loadUrl(url);
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces whatever the failed load left on screen with the error page built in
				// create.
				view.loadData(errorhtml, "text/html", "utf-8");
			}
		});
		webview.setWebChromeClient(new WebChromeClient()
		{
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A value below 100 keeps the bar visible at that level, and 100 means the load
				// has finished, so the bar is removed from the layout.
				if (newProgress < 100) {
					mBar.setVisibility(View.VISIBLE);
					mBar.setProgress(newProgress);
				} else {
					mBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Leaves the action bar exactly as the hosting activity set it up.
	 */
	public void setActionBar(ActionBar actionbar,Context context) {
		
	}
	
	public void onResume() {
		super.onResume();
		// This page name differs from the one used by the subscription screens, so the analytics
		// agent counts this screen separately.
		MobclickAgent.onPageStart("办理流程");
		MobclickAgent.onResume(getActivity());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("办理流程");
		MobclickAgent.onPause(getActivity());
	}
}
