/*
 * Shows one article or web page in a WebView, with an optional image carousel above it,
 * previous/next buttons and two buttons that route to other screens. The static start methods pack
 * a URL, an HTML string with a title, or a MyDataInfo into the intent; initData reads those
 * extras, lets an "action_bundle" override them, and then fetches the article by id, loads the
 * HTML string, or loads the URL. Articles fetched from the server or delivered on the event bus
 * all pass through getUpdateBookByNoEvent, which replaces the stored fields and reloads the
 * WebView and carousel. Loading and error screens go through StatusAction's layout, and the
 * WebView client installed in initView clears loading once a page finishes.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.RecyclerPagerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.action.StatusAction;
import com.hn.qingnai.aop.CheckNet;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.adapter.ImageAdapter;
import com.hn.qingnai.ui.view.BrowserView;
import com.hn.qingnai.ui.view.NoScrollWebView;
import com.hn.qingnai.ui.view.StatusLayout;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;

import timber.log.Timber;

public final class NativeWebBrowserActivity extends AppActivity implements StatusAction {
    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TITLE = "title";
    private static final String INTENT_KEY_IN_CONTENT = "content";
    private static final String INTENT_KEY_IN_DATA = "data";

    /**
     * These are static, so title and content are shared by every instance of this activity, and
     * each initData or getUpdateBookByNoEvent call overwrites them.
     */
    private static String title = "";
    private static String content = "";
    /**
     * 状态布局
     */
    private StatusLayout mStatusLayout;
    /**
     * 加载进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 网页加载控制
     */
    private NoScrollWebView mBrowserView;
    private ViewPager mViewPager;//图片预览
    //轮播指示器 指示条
    private CircleIndicator mCircleIndicatorView;
    //轮播指示器 数字
    private TextView mTextIndicatorView;
    /**
     * Holds the image URLs of the current attachments, in order; they are handed to
     * ImagePreviewActivity, so tapping an image opens the whole list at the tapped index.
     */
    private List<String> imgUrls;
    private ImageAdapter mAdapter;
    private List<BannerItem> mBannerData;

    private AppCompatTextView tv_add_community;
    private AppCompatTextView iv_xiaohongshu_bottom;
    private AppCompatTextView tv_up;
    private AppCompatTextView tv_dow;
    private MyDataInfo myDataInfo;
    /**
     * position is the article's index in the caller's list and listSize is that list's length;
     * both are used to wrap the local previous/next index.
     */
    private int position;
    private int listSize;
    private NestedScrollView nestedScrollView;


    public class MyWebViewClient extends WebViewClient {
    }

    @CheckNet
    @Log
    public static void start(Context context, String url) {
        // Without a URL there is nothing to show, so nothing is started.
        if (TextUtils.isEmpty(url))return;
        Intent intents = new Intent(context, NativeWebBrowserActivity.class);
        intents.putExtra(INTENT_KEY_IN_URL, url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no current task to put it in.
        if (!(context instanceof Activity))
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If launching with the custom enter animation throws, the catch starts the same intent
        // without options, so the page still opens.
        try {
            // 带跳转动画启动
            ActivityCompat.startActivity(context, intents, ActivityOptionsCompat.makeCustomAnimation(context
                    , R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable throwable) {
            context.startActivity(intents);
        }
    }

    @CheckNet
    @Log
    public static void start(Context context, String content, String title) {
        // This variant has no empty check: a null or empty content still launches the page, and
        // initData then loads nothing from this intent.
        Intent intents = new Intent(context, NativeWebBrowserActivity.class);
        intents.putExtra(INTENT_KEY_IN_CONTENT, content);
        intents.putExtra(INTENT_KEY_IN_TITLE, title);
        if (!(context instanceof Activity))
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 带跳转动画启动
            ActivityCompat.startActivity(context, intents, ActivityOptionsCompat.makeCustomAnimation(context
                    , R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable throwable) {
            context.startActivity(intents);
        }
    }

    @CheckNet
    @Log
    public static void start(Context context, MyDataInfo myDataInfo) {
        // The whole object and its title, content and URL are each put in their own extra, so
        // initData can read the text extras the same way for every start variant.
        if (ValueUtils.isEmpty(myDataInfo)) return;
        Intent intents = new Intent(context, NativeWebBrowserActivity.class);
        intents.putExtra(INTENT_KEY_IN_DATA, myDataInfo);
        intents.putExtra(INTENT_KEY_IN_CONTENT, myDataInfo.getContent());
        intents.putExtra(INTENT_KEY_IN_TITLE, myDataInfo.getTitle());
        intents.putExtra(INTENT_KEY_IN_URL, myDataInfo.getUrl());
        if (!(context instanceof Activity))
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 带跳转动画启动
            ActivityCompat.startActivity(context, intents, ActivityOptionsCompat.makeCustomAnimation(context
                    , R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable throwable) {
            context.startActivity(intents);
        }
    }

    /**
     * This chrome client feeds the 0–100 progress values into the progress bar and shows a
     * received favicon as the title bar's right icon; the page title is ignored.
     */
    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // 更新加载进度条
            mProgressBar.setProgress(newProgress);
        }


        @Override
        public void onReceivedTitle(WebView webView, String s) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // A missing favicon leaves the current right icon unchanged.
            if (icon == null) {
                return;
            }
            setRightIcon(new BitmapDrawable(getResources(), icon));
        }
    }

    /**
     * This view client shows the progress bar while a page loads and, when the page finishes,
     * hides it and clears the loading state; a reported error shows the error layout, whose retry
     * reloads the WebView.
     */
    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // 显示加载进度条
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // 隐藏加载进度条
            mProgressBar.setVisibility(View.GONE);
            // 显示加载完成
            showComplete();
        }

        // 加载失败
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            // 显示加载失败
            post(() -> showError(v -> reload()));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.nativewebbrowser_activity;
    }

    @Override
    protected void initView() {
        // The bus observer is registered before any view is looked up; its handler touches views
        // only after a 640 ms delay.
        initLiveEventBus();
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mViewPager = findViewById(R.id.vp_image_preview_pager);
        // 显示轮播指示器
        mCircleIndicatorView = findViewById(R.id.ci_preview_indicator);
        mTextIndicatorView = findViewById(R.id.tv_preview_indicator);

        iv_xiaohongshu_bottom = findViewById(R.id.iv_xiaohongshu_bottom);
        tv_add_community = findViewById(R.id.tv_add_community);
        tv_up = findViewById(R.id.tv_up);
        tv_dow = findViewById(R.id.tv_dow);
        nestedScrollView = findViewById(R.id.mScrollView);

        // 设置webview各种属性
        WebSettings webSettings = mBrowserView.getSettings();
        // 允许JavaScript使用
        webSettings.setJavaScriptEnabled(true);
        // 禁用数据库存储
        webSettings.setDatabaseEnabled(false);
        // 允许使用本地存储
        webSettings.setDomStorageEnabled(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This client manages the progress bar and the status layout for every load made by this
        // activity.
        mBrowserView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 在当前WebView内加载跳转的链接
                view.loadUrl(request.getUrl().toString());
                // Returning true tells the WebView the navigation was handled, so links open
                // inside this WebView instead of being handed elsewhere.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // Clears the loading state once any page finishes, including base64 HTML. The
                // loading state may have been started by initData, a previous/next request or a
                // bus event.
                showComplete();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
                // 只有页面本身出错才显示失败界面，图片等子资源出错不影响已加载的内容
                if (request.isForMainFrame()) {
                    post(() -> showError(v -> reload()));
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时中止连接
                sslErrorHandler.cancel();
            }
        });
        tv_add_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;//当抖动时return掉
                //小红书顶部按钮
                MobclickAgent.onEvent(NativeWebBrowserActivity.this, Constants.SP_XIAO_HONG_SHU_TOP);
                // When the app's isBtnJump flag is set, the tap shows a toast and follows nextJump
                // from the action bundle. Otherwise it routes through ActionRouteManager with a
                // fixed activity route.
                if (QingnaiApp.getApplication().isBtnJump()) {
                    toast(getResources().getString(R.string.add_community_str));
                    nextJump(NativeWebBrowserActivity.this, nextJump);
                }else {
                    ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ServerUserBookActivity?title=成功故事", NativeWebBrowserActivity.this);
                }
            }
        });
        iv_xiaohongshu_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;//当抖动时return掉
                //小红书底部
                MobclickAgent.onEvent(NativeWebBrowserActivity.this, Constants.SP_IV_XIAOHONGSHU_BOTTOM);
                // Uses the same switch as the top button, but without the toast and with a
                // different fixed route.
                if (QingnaiApp.getApplication().isBtnJump()) {
                    nextJump(NativeWebBrowserActivity.this, nextJump);
                }else {
                    ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=免费咨询&type=teacher_introduction", NativeWebBrowserActivity.this);
                }
            }
        });
        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;//当抖动时return掉
                // With a positive mId and from equal to "home", the server supplies the
                // neighbouring article (direction 2). Otherwise the index wraps locally, so
                // position 0 with listSize 5 gives 4, and is posted on SP_SEE_BOOK_BY_NO, a
                // channel this class does not observe itself.
                if (mId > 0
                        && ValueUtils.isStrNotEmpty(from)
                        && from.equals("home")){
                    getCourseChangeDataApi(mId, 2);
                }else {
                    int tmp = position - 1;
                    if (tmp < 0) {
                        tmp = listSize - 1;
                    }
                    LiveEventBus.get(Constants.SP_SEE_BOOK_BY_NO).post(tmp);
                }

            }
        });
        tv_dow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;//当抖动时return掉
                // Next mirrors previous with direction 1; locally, position 4 of listSize 5 wraps
                // to 0.
                if (mId > 0
                        && ValueUtils.isStrNotEmpty(from)
                        && from.equals("home")){
                    getCourseChangeDataApi(mId, 1);
                }else {
                    int tmp = position + 1;
                    if (tmp == listSize) {
                        tmp = 0;
                    }
                    LiveEventBus.get(Constants.SP_SEE_BOOK_BY_NO).post(tmp);
                }
            }
        });
    }

    /**
     * from, backJump and nextJump come only from the action bundle, and mId is also overwritten by
     * each displayed article. from equal to "home" with a positive mId sends loading and
     * previous/next through the server, and makes leaving call isShowRetainPage with backJump.
     */
    private String from = "";
    private int mId = 0;
    private String backJump ="";//返回跳转参数 预留界面专用
    private String nextJump ="";//添加跳转参数 预留界面专用
    @Override
    protected void initData() {
        // The loading screen stays until a page finishes or an error layout replaces it.
        showLoading();
        myDataInfo = (MyDataInfo) getSerializable(INTENT_KEY_IN_DATA);
        content = getString(INTENT_KEY_IN_CONTENT);
        title = getString(INTENT_KEY_IN_TITLE);
        String url = getString(INTENT_KEY_IN_URL);
        // Extras are read in priority order. Intent extras come first, then an action_bundle
        // replaces title and content (with null when its keys are missing), then a MyDataInfo
        // replaces content again.
        Bundle actionBundle = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(actionBundle)) {
            title = actionBundle.getString("title");
            content = actionBundle.getString("content");
            from = actionBundle.getString("from");
            backJump = actionBundle.getString("backJump");
            nextJump = actionBundle.getString("nextJump");
            String mid = actionBundle.getString("mid");
            if (ValueUtils.isStrNotEmpty(mid)) {
                mId = Integer.parseInt(mid);
            }
        }
        if (ValueUtils.isNotEmpty(myDataInfo)) {
            content = myDataInfo.getContent();
            List<Attachments> attachments = myDataInfo.getAttachments();
            position = myDataInfo.getPosition();
            listSize = myDataInfo.getListSize();
            // listSize is taken only here; later articles keep this value for wrapping.
            sibCornerRectangle(attachments);
        }
        if (ValueUtils.isStrNotEmpty(title)) {
            setTitle(title);
        }
        // Only one source is loaded: a server fetch for a home article, else the HTML string, else
        // the URL. The URL is used only when no MyDataInfo was passed.
        if (mId > 0
                && ValueUtils.isStrNotEmpty(from)
                && from.equals("home")){
            getArticleDetails(mId);
        }else if (ValueUtils.isStrNotEmpty(content)) {
            // loadData with Base64 and NO_WRAP keeps characters in the HTML from being read as URL
            // syntax; for example "<p>" becomes "PHA+".
            String encode = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
            mBrowserView.loadData(encode, "text/html", "base64");
            try {
                // The scroll and focus changes sit in a try, so a failure there does not stop
                // initData before it reaches getAppConfig.
                nestedScrollView.smoothScrollTo(0, 2);
                nestedScrollView.setFocusable(false);
            } catch (Throwable ignored) {
            }
        } else if (ValueUtils.isEmpty(myDataInfo) && ValueUtils.isStrNotEmpty(url)) {
            mBrowserView.loadUrl(url);//只带链接启动时打开该链接
        }

        // Runs for every source, after the page load has been started.
        getAppConfig();
    }



    /**
     * Fetches one article by id and, on success, hands it to getUpdateBookByNoEvent after 100 ms.
     * An empty payload leaves the loading screen in place.
     */
    private void getArticleDetails(int mId) {
        // 对网络接口进行封装
        EasyHttpApiManager.getInstance().getArticleDetails(this, new HttpCallback<HttpData<MyDataInfo>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getArticleDetails %s - onFail", ExceptionTool.getExceptionDetail(e));
                // Retry shows loading again and repeats the fetch with the same id.
                showError(v -> {
                    showLoading();
                    getArticleDetails(mId);
                });
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getArticleDetails onStart");
            }

            @Override
            public void onSucceed(HttpData<MyDataInfo> data) {
                Timber.d("getArticleDetails  onSucceed" + data.getData());
                // 设置数据
                MyDataInfo dataData = data.getData();
                if (ValueUtils.isNotEmpty(dataData)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getUpdateBookByNoEvent(dataData);
                        }
                    }, 100L);
                }

            }
        },mId);
    }

    /**
     * Here position is the direction sent to the server (1 for next, 2 for previous from the
     * buttons), not the list index field it shadows.
     */
    private void getCourseChangeDataApi(int mId, int position) {
        showLoading();
        // 对网络接口进行封装
        EasyHttpApiManager.getInstance().getCourseChangeDataApi(this, new HttpCallback<HttpData<MyDataInfo>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getCourseChangeDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
                // Retry repeats the request with the same id and direction.
                showError(v -> getCourseChangeDataApi(mId, position));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getCourseChangeDataApi onStart");
            }

            @Override
            public void onSucceed(HttpData<MyDataInfo> data) {
                Timber.d("getCourseChangeDataApi  onSucceed" + data.getData());
                // 设置数据
                MyDataInfo dataData = data.getData();
                if (ValueUtils.isNotEmpty(dataData)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getUpdateBookByNoEvent(dataData);
                        }
                    }, 100L);
                }

            }
        },mId,position);
    }


    /**
     * Each config request is made only when the application has not yet cached that value. Each
     * sits in its own try, so a throw in one still lets the others run, and the completion
     * callbacks do nothing here.
     */
    private void getAppConfig() {
        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDialogShow())) {
            try {
                getIndexDialogShow(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {
                    }
                });
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        }
        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDrainageConfigData())) {
            try {
                getKFQYWX_ID(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {
                    }
                });
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
            try {
                getDrainageBtnUrl(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {
                    }
                });
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        }
    }


    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        // Leaving a page opened from "home" first calls isShowRetainPage with backJump; the
        // activity then finishes either way.
        if (ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
            isShowRetainPage(this, backJump);
        }
        finish();
    }


    /***********************************
     * 	后退事件           *
     ***********************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and always finishes the activity, so WebView history is never walked
        // back. The home check is the same as for the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
                isShowRetainPage(this, backJump);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * This is the retry action of the error layouts shown for main-frame HTTP errors and by
     * AppBrowserViewClient.
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    /**
     * Builds the carousel from the attachments: their URLs for previewing and the attachment list
     * for the adapter. Indicators, the page counter and tap-to-preview are set up only when the
     * count is not exactly one, so a single image shows without them.
     */
    private void sibCornerRectangle(List<Attachments> bannerList) {
        //图片预览
        imgUrls = new ArrayList<>();
        for (Attachments dataInfo : bannerList) {
            imgUrls.add(dataInfo.getFile_url());
        }
        mAdapter = new ImageAdapter(this);
        RecyclerPagerAdapter recyclerViewPagerAdapter = new RecyclerPagerAdapter(mAdapter);
        mViewPager.setAdapter(recyclerViewPagerAdapter);
        mAdapter.setData(bannerList);
        if (imgUrls.size() != 1) {
            mCircleIndicatorView.setVisibility(View.VISIBLE);
            // 当前是第几张图片
            mCircleIndicatorView.setViewPager(mViewPager);
            mTextIndicatorView.setVisibility(View.VISIBLE);
            unShowPageNum();

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    mTextIndicatorView.setVisibility(View.VISIBLE);
                    // The counter is 1-based: while on page index 1 of 3 images it reads "2/3",
                    // and it becomes visible again during any drag.
                    mTextIndicatorView.setText(i + 1 + "/" + mAdapter.getCount());
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Each selection schedules another hide 6 seconds later, so the counter
                    // disappears after paging stops.
                    unShowPageNum();
                }
            });
            mAdapter.setOnArticleListener(new ImageAdapter.OnArticleListener() {
                @Override
                public boolean setOnArticleListener(int i) {
                    //文章图片预览
                    MobclickAgent.onEvent(NativeWebBrowserActivity.this, Constants.SP_CLICK_ARTICLE_IMG_ITEM);
                    // Opens the preview at the tapped index with every URL, so the preview can
                    // swipe through all images.
                    ImagePreviewActivity.start(getActivity(), imgUrls, i);
                    return true;
                }
            });
        }
    }


    public void unShowPageNum() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTextIndicatorView.setVisibility(View.INVISIBLE);
            }
        }, 6000);
    }




    /**
     * Observes SP_UPDATE_BOOK_BY_NO, tied to this activity's lifecycle. A non-empty article shows
     * loading and, 640 ms later, replaces the page through getUpdateBookByNoEvent; any throw is
     * logged instead of propagating.
     */
    public void initLiveEventBus(){
        LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO, MyDataInfo.class)
                .observe(this, new Observer<MyDataInfo>() {
                    @Override
                    public void onChanged(final MyDataInfo event) {
                        if (ValueUtils.isNotEmpty(event)) {
                            showLoading();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        getUpdateBookByNoEvent(event);
                                    } catch (Throwable throwable) {
                                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                                    }
                                }
                            }, 640L);
                        }
                    }
                });
    }

    /**
     * Handles both fetched and bus-delivered articles by replacing the stored item, content, title
     * and mId. It rebuilds the carousel and updates position only when there are attachments, and
     * reloads the WebView only for non-empty content, leaving listSize as it was. Loading ends
     * when the WebView client sees the page finish.
     */
    private void getUpdateBookByNoEvent(MyDataInfo myDataInfo) {
        this.myDataInfo = myDataInfo;
        content = this.myDataInfo.getContent();
        title = this.myDataInfo.getTitle();
        mId = this.myDataInfo.getId();
        List<Attachments> attachments = this.myDataInfo.getAttachments();
        if (ValueUtils.isListNotEmpty(attachments)) {
            position = this.myDataInfo.getPosition();
            sibCornerRectangle(attachments);
        }
        if (ValueUtils.isStrNotEmpty(content)) {
            String encode = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
            mBrowserView.loadData(encode, "text/html", "base64");
        }
        if (ValueUtils.isStrNotEmpty(title)) {
            setTitle(title);
        }

        // Returns the scroll view near the top (y = 2) for the new article; any error here is
        // ignored.
        try {
            nestedScrollView.smoothScrollTo(0, 2);
            nestedScrollView.setFocusable(false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 引流配置 drainage_config 为 5、7、9，且 constitution_test_old_user 为 1
     * （或为 2 且首次使用）时跳转到配置的链接，否则走默认跳转
     */
    public void nextJump(Activity activity, String url) {
        // The config and the target URL from getActionUrl are read only when the app holds the
        // config; otherwise both stay null and the default jump is taken.
        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        String drainage_config = null;
        String constitution_test_old_user = null;
        String newUrl = null;
        if (ValueUtils.isNotEmpty(indexDrainageConfigData)) {
            drainage_config = indexDrainageConfigData.getDrainage_config();
            constitution_test_old_user = indexDrainageConfigData.getConstitution_test_old_user();
            newUrl = QingnaiApp.getApplication().getActionUrl(url);
            indexDrainageConfigData.getBatchName();
        }
        int fastUse = KeyValueManager.getInstance().isFastUse();
        // && binds tighter than ||, so the old-user test passes for "1", or for "2" with isFastUse
        // at most 1. For example, config "7", old-user "2" and isFastUse 3 give false and the
        // default jump.
        boolean isJump = ValueUtils.isStrNotEmpty(drainage_config) && (drainage_config.equals("5") || drainage_config.equals("7") || drainage_config.equals("9"))
                && ((ValueUtils.isStrNotEmpty(constitution_test_old_user) && constitution_test_old_user.equals("1")) || (ValueUtils.isStrNotEmpty(constitution_test_old_user) && constitution_test_old_user.equals("2")) && fastUse <= 1);
        // Even when the rules match, an empty resolved URL falls back to the default jump.
        if (isJump && ValueUtils.isStrNotEmpty(newUrl)) {
            QingnaiApp.getApplication().jumpSameBtn(activity, newUrl);
        } else {
            QingnaiApp.getApplication().jumpSameBtn(activity);
        }
    }
}
