/*
 * Shows a paged list of health-diet articles with a countdown to midnight, a fading title bar and
 * native ads placed among the list items. Page requests go through getHealthKnowledgeData, and the
 * response goes to updateAdapter and updatePage, which set the shared list weightLossRecipis and
 * the page counters used by loadMore. The flag listViewIsRefresh is set before each request and
 * decides whether the next response replaces or extends the list and which indicator is finished.
 * addAds inserts ad entries into that same list, both after data arrives and when a native ad load
 * finishes. Item taps and bus events both read positions from this list.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.DataPageInfo;
import com.hn.qingnai.engtiy.HealthKnowledgeData;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.adapter.CookArticleListDataAdapter;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.NoScrollLayoutManager;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Screen state is shared between the request callbacks, the ad callbacks and the countdown
 * handler, and all of them run on the main thread.
 */
public class HealthKnowledgeActivity extends com.hn.qingnai.app.AppActivity  {
    private RefreshLayout mRefreshLayout;
    private AppCompatTextView tv_hour;
    private AppCompatTextView tv_minute;
    private AppCompatTextView tv_second;
    private RelativeLayout ll_cookbook_mode_a;
    private RelativeLayout ll_cookbook_mode_b;
    private RecyclerView rv_article2;
    private NestedScrollView nsv_data;
    private CookArticleListDataAdapter cookArticleListDataAdapter;
    /**
     * Route string used only by goToCookBookMode and handed to ActionRouteManager for parsing.
     */
    private String action="com.hn.qingnai.ui.activity.ShowPosterActivity2?title=定制食谱&type=cookbook_mode";
    private HealthKnowledgeData healthKnowledgeData;
    /**
     * Backing list for the adapter, holding both articles and ad entries, so adapter positions
     * index straight into it.
     */
    private List<MyDataInfo> weightLossRecipis = new ArrayList<>();
    /**
     * True while a pull-to-refresh or the first load is running, false during load-more; set
     * before each request and read by its callbacks.
     */
    private boolean listViewIsRefresh =true;// 列表数据是否刷新
    private boolean isTimerOnFinish = false;
    private CountDownTimer countDownTimer;
    /**
     * One-based page requested most recently; rolled back by onFail when a load-more request
     * fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * total and totalPageNum keep these defaults until the first successful response runs
     * updatePage.
     */
    private int total = 10;
    private int totalPageNum = 1;
    /**
     * Category key sent with every page request.
     */
    private String type = "INDEX_WEIGHT_LOSS_TIPS";

