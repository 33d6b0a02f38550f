/*
 * Displays one news article or focus item in a custom WebView, showing load progress in a bar and
 * an inline error page on failure. Links stay inside the same view except tel, sms and mailto
 * links, which go to the dialer or messaging apps. The scroll listener hides the action bar on
 * downward scrolls and shows it on upward ones, using the ActionBar that setActionBar stores, so
 * that must be set before scrolling begins.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.commons.ParamsManager;
import com.mdx.framework.utility.Util;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.widget.MwebView;
import com.mobile.api.proto.MAppIndex;
import com.mobile.api.proto.MAppNews;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class WNewsFragment extends MFragment {

    private MwebView webview;
    private MAppNews.MNews mdata;
    /**
     * Minimal HTML loaded in place of any page that reports an error.
     */
    private String errorhtml = "";
    private ActionBar actionbar;
    /**
     * Mirrors whether the scroll listener last showed or hid the bar; starts true because the bar
     * begins visible.
     */
    private boolean actionbarshowing = true;
    private ProgressBar mBar;
    private TextView title;
    /**
     * Time of the last hide or show; starting at construction means no toggle happens within the
     * first 200 ms.
     */
    private long timescroll = System.currentTimeMillis();
    private MAppIndex.MFocus mFocus;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_news);
        mdata = (MAppNews.MNews) getActivity().getIntent().getSerializableExtra("news");
        mFocus = (MAppIndex.MFocus) getActivity().getIntent().getSerializableExtra("focus");
        webview = (MwebView) findViewById(R.id.newsContent);
        mBar = (ProgressBar) findViewById(R.id.progressBar1);

        errorhtml = "<html><body><h1>page not found!</h1></body></html>";
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);             //支持缩放, 默认true  
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // The news extra takes precedence over the focus extra. Relative addresses get the
        // newsbaseurl parameter prepended, e.g. a url of a/1.html becomes that base plus a/1.html;
        // a focus item uses its id as the address. With neither extra nothing is loaded.
        if (mdata != null) {
            if (!Util.isFullUrl(mdata.getUrl()))
                webview.loadUrl(ParamsManager.get("newsbaseurl") + mdata.getUrl());
            else
                webview.loadUrl(mdata.getUrl());
        } else if (mFocus != null) {
            if (!Util.isFullUrl(mFocus.getId()))
                webview.loadUrl(ParamsManager.get("newsbaseurl") + mFocus.getId());
            else
                webview.loadUrl(mFocus.getId());
        }


        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below in every branch keeps the WebView from loading on its own:
                // phone links open the dialer, sms links are rewritten to smsto (sms:123 becomes
                // smsto:123) for ACTION_SENDTO, mailto opens a mail composer, and anything else is
                // reloaded here with the bar shown.
                if (url.toUpperCase(Locale.ENGLISH).startsWith("TEL:")
                        && !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {//前缀为tel的话就执行
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.toUpperCase(Locale.ENGLISH).startsWith("SMS:") && !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {//前缀为sms的话就执行
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.replace("sms:", "smsto:")));
                    startActivity(intent);
                } else if (url.toUpperCase(Locale.ENGLISH).startsWith("MAILTO:") && !url.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {//前缀为mailto的话就执行
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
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
                // Swaps the failed page for errorhtml; the failing URL is not retried.
                view.loadData(errorhtml, "text/html", "utf-8");
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title2) {
                super.onReceivedTitle(view, title2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar until the next load or link click shows it again.
                if (newProgress < 100) {
                    //在进度条上显示当前的加载进度
                    mBar.setVisibility(View.VISIBLE);
                    mBar.setProgress(newProgress);
                } else {
                    //隐藏进度条
                    mBar.setVisibility(View.GONE);
                }
            }
        });
        webViewScroolChangeListener();
    }

    //监听MWebview滚动位置
    private void webViewScroolChangeListener() {
        webview.setOnCustomScroolChangeListener(new MwebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The bar hides only past 200px of scroll while moving down. The 200ms check
                // throttles the hide and show calls; the showing flag flips only with a call, so
                // a skipped hide or show is retried on later scroll events in the same direction.
                if (t > 200 && t - oldt > 0 && actionbarshowing) {
                    // For example, t 250 after oldt 240 with 300 ms since the last toggle hides
                    // the bar; the same move at 150 ms does nothing.
                    if (System.currentTimeMillis() - timescroll > 200) {
                        actionbar.hide();
                        timescroll = System.currentTimeMillis();
                        actionbarshowing = false;
                    }
                }
                // Any upward move, at any scroll position, shows the bar again once 200 ms have
                // passed.
                if (t - oldt < 0 && !actionbarshowing) {
                    if (System.currentTimeMillis() - timescroll > 200) {
                        timescroll = System.currentTimeMillis();
                        actionbar.show();
                        actionbarshowing = true;
                    }
                }

            }
        });
    }

    /**
     * Keeps the ActionBar for the scroll listener and installs a purple title view whose submit
     * button is hidden; both back and title taps close the activity.
     */
    @SuppressLint("ResourceAsColor")
    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionbar = actionBar;
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_header_title, null);
        view.setBackgroundColor(Color.parseColor("#a810a6"));
        view.findViewById(R.id.back).setBackgroundResource(
                R.drawable.bt_back_shap_n);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, layout);
        ((Button) view.findViewById(R.id.submit)).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title))
                .setTextColor(Color.BLACK);

        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Opens the news list when this screen was not opened with a news item, such as for a focus
     * item.
     */
    public void finish() {
        if (mdata == null) {
            F.startActivity(getContext(), NewsListFragment.class, 0,
                    null);
        }
    }

    /**
     * Page tracking under one name, started here and ended in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户反馈");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户反馈");
        MobclickAgent.onPause(getActivity());
    }
}
