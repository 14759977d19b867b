package com.hn.qingnai.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView，并把页面事件（开始、结束、跳转、进度）回调给 {@link WebViewClientListener}。
 * 通过 setWebViewClient 设置的 WebViewClient 仍然会收到回调。
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;
    private WebViewClient mClient;
    private WebViewClientListener mListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The bar is 3 dp high, truncated to whole pixels. At xhdpi (density 2.0) that is 6 px,
        // and at density 0.75 it is 2 px.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // These are WebView's own LayoutParams (width, height, x, y). At x 0 and y 0 the bar lies
        // over the top edge of the page.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // super is called directly because the overridden setWebViewClient only stores the client.
        // The inner client must be the one WebView calls, or the bar and the listener would stop
        // getting events.
        super.setWebViewClient(new InnerWebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100, and onPageStarted shows it again for
                // the next page.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                if (mListener != null) {
                    mListener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        mListener = listener;
    }

    /**
     * This only swaps the client that events are forwarded to. Passing null stops the forwarding
     * and leaves the inner client in place.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // 外部的 client 由内部 client 转发，保证进度条和监听一直有效
        mClient = client;
    }

    private final class InnerWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            if (mClient != null) {
                mClient.onPageStarted(view, url, favicon);
            }
            if (mListener != null) {
                mListener.onStart(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            if (mClient != null) {
                mClient.onPageFinished(view, url);
            }
            if (mListener != null) {
                mListener.onFinished(url, view.getTitle() == null ? url : view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The outside client decides first. The listener is asked only if that client did not
            // take the URL, so at most one of them handles it.
            boolean handled = mClient != null && mClient.shouldOverrideUrlLoading(view, request);
            if (!handled && mListener != null) {
                handled = mListener.onOverrideUrlLoad(view, request.getUrl().toString());
            }
            return handled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The String overload is the one platforms before API 24 call, so it keeps the same
            // order as the request overload.
            boolean handled = mClient != null && mClient.shouldOverrideUrlLoading(view, url);
            if (!handled && mListener != null) {
                handled = mListener.onOverrideUrlLoad(view, url);
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) {
                mClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With no outside client the SSL error is always cancelled, and the page does not
            // load.
            if (mClient != null) {
                mClient.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // With no outside client, WebViewClient's default answer is used.
            return mClient != null ? mClient.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (mClient != null) {
                mClient.onScaleChanged(view, oldScale, newScale);
            }
        }
    }

    public interface WebViewClientListener {
        void onStart(String url);

        /** title：页面标题（没有标题时为 url） */
        void onFinished(String url, String title);

        boolean onOverrideUrlLoad(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }
}