    /**
     * 启动健康饮食知识库
     */
    @Log
    public static void start(Context context, DataPageInfo dataPageInfo) {
        // A caller may pass any Context, not only an Activity, so the intent is prepared for both.
        Intent intent = new Intent(context, HealthKnowledgeActivity.class);

        // Starting an activity from a non-Activity context needs a new task; otherwise the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("dataPageInfo", dataPageInfo);
        //动画效果的跳转
        try {
            // Any failure while building or applying the custom enter animation falls back to a
            // plain start with the same intent.
            ActivityCompat.startActivity(context, intent,ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_health_knowledge;
    }

    @Override
    protected void initView() {
        // The bus observer is registered first and is bound to this activity's lifecycle, so jump
        // events are handled only while it is alive.
        initLiveEventBus();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        ll_cookbook_mode_a = findViewById(R.id.ll_cookbook_mode_a);
        ll_cookbook_mode_b = findViewById(R.id.ll_cookbook_mode_b);
        rv_article2 = findViewById(R.id.rv_article2);
        nsv_data = findViewById(R.id.nsv_data);
        cookArticleListDataAdapter = new CookArticleListDataAdapter(this);
        // initEvent replaces this single-column layout manager with NoScrollLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_article2.setLayoutManager(gridLayoutManager);
        rv_article2.setAdapter(cookArticleListDataAdapter);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Both listeners receive the RefreshLayout itself, and refresh and loadMore delay their
        // work on its view.
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);
        initEvent();
    }

    /**
     * Wires the scroll-driven title bar fade, item taps and the two top cards; it must run after
     * the views are found in initView.
     */
    private void initEvent() {
        // 创建 NoScrollLayoutManager 实例
        NoScrollLayoutManager noScrollLayoutManager = new NoScrollLayoutManager(this);
        // 设置 RecyclerView 的 LayoutManager
        rv_article2.setLayoutManager(noScrollLayoutManager);

        // Title bar alpha follows scrollY. From 150 to 199 it ramps 0 to 49 (scrollY 170 gives
        // 20); from 200 to 255 it equals scrollY (scrollY 230 gives 230). Outside these ranges the
        // last value stays, except that the top clears it and the bottom makes it opaque.
        nsv_data.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the bar becomes fully transparent again.
                if (scrollY == 0) {
                    getTitleBar().setBackgroundColor(Color.argb(0, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了顶部 ");
                }
                Timber.d("滑动 " + scrollY);

                // The alpha jumps from 49 to 200 at scrollY 200, because the second range uses
                // scrollY itself rather than an offset.
                if (scrollY>=200&&scrollY<=255){
                    getTitleBar().setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                }else  if (scrollY<200&&scrollY>=150){
                    getTitleBar().setBackgroundColor(Color.argb((scrollY-150), 255, 255, 255));
                }

                // 计算滚动的最大值
                int scrollViewHeight = view.getChildAt(0).getHeight() - view.getHeight();
                // Reaching the bottom forces an opaque bar even when the content is shorter than
                // 255 pixels of scroll.
                if (scrollY >= scrollViewHeight) {
                    getTitleBar().setBackgroundColor(Color.argb(255, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了底部 " + scrollViewHeight);
                }
            }
        });
        // The adapter reports the tapped position, and showBook resolves it against
        // weightLossRecipis.
        cookArticleListDataAdapter.setOnArticleListener(new CookArticleListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                showBook(position);
                return true;
            }
        });

        // Both card handlers ignore rapid repeat taps through isFastClick and log an analytics
        // event before doing anything else.
        ll_cookbook_mode_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick())return;
                MobclickAgent.onEvent(HealthKnowledgeActivity.this, Constants.SP_HEALTH_KNOWLEDGE_TOP_RIGHT_CLICK);
                // If the app-level isBtnJump flag is off, this card only logs the event.
                if(QingnaiApp.getApplication().isBtnJump()) {
                    QingnaiApp.getApplication().jumpToQingNaiGoods(URLDecoder.decode("pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DxUIhofeE3w%2526kdt_id%253D142447802"));
                }
            }
        });

        ll_cookbook_mode_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick())return;
                MobclickAgent.onEvent(HealthKnowledgeActivity.this, Constants.SP_HEALTH_KNOWLEDGE_TOP_LEFT_CLICK);
                // The isBtnJump flag decides between the in-app chat screen and a poster screen
                // opened through a route string.
                if(QingnaiApp.getApplication().isBtnJump()) {
                    ChatActivity.start(HealthKnowledgeActivity.this, getResources().getString(R.string.consultatio_title_str));
                }else {
                    ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=免费咨询&type=teacher_introduction", HealthKnowledgeActivity.this);
                }
            }
        });
    }

    /**
     * Opens the article at a list position, choosing the viewer by what data the item carries.
     */
    private void showBook(int position) {
        if (ValueUtils.isListNotEmpty(weightLossRecipis)) {
            // Ad entries are plain MyDataInfo objects in the same list, so a position here may
            // point at one.
            MyDataInfo myDataInfo = weightLossRecipis.get(position);
            if (ValueUtils.isNotEmpty(myDataInfo)) {
                MobclickAgent.onEvent(HealthKnowledgeActivity.this, Constants.SP_HEALTH_KNOWLEDGE_LIST_ITEM_CLICK);
                String desc = myDataInfo.getDesc();
                String url = myDataInfo.getUrl();
                // Checks are ordered: attachments first, then desc, then url, then inline content.
                // An item with attachments opens the native viewer even if desc holds a link.
                if (ValueUtils.isListNotEmpty(myDataInfo.getAttachments())) {
                    myDataInfo.setPosition(position);
                    myDataInfo.setListSize(weightLossRecipis.size());
                    NativeWebBrowserActivity.start(HealthKnowledgeActivity.this, myDataInfo);
                }else if (ValueUtils.isStrNotEmpty(desc) && desc.contains(Constants.APP_HTTPS_URL) && desc.length() > 10) {
                    BrowserActivity.start(HealthKnowledgeActivity.this, desc, myDataInfo.getTitle());
                } else if (ValueUtils.isStrNotEmpty(url) && url.contains(Constants.APP_HTTPS_URL) && url.length() > 10) {
                    BrowserActivity.start(HealthKnowledgeActivity.this, url, myDataInfo.getTitle());
                } else {
                    NativeWebBrowserActivity.start(HealthKnowledgeActivity.this, myDataInfo.getContent(), myDataInfo.getTitle());
                }
            }
        }
    }

    /**
     * Handles a bus request to jump to another position; unlike showBook it starts nothing and
     * only republishes items that have attachments.
     */
    private void updateBook(int position) {
        if (ValueUtils.isListNotEmpty(weightLossRecipis)) {
            MyDataInfo myDataInfo = weightLossRecipis.get(position);
            if (ValueUtils.isNotEmpty(myDataInfo)) {
                MobclickAgent.onEvent(HealthKnowledgeActivity.this, Constants.SP_HEALTH_KNOWLEDGE_LIST_ITEM_CLICK);
                String desc = myDataInfo.getDesc();
                String url = myDataInfo.getUrl();
                if (ValueUtils.isListNotEmpty(myDataInfo.getAttachments())) {
                    myDataInfo.setPosition(position);
                    myDataInfo.setListSize(weightLossRecipis.size());
                    // The position and list size are stored on the item before posting, so the
                    // receiver can tell where it sits in this list.
                    LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO).post(myDataInfo);
                }
            }
        }
    }

    /**
     * Pull-to-refresh resets paging to page 1, clears the no-more-data state and marks the next
     * response as a replacement of the list.
     */
    private void refresh(RefreshLayout refreshLayout) {
        // The 200 ms delay runs the reset on the main thread after the refresh header has been
        // posted; exceptions are dropped.
        refreshLayout.getLayout().postDelayed(() -> {
            try {
                mRefreshLayout.resetNoMoreData();
                listViewIsRefresh = true;
                pageNum = 1;
                getHealthKnowledgeData(1);
            } catch (Throwable e) { }
        }, 200);
    }
    /**
     * Load-more requests the next page until pageNum reaches totalPageNum.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            listViewIsRefresh = false;
            try {
                // With totalPageNum 3: at pageNum 1 it becomes 2 and page 2 is fetched; at 2 it
                // fetches page 3; at 3 the footer shows no more data without a request.
                if (pageNum <= totalPageNum) {
                    if(pageNum == totalPageNum){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    pageNum++;
                    getHealthKnowledgeData(pageNum);
                } else {// 已经加载完全部数据了
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }, 100);
    }

    /**
     * Opens the screen named by the action field through the router.
     */
    private void goToCookBookMode() {
        ActionRouteManager.getInstance().analysisAction(action, this);
    }

    @Override
    protected void initData() {
        // The title comes from the "action_bundle" extra set by the router; without it the title
        // bar keeps its layout title.
        Bundle bundleExtra = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(bundleExtra)) {
            String title = bundleExtra.getString("title");
            getTitleBar().setTitle(title);
        }
        // 滚动到顶部
        try {
            // A 2 px smooth scroll nudges the NestedScrollView so it starts at the top instead of
            // jumping to the RecyclerView.
            nsv_data.smoothScrollTo(0,2);
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        // 获取数据
        try {
            // Same reset as refresh but without the delay, so the first page is requested at once
            // when the screen opens.
            mRefreshLayout.resetNoMoreData();
            listViewIsRefresh = true;
            pageNum = 1;
            getHealthKnowledgeData(1);
        } catch (Throwable e) { }

        // The countdown starts regardless of whether the first request succeeded.
        startCountDown();

    }

    /**
     * The parameter shadows the field; the value passed in is the page sent to the server, while
     * the field is rolled back on failure.
     */
    private void getHealthKnowledgeData(int pageNum) {
        EasyHttpApiManager.getInstance().getServerUserBookData(this, new HttpCallback<HttpData<HealthKnowledgeData>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getHealthKnowledgeData %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
                // Only a failed load-more rolls pageNum back, so the next load-more asks for the
                // same page again.
                if (!listViewIsRefresh) HealthKnowledgeActivity.this.pageNum--;
                try {
                    updateListViewIsRefresh(false);
                } catch (Throwable ex) { }
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getHealthKnowledgeData onStart");
                // The progress dialog is shown only for load-more, since refresh already has its
                // header.
                if (!listViewIsRefresh) {
                    showDialog2();
                }
                try {
                    updateListViewIsRefresh(false);
                } catch (Throwable ignored) {
                }
                // Native ads are requested with every page request, only for users without an
                // active subscription and only when isBtnJump is on; two ads are asked for under
                // the key "entrance9".
                if (!QingnaiApp.getApplication().isEffectiveSubscription()&& QingnaiApp.getApplication().isBtnJump()) {
                    loadNativeAd("entrance9", QingnaiApp.getApplication().nativeAdVideoList[1], getActivity(),2);
                }
            }

            @Override
            public void onSucceed(HttpData<HealthKnowledgeData> httpData) {
                Timber.d("getHealthKnowledgeData  onSucceed"+httpData.getData());
                // After load-more the dialog stays up 2000 ms after the data arrives; after a
                // refresh it is hidden on the next message.
                long delayedTime = 0;
                if (!listViewIsRefresh) {
                    delayedTime = 2000;
                }
                try {
                    updateListViewIsRefresh(true);
                } catch (Throwable e) { }
                // The response is kept in a field because updateViewData runs in a later
                // main-thread message and reads it from there.
                healthKnowledgeData = httpData.getData();
                // Posting lets the refresh/load-more indicator finish before the list is rebuilt.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewData();
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                }, delayedTime);
            }
        }, type,pageNum);
    }

    /**
     * 刷新视图数据
     */
    private void updateViewData() {
        updateAdapter();
        try {
            updatePage(healthKnowledgeData);
        } catch (Throwable tr) { }
    }

    /**
     * Derives the page count by rounding total up by pageSize: 23 gives 23/10+1 = 3, 20 gives 2,
     * and 10 or less, including 0, gives 1.
     */
    private void updatePage( HealthKnowledgeData myHealthKnowledgeData) throws Throwable {
        total = myHealthKnowledgeData.getTotal();
        // Thrown exceptions, such as a response without data, are dropped by updateViewData and
        // leave the old page count in place.
        if(total > pageSize){
            if(total%pageSize==0) {
                totalPageNum = total / pageSize;
            }else {
                totalPageNum = total / pageSize+1;
            }
        }else {
            totalPageNum = 1;
        }
        Timber.d("getCategoryList  total"+total);
        Timber.d("getCategoryList  totalPageNum"+totalPageNum);
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        // 今天结束时刻
        Calendar calendar = Calendar.getInstance();
        // The target is the last millisecond of today in the device's default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        // The remaining time until that moment is at most about 24 hours and drives one timer for
        // the whole visit.
        long remainingMilliseconds = calendar.getTimeInMillis() - System.currentTimeMillis();
        Timber.d("countDownTimer  倒计时 "+remainingMilliseconds);
        createTimer(remainingMilliseconds);
        if(ValueUtils.isNotEmpty(countDownTimer)){
            countDownTimer.start();
            isTimerOnFinish = false;
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one timer sends ticks to the handler.
     */
    private void createTimer(long wantedMillis) {
        if (ValueUtils.isNotEmpty(countDownTimer)) countDownTimer.cancel();
        // Ticks arrive about once per second with the remaining milliseconds; onFinish only
        // records that the day has ended.
        countDownTimer = new CountDownTimer(wantedMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick hands its remaining time to the handler as message code 66, which is
                // the only code the handler acts on.
                Message message = new Message();
                message.obj = millisUntilFinished;
                message.what = 66;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                isTimerOnFinish = true;
            }
        };
    }
    /**
     * Bound to the looper of the thread creating the activity, so the text views are updated on
     * the main thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 66:
                    long millisRemaining = (long) msg.obj;
                    Timber.d("countDownTimer  seconds remaining: " + millisRemaining);

                    // Splits milliseconds into clock parts: 3,723,500 gives hour 1, remainder
                    // 123,500, minute 2, second 3, shown as 01:02:03.
                    long hour = millisRemaining/ (1000 * 60 * 60);
                    long remain=millisRemaining% (1000 * 60 * 60);
                    long minute =remain/ (1000 * 60);
                    long second =(remain%(1000*60)/1000);
                    Timber.d("countDownTimer  seconds hour: " + hour);
                    Timber.d("countDownTimer  seconds minute: " + minute);
                    Timber.d("countDownTimer  seconds second: " + second);
                    tv_hour.setText(getLongStr(hour));
                    tv_minute.setText(getLongStr(minute));
                    tv_second.setText(getLongStr(second));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pads single-digit values to two characters, so 5 becomes "05" while 12 stays "12".
     */
    public String getLongStr(long value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }
    /**
     * Rebuilds the list from the latest response; an empty page leaves the list and adapter
     * unchanged.
     */
    private void updateAdapter() {
        if(ValueUtils.isNotEmpty(healthKnowledgeData)) {
            if (ValueUtils.isListNotEmpty(healthKnowledgeData.getData())) {
                // A refresh, or a list that is still empty, replaces the list with the server's
                // own list object; load-more appends to the existing one.
                if (ValueUtils.isListEmpty(weightLossRecipis) || listViewIsRefresh) {
                    weightLossRecipis = healthKnowledgeData.getData();
                } else {
                    weightLossRecipis.addAll(healthKnowledgeData.getData());
                }
                // Ads are placed after the merge so their slots are counted over the merged list.
                addAds();
                cookArticleListDataAdapter.setData(weightLossRecipis);
            }
        }
    }
    /**
     * Places up to three cached native ads at list indices 2, 8 and 14, using ad entries 0, 1 and
     * 2 of the manager registered under "entrance9".
     */
    private void addAds() {
        if (ValueUtils.isListNotEmpty(weightLossRecipis)) {
            // This key must match the key loadNativeAd stores its manager under, otherwise no ads
            // are found.
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey("entrance9");
            if (ValueUtils.isNotEmpty(appAdNativeAdManager)) {
                List<TTFeedAd> nativeAdList = appAdNativeAdManager.getNativeAdList();
                if (ValueUtils.isListNotEmpty(nativeAdList)) {
                    Timber.d("视频列表原生广告数据 "+nativeAdList.size());
                    // With at least three items the first ad sits at index 2; with exactly two
                    // items it goes between them at index 1.
                    if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 3) {
                        TTFeedAd nativeAd = weightLossRecipis.get(2).getNativeAd();
                        TTFeedAd ttFeedAd = nativeAdList.get(0);
                        // A new ad entry is inserted only when the slot holds no ad and the ad has
                        // a view. Otherwise the slot's item gets this ad set on it, so calling
                        // addAds again does not insert a second entry.
                        if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd);
                            weightLossRecipis.add(2, myDataInfo);
                        } else if(ValueUtils.isNotEmpty(ttFeedAd)){
                            weightLossRecipis.get(2).setNativeAd(ttFeedAd);
                        }
                    }else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size()==2){
                        TTFeedAd nativeAd = weightLossRecipis.get(0).getNativeAd();
                        TTFeedAd ttFeedAd = nativeAdList.get(0);
                        if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd);
                            weightLossRecipis.add(1, myDataInfo);
                        }
                    }

                    // Indices are counted after the earlier insert: 10 articles become 11 entries,
                    // so index 8 is the eighth article's slot and the list grows to 12.
                    if (nativeAdList.size() >= 2) {
                        if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 9) {
                            TTFeedAd nativeAd = weightLossRecipis.get(8).getNativeAd();
                            TTFeedAd ttFeedAd = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd);
                                weightLossRecipis.add(8, myDataInfo);
                            } else if(ValueUtils.isNotEmpty(ttFeedAd)){
                                weightLossRecipis.get(8).setNativeAd(ttFeedAd);
                            }
                        }else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size()==8){
                            TTFeedAd nativeAd = weightLossRecipis.get(7).getNativeAd();
                            TTFeedAd ttFeedAd = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd);
                                weightLossRecipis.add(myDataInfo);
                            }
                        }
                    }

                    // The third ad follows the same rules at index 14, or is appended when the
                    // list has exactly 14 entries.
                    if (nativeAdList.size() >= 3) {
                        if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 15) {
                            TTFeedAd nativeAd = weightLossRecipis.get(14).getNativeAd();
                            TTFeedAd ttFeedAd = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd);
                                weightLossRecipis.add(14, myDataInfo);
                            } else if(ValueUtils.isNotEmpty(ttFeedAd)){
                                weightLossRecipis.get(14).setNativeAd(ttFeedAd);
                            }
                        }else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size()==14){
                            TTFeedAd nativeAd = weightLossRecipis.get(13).getNativeAd();
                            TTFeedAd ttFeedAd = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd)&&ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd);
                                weightLossRecipis.add(myDataInfo);
                            }
                        }
                    }
                }
            }
            Timber.d("download==  video download history");
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * Finishes whichever indicator matches the current mode, passing the success flag through to
     * the refresh layout.
     */
    public void updateListViewIsRefresh(boolean isRefreshOrLoadMore) throws Throwable {
        if (listViewIsRefresh) {// 刷新
            mRefreshLayout.finishRefresh(isRefreshOrLoadMore);
        } else {// 加载
            mRefreshLayout.finishLoadMore(isRefreshOrLoadMore);
        }
    }
    /**
     * The timer is cancelled after teardown so its ticks stop reaching the handler and the text
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ValueUtils.isNotEmpty(countDownTimer))countDownTimer.cancel();
    }
    /**
     * 初始化LiveEventBus
     */
    public void initLiveEventBus() {
        // The bus carries a position to jump to; null values are ignored, and any exception in
        // handling is logged rather than thrown.
        LiveEventBus.get(Constants.SP_SEE_BOOK_BY_NO, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (ValueUtils.isNotEmpty(value)) {
                    try {
                        getSeeBookByNoEvent(value);
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
            }
        });
    }

    /**
     * Positions outside 0 to size-1 are ignored, so a stale index cannot reach
     * weightLossRecipis.get.
     */
    private void getSeeBookByNoEvent(Integer value) {
        if (value >= 0 && value < weightLossRecipis.size()) {
            updateBook(value);
        }
    }
    /**
     * 加载原生广告信息
     */
    public void loadNativeAd(String key, String adUnit, Activity activity, int loadAdsNum) {
        // Reuses the ad manager stored under the key, or creates one for this activity, then
        // reconfigures it for a one-off load of loadAdsNum ads.
        try {
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey(key);
            if (ValueUtils.isEmpty(appAdNativeAdManager)) {
                appAdNativeAdManager = AdManager.getInstance().getNewNativeAdManager(activity);
            }
            appAdNativeAdManager.setAutoReUpdate(false);
            appAdNativeAdManager.setmIsPreloading(false);
            appAdNativeAdManager.setUpdateNativeAd(false);
            appAdNativeAdManager.setLoadAdsNum(loadAdsNum);
            // The old listener is cleared before the new one is set, so results are reported only
            // to this screen's callback.
            appAdNativeAdManager.setAppNativeAdListener(null);
            appAdNativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                @Override
                public void fetchAdSuccess(String adUnit, String statusCode, boolean isSuccess) {
                    Timber.d("原生广告加载成功 " + key);
                    // Ad results are posted to the main thread before the list is touched, because
                    // addAds changes the adapter's list.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 广告到达时只把广告插入当前列表，不再重复追加最后一页
                            addAds();
                            cookArticleListDataAdapter.setData(weightLossRecipis);
                        }
                    });
                }

                @Override
                public void fetchAdError(String adUnit, String statusCode, String errorMessage) {
                    Timber.d("原生广告加载是吧 " + key);
                }

                @Override
                public void userOnClickAd(String adUnit, String statusCode) {}

                @Override
                public void onPaidEvent(String adUnit, String statusCode, Bundle bundle, String adNetwork) {}

                @Override
                public void showAdMobError(String i18Admob, String context) {}

                @Override
                public void showAdMobSuccess(String i18Admob, String context) {}

                @Override
                public void closeAd(String i18Admob, String context) {}
            });
            // Starts the request for this ad unit with fixed price tier, count and timeout
            // arguments; results come through the listener above.
            appAdNativeAdManager.loadAd(adUnit, 0, activity, PriceType.H, 2,120);
            // The manager is stored under the key so addAds and later calls find the same
            // instance; errors in this whole setup are swallowed.
            AdManager.getInstance().setNativeAdManagerByKey(key, appAdNativeAdManager);
        } catch (Throwable t) { }
    }
}
