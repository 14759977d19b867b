package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hn.qingnai.R;
import com.hn.qingnai.aop.CheckNet;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.ui.view.BrowserView;

/**
 *    desc   : 浏览器界面：加载一个网址，标题栏显示页面标题，顶部显示加载进度
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TITLE = "title";

    private ProgressBar mProgressBar;
    private BrowserView mBrowserView;

    /** 调用方指定的标题（为空时使用网页标题） */
    private String mTitle;

    @CheckNet
    @Log
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    @CheckNet
    @Log
    public static void start(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra(INTENT_KEY_IN_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable tr) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser);
        mBrowserView = findViewById(R.id.wv_browser);

        WebSettings settings = mBrowserView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mBrowserView.setWebChromeClient(new AppBrowserChromeClient(mBrowserView));
        mBrowserView.setWebViewClient(new AppBrowserViewClient());
    }

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra(INTENT_KEY_IN_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        String url = getIntent().getStringExtra(INTENT_KEY_IN_URL);
        if (!TextUtils.isEmpty(url)) {
            mBrowserView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            // 先返回上一个网页
            mBrowserView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBrowserView.onResume();
    }

    @Override
    protected void onPause() {
        mBrowserView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 先从父布局移除，再销毁 WebView
        ViewGroup parent = (ViewGroup) mBrowserView.getParent();
        if (parent != null) {
            parent.removeView(mBrowserView);
        }
        mBrowserView.stopLoading();
        mBrowserView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    private final class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 没有指定标题时显示网页的标题
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }

    private final class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            // 其它协议（tel:、weixin:// 等）交给系统处理
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Throwable ignored) {
            }
            return true;
        }
    }
}
