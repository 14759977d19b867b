/*
 * Keeps one shared ProgressWebView that runs JavaScript under a fixed "Android" user agent and
 * loads pages on request. After each page finishes, it injects script that defines video-pause and
 * verification helpers, sends the page body to a bridge object, and sets the music volume. Callers
 * get the singleton with getInstance and must call init with a Context before getWebView,
 * showWebView or loadUrl, because every new view is built from mContext. The client set in
 * setSettings sets the shared isError flag, which loadUrl clears. pauseVideo calls helpers defined
 * during the last onPageFinished, so it only works once a page has finished loading.
 */
package com.hn.qingnai.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.hn.qingnai.R;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.MyTtVideoInfoEvent;
import com.hn.qingnai.ui.view.ProgressWebView;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class WebViewManager {

    /**
     * Shared by every caller of the singleton; createWebView replaces it on each init or
     * showWebView call, so a reference taken earlier still points at the old view.
     */
    private ProgressWebView webView;
    private static WebViewManager webViewManager;
    private Context mContext;
    private String url;
    /**
     * Set by onReceivedError and cleared at the start of each loadUrl, so it only describes the
     * current load.
     */
    private boolean isError = false;
    private String orderId = "";
    private int maxRetryCount = 12;
    private int retryCount = 0;
    private FrameLayout mAdContainerView;
    CountDownTimer countDownTimer;
    private int maxTimeout = 60000;//网页加载最大超时时间
    private boolean isCheckLinkSuccess = false;
    private boolean isSendCheckLinkRes = false;
    boolean fastLoadPage=false;
    boolean isLinkInfo = false;
    int taskType;
    public boolean isShowLoginDialog = false;
    String from = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Builds and configures a view only when none exists yet; like init, this needs mContext to be
     * set already.
     */
    public ProgressWebView getWebView() {
        if (ValueUtils.isEmpty(webView)){
            createWebView();
            try {
                setSettings();
            }catch (Throwable throwable){

                throwable.printStackTrace();
            }
        }
        return webView;
    }

    /**
     * 初始化webview并添加到容器中
     */
    public WebViewManager showWebView(FrameLayout adContainerView, int taskType) {
        // Always builds a fresh view, even if init already made one, and empties the container
        // first so the container holds only this view.
        this.taskType = taskType;
        this.mAdContainerView = adContainerView;
        createWebView();
        mAdContainerView.removeAllViews();
        webView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        mAdContainerView.addView(webView);
        try {
            setSettings();
        }catch (Throwable throwable){

            throwable.printStackTrace();
        }


        return webViewManager;
    }

    public void setWebView(ProgressWebView webView) {
        this.webView = webView;
    }

    public static final String USER_AGENT = "Android";

    /**
     * Creates the single instance lazily; the lock makes concurrent first calls agree on one
     * object.
     */
    public static WebViewManager getInstance() {
        if (webViewManager == null) {
            synchronized (WebViewManager.class) {
                if (webViewManager == null) {
                    webViewManager = new WebViewManager();
                }
            }
        }
        return webViewManager;
    }

    /**
     * The stored context is also used to build AlertDialogs in onReceivedSslError, so it has to be
     * one that can show windows. Any failure while creating or configuring the view is printed and
     * swallowed.
     */
    public WebViewManager init(Context context) {
        mContext = context;
        try {
            createWebView();
            setSettings();
        }catch (Throwable throwable){

            throwable.printStackTrace();
        }

        return webViewManager;
    }

    private void createWebView() {
        webView = new ProgressWebView(mContext);
        Timber.d("WebViewManager 初始化");

    }

    private void setUserAgentString(String str) {
        if (ValueUtils.isNotEmpty(webView)) {
            webView.getSettings().setUserAgentString(str);
        }
    }

    public void loadUrl(String mWebsiteUrl, int taskType) throws Throwable{
        this.taskType = taskType;
        url = mWebsiteUrl;
        retryCount = 0;
        isError = false;
        isCheckLinkSuccess = false;
        isSendCheckLinkRes =false;
        Timber.i("url" + mWebsiteUrl);
        if (mWebsiteUrl != null && (mWebsiteUrl.startsWith("http") || mWebsiteUrl.startsWith("www."))) {
            try {
                String linkUrl = URLDecoder.decode(mWebsiteUrl, "UTF-8");
                webView.loadUrl(linkUrl);
            }catch (Throwable e){
                webView.loadUrl(mWebsiteUrl);
                e.printStackTrace();
            }

        }
    }

    /**
     * Does the same reset, filter and decode-then-fallback load as the two-argument overload; the
     * Activity argument takes no part in it.
     */
    public void loadUrl(String mWebsiteUrl, Activity mainActivity, int taskType)  throws Throwable {
        this.taskType = taskType;
        url = mWebsiteUrl;
        isError = false;
        isCheckLinkSuccess = false;
        retryCount = 0;
        isSendCheckLinkRes = false;
        Timber.i("url" + mWebsiteUrl);
        if (mWebsiteUrl != null && (mWebsiteUrl.startsWith("http") || mWebsiteUrl.startsWith("www."))) {
            try {

                String linkUrl = URLDecoder.decode(mWebsiteUrl, "UTF-8");
                webView.loadUrl(linkUrl);
            }catch (Throwable e){
                webView.loadUrl(mWebsiteUrl);
                e.printStackTrace();
            }

        }
    }

    private void setSettings() throws Throwable{
        if (ValueUtils.isNotEmpty(webView)) {
            Timber.d("WebViewManager 设置参数");
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setVerticalScrollBarEnabled(false); //垂直不显示
            webView.getSettings().setSupportZoom(true);
            // This switch is static, so it affects every WebView in the process, and it is on only
            // for debuggable builds.
            ProgressWebView.setWebContentsDebuggingEnabled(
                    (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.webview_ssl_error_title);
                        builder.setPositiveButton(R.string.continue_btn_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();

                            }
                        });
                        builder.setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();

                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Reacting only on ACTION_UP means one back press cancels once,
                                // not on both key down and key up.
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }catch (Throwable e){

                    }

                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    Timber.d(" WebViewManager  shouldOverrideKeyEvent  url "+view.getUrl() + " getProgress  "+view.getProgress() );

                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Timber.d(" WebViewManager  onPageStarted  url "+url);
                    super.onPageStarted(view, url, favicon);
                    try {
                        // querySelector returns only the first img, so only that image gets auto
                        // sizing. If the page has no image, the script fails inside the page and
                        // nothing is thrown into Java.
                        view.loadUrl("javascript:document.querySelector('img').style.setProperty('width', 'auto', 'important');");
                        view.loadUrl("javascript:document.querySelector('img').style.setProperty('height', 'auto', 'important');");
                    }catch (Throwable e){

                    }


                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Timber.d(" WebViewManager  onPageFinished  url "+url + " getProgress  "+view.getProgress());
                    try {
                        view.loadUrl("javascript:document.querySelector('img').style.setProperty('width', 'auto', 'important');");
                        view.loadUrl("javascript:document.querySelector('img').style.setProperty('height', 'auto', 'important');");
                    }catch (Throwable e){

                    }
                    try {
                        // Any failure in the injection or volume step is swallowed, so
                        // super.onPageFinished below still runs.
                        setWebViewJs(view);
                    }catch (Throwable e){

                    }

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isError = true;
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    //重新获取焦点
                    try {
                        // Focus is requested again after every zoom change so the view keeps
                        // receiving key and touch input.
                        webView.requestFocus();
                        webView.requestFocusFromTouch();
                    }catch (Throwable e){

                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true tells the WebView that the host handles the link; nothing
                    // here loads it, so taps on links leave the current page in place.
                    return true;
                }
            });
            webView.setWebViewClientListener(new ProgressWebView.WebViewClientListener() {
                @Override
                public void onStart(String url) {
                    if (!url.startsWith("http")) {
                        url.startsWith("www.");
                    }

                }

                @Override
                public void onFinished(String url, String type) {
                    if (!type.startsWith("http")) {
                        type.startsWith("www.");
                    }
                }

                @Override
                public boolean onOverrideUrlLoad(WebView view, String url) {
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
            // Applied last, so the user agent is set only after the view has passed the empty
            // check above.
            setUserAgentStringAndroid();

        }
    }

    private void setWebViewJs(WebView view) throws Throwable {
        // Injection and the volume change happen only once progress reaches 20. For example, if a
        // finish is reported at progress 10, both are skipped for that page.
        if (webView.getProgress() >= 20) {
            injectJsSample2();
            String url1 = view.getUrl();
            String title1 = view.getTitle();
            Timber.d(" WebViewManager  url1 " + url1);
            Timber.d(" WebViewManager  title " + title1);
            try {
                setStreamVolume();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    private void injectJsSample2() {
        Timber.d(" WebViewManager  injectJsSample2 ");
        Timber.d(" WebViewManager  禁止自动播放 ");
        // Each loadUrl here only defines a function. f7 clears preload on the first video, and f6
        // and f5 pause the first and second videos. If a page has fewer videos, indexing yields
        // undefined and the call fails inside the page.
        webView.loadUrl("javascript: function f7() { document.getElementsByTagName('video')[0].getAttributeNode('preload').value=''; }");
        Timber.d(" WebViewManager  暂停播放 ");
        webView.loadUrl("javascript: function f6() {  document.getElementsByTagName('video')[0].pause(); }");
        webView.loadUrl("javascript: function f5() {  document.getElementsByTagName('video')[1].pause(); }");
        Timber.d(" WebViewManager  检查是否出现账号安全验证 ");
        // f8 counts elements with class verify-wrap and passes the count to
        // window.java_obj.verifyWrapNum. If the page has no java_obj, the call fails inside the
        // page.
        webView.loadUrl("javascript: function f8() {var verify_wrap= document.getElementsByClassName('verify-wrap').length;  window.java_obj.verifyWrapNum(verify_wrap);   }");
        // Sends the whole body markup to window.java_obj.onHtml as soon as this script runs.
        webView.loadUrl("javascript:window.java_obj.onHtml(document.body.innerHTML);");
        Timber.d("WebViewManager 先执行账号安全检查 f8() ");
        // The javascript: loads run in the order issued, so f8 and f7 are already defined here; f8
        // runs before f7.
        webView.loadUrl("javascript: f8();");
        Timber.d("WebViewManager 先禁止自动播放 f7() ");
        webView.loadUrl("javascript: f7();");

    }


    /**
     * For each element the selector yields, gathers the src attribute of every video tag inside
     * it; Jsoup returns "" for a missing src. The event carries a success flag and the list.
     */
    private void getTtVideoUrl(String htmlText) {

        Elements links = Jsoup.parse(htmlText).select("");
        List<String> videoUrlList = new ArrayList<>();
        if (links != null && links.size()>0) {
            for (int i = 0; i < links.size(); i++) {
                Element element =links.get(i);
                Elements videoElements = element.getElementsByTag("video");
                for (int j=0;j<videoElements.size();j++){
                    Element videoElement = videoElements.get(j);
                    String videoSrc = videoElement.attr("src");
                    videoUrlList.add(videoSrc);
                    Timber.d("WebViewManager getWorksUserInfo videoUrl  "+videoSrc);
                }
            }
        }
        if (ValueUtils.isListNotEmpty(videoUrlList)){
            // A non-empty list is posted 1500 ms later on the calling thread's Looper, which must
            // exist.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveEventBus.get(Constants.SP_MY_TT_VIDEO_INFO_EVENT).post(new MyTtVideoInfoEvent(true,videoUrlList,"","",""));

                }
            },1500);
        }else {
            // When no source was found, the failure event is posted at once, with no delay.
            LiveEventBus.get(Constants.SP_MY_TT_VIDEO_INFO_EVENT).post(new MyTtVideoInfoEvent(false,videoUrlList,"","",""));

        }



    }

    /**
     * Returns the first full match of regex in htmlText, or null if nothing matches. For example,
     * regex "v=\\d+" on "a v=12 b" gives "v=12".
     */
    public String getJsonTag(String htmlText, String json, String regex) {

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(htmlText);
        String result = null;
        if (m.find()) {
            Timber.d("video_url" + m.group(0));
            result = m.group(0);
        }

        return result;

    }

    /**
     * Sets the music stream to absolute index 5 with no flags, so no volume UI is shown. The index
     * is a step on the device's own scale, not a percentage.
     */
    private void setStreamVolume() throws Throwable {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,  //指定声音类型为音乐类型
                5,  //音量为5
                0); //不设置flag标识
    }

    public boolean isVideoLink(String url) {
        String video_url = null;

        String regex = "/video/";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        Timber.d("video_url" + url);
        if (m.find()) {
            video_url = m.group();
            Timber.d("video_url_group" + m.group());
        }
        if (ValueUtils.isStrNotEmpty(video_url)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Any failure, such as a null view, is swallowed, so the default user agent stays in place.
     */
    private void setUserAgentStringAndroid() {
        try {
            webView.getSettings().setUserAgentString(USER_AGENT);
        } catch (Throwable e) {

        }
    }

    /**
     * Loads through loadUrl, which resets the link-check state, and only then sets these three
     * flags. loadUrl resets none of them, so they stay as set here for later loads.
     */
    public void getInsVideoInfo(String url, String localUrl,int taskType) throws Throwable {

            this.url = url;
            from = localUrl;
            loadUrl(url,taskType);
            Timber.d("ins== webView url " + this.url);
            fastLoadPage = false;
            isLinkInfo = true;
            isShowLoginDialog = true;


    }

    /**
     * Waits 1000 ms and then calls f6 and f5. These exist only after injectJsSample2 has run for
     * the current page; before that the calls fail inside the page. The Handler needs a Looper on
     * the calling thread.
     */
    public void pauseVideo() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: f6();");
                    webView.loadUrl("javascript: f5();");
                    Timber.d(" WebViewManager   执行暂停播放 f6");
                    Timber.d(" WebViewManager   执行暂停播放 f5");
                }
            }, 1000);
        }catch (Throwable e){

        }

    }

    /**
     * Forwards the resume to the view; a failure, such as a view that was never created, is
     * swallowed.
     */
    public void onResume() {
        try {
            webView.onResume();
        }catch (Throwable e){

        }
    }
}
