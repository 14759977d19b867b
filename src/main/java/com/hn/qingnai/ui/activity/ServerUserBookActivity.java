/*
 * Shows a paged list of articles fetched from the server, a countdown to the end of the current
 * day, and two header buttons that route to other screens. Pull-to-refresh and load-more both end
 * in getServerUserBookData, whose callbacks share pageNum and listViewIsRefresh with them. That
 * flag decides whether a page replaces or extends serverBookArticleList, and which refresh-layout
 * finish call runs. After each successful page, updateViewData merges the items, inserts native
 * ads at fixed slots through addAds, and recomputes totalPageNum for the next load-more. A bus
 * event can reopen an item by its list position and republish it.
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
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.ServerUserBookData;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.adapter.ServerBookArticleListDataAdapter;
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

public class ServerUserBookActivity extends com.hn.qingnai.app.AppActivity{


    private String action = "com.hn.qingnai.ui.activity.ShowPosterActivity2?title=定制食谱&type=cookbook_mode";

    private AppCompatTextView tv_hour;
    private AppCompatTextView tv_minute;
    private AppCompatTextView tv_second;
    private RelativeLayout ll_server_user_book_a;
    private RelativeLayout ll_server_user_book_b;
    private RecyclerView rv_article2;
    /**
     * Holds both server items and ad rows inserted by addAds, so positions here are adapter
     * positions. A refresh replaces it and a load-more appends to it.
     */
    private List<MyDataInfo> serverBookArticleList = new ArrayList<>();
    private ServerBookArticleListDataAdapter serverBookArticleListDataAdapter;
    private ServerUserBookData serviceData;
    private RefreshLayout mRefreshLayout;
    /**
     * True for the first load and pull-to-refresh, false for load-more. It is set before a request
     * and read later by the async callbacks, so it must reflect the request in flight.
     */
    private boolean listViewIsRefresh = true;
    private NestedScrollView nsv_data;
    /**
     * One-based number of the page most recently requested. Load-more increments it before the
     * request and onFail steps it back.
     */
    private int pageNum = 1;//当前页数
    private int pageSize = 10;//每页显示条数
    private int total = 10;//总记录数
    /**
     * Derived from total and pageSize in updatePage after each successful page; loadMore compares
     * pageNum against it to decide whether another page exists.
     */
    private int totalPageNum = 1;//总页数
    /**
     * Sent with every list request as the category of items to fetch.
     */
    private String type = "SUCCESS_CASE";

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, ServerUserBookActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable throwable) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_server_user_book;
    }

    @Override
    protected void initView() {
        // The bus observer is tied to this activity's lifecycle, so it is registered once here and
        // removed automatically on destroy.
        initLiveEventBus();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        ll_server_user_book_a = findViewById(R.id.ll_server_user_book_a);
        ll_server_user_book_b = findViewById(R.id.ll_server_user_book_b);
        rv_article2 = findViewById(R.id.rv_article2);
        nsv_data = findViewById(R.id.nsv_data);
        serverBookArticleListDataAdapter = new ServerBookArticleListDataAdapter(this);
        // Lets the list request the next page when scrolled to the end without a pull gesture;
        // both gestures are routed to loadMore and refresh.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);
        initEvent();
    }

    @Override
    protected void initData() {
        // The title comes only from the optional "action_bundle" extra; without it the title bar
        // keeps its default text.
        Bundle action_bundle = getIntent().getBundleExtra("action_bundle");
        if(ValueUtils.isNotEmpty(action_bundle)){
            String title = action_bundle.getString("title");
            getTitleBar().setTitle(title);

        }
        try {
            // Any failure of this scroll is logged and ignored so the rest of setup still runs.
            nsv_data.smoothScrollTo(0, 2);
        } catch (Throwable throwable) {
            Timber.e("Throwable_Error: "+ ExceptionTool.getExceptionDetail(throwable));
        }
        // The adapter must be attached before the first page arrives, because updateAdapter only
        // pushes data into the adapter and never attaches it.
        setViewData();
        try {
            // Same reset as refresh but without its delay: clears the no-more-data state, switches
            // to replace mode and asks for page one.
            mRefreshLayout.resetNoMoreData();
            listViewIsRefresh = true;
            pageNum = 1;
            getServerUserBookData(pageNum);
        } catch (Throwable throwable) {

        }
        // Runs after the first request is sent; the timer counts down independently of the list.
        startCountDown();
    }

    /**
     * 加载更多
     */
    private void loadMore(RefreshLayout refreshLayout) {
        // The 100 ms delay lets the layout finish its gesture first. Example: pageNum 1 and
        // totalPageNum 3 requests page 2; pageNum 3 and totalPageNum 3 only marks no more data.
        // listViewIsRefresh is cleared first so the callbacks append instead of replace.
        refreshLayout.getLayout().postDelayed(() -> {
            listViewIsRefresh = false;
            try {
                if (pageNum <= totalPageNum) {
                    if (pageNum == totalPageNum) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNum++;
                        getServerUserBookData(pageNum);
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: "+ ExceptionTool.getExceptionDetail(throwable));
            }
        }, 100);
    }

    /**
     * 刷新
     */
    private void refresh(RefreshLayout refreshLayout) {
        // After 200 ms, restarts from page one in replace mode and clears no-more-data, so
        // load-more works again after a refresh.
        refreshLayout.getLayout().postDelayed(() -> {
            try {
                mRefreshLayout.resetNoMoreData();
                listViewIsRefresh = true;
                pageNum = 1;
                getServerUserBookData(pageNum);
            } catch (Throwable throwable) {
            }

        }, 200);
    }

    private CountDownTimer countDownTimer;

    /**
     * Targets 23:59:59.999 of today in the device's time zone. Example: started at 22:30:00.000
     * gives 5,399,999 ms, shown first as 01:29:59.
     */
    private void startCountDown() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long currentTime = System.currentTimeMillis();
        long futureTime = calendar.getTimeInMillis() - currentTime;
        Timber.d("countDownTimer  倒计时 " + futureTime);
        createTimer(futureTime);
        // createTimer always assigns a new timer, so this check only guards the start call; the
        // finish flag is cleared because a fresh countdown is running.
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.start();
            isTimerOnFinish=false;
        }

    }
    private boolean isTimerOnFinish=false;
    /**
     * Cancels any earlier timer so only one countdown ticks. Each one-second tick hands the
     * remaining milliseconds to the handler under message code 66, and the handler does the text
     * formatting; onFinish only records that the countdown ended.
     */
    private void createTimer(long futureTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(futureTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Message msg = new Message();
                msg.obj = millisUntilFinished;
                msg.what = 66;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                isTimerOnFinish=true;
            }
        };
    }

    /**
     * Built during activity construction, so it uses the looper of the thread creating the
     * activity; only messages with code 66 update the three text views.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 66) {
                long millisRemaining = (long) msg.obj;
                // 计算剩余小时、分钟和秒数
                Timber.d("countDownTimer" + "  seconds remaining: " + millisRemaining);
                // Splits the remaining time into whole hours, the leftover minutes, and the
                // leftover seconds. Example: 5,399,999 ms gives hour 1, minute 5,399,999 %
                // 3,600,000 / 60,000 = 29, and second 5,399,999 % 60,000 / 1000 = 59.
                long hour = millisRemaining / (60 * 60 * 1000);
                long minute = millisRemaining % (60 * 60 * 1000) / (60 * 1000);
                long second = millisRemaining % (60 * 1000) / 1000;
                Timber.d("countDownTimer" + "  seconds hour: " + hour);
                Timber.d("countDownTimer" + "  seconds minute: " + minute);
                Timber.d("countDownTimer" + "  seconds second: " + second);
                tv_hour.setText(getLongStr(hour));
                tv_minute.setText(getLongStr(minute));
                tv_second.setText(getLongStr(second));
            }
        }
    };

    /**
     * Pads values below 10 with a leading zero so each field shows two digits: 7 becomes "07",
     * while 12 stays "12".
     */
    public String getLongStr(long longValue) {
        String str = "";
        if (longValue < 10) {
            str = "0" + longValue;
        } else {
            str = String.valueOf(longValue);
        }
        return str;
    }

    /**
     * Fetches one page of the list for the current type. The callbacks read listViewIsRefresh at
     * the time they run, not when the request was made.
     */
    private void getServerUserBookData(int pageNumIn) {
        EasyHttpApiManager.getInstance().getServerUserBookData(this, new HttpCallback<HttpData<ServerUserBookData>>(this) {
            @Override
            public void onSucceed(HttpData<ServerUserBookData> data) {
                Timber.d("getServerUserBookData  onSucceed" + data.getData());
                // A load-more keeps its loading dialog for 2000 ms after success; a refresh hides
                // it at once, because it never showed one.
                int timeDelay = 0;
                if (!listViewIsRefresh) {
                    timeDelay = 2000;
                }
                try {
                    // Ends the pull or load-more indicator as successful; failures from the
                    // refresh layout are ignored so the data still gets applied.
                    updateListViewIsRefresh(true);
                } catch (Throwable e) {

                }

                serviceData = data.getData();
                // The data is applied on a later turn of the current thread's looper rather than
                // inside the callback itself.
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
                }, timeDelay);

            }

            @Override
            public void onStart(Call call) {

                Timber.i("getServerUserBookData onStart");
                try {
                    updateListViewIsRefresh(false);
                } catch (Throwable e) {

                }

                // Only load-more shows a dialog; refresh relies on the refresh layout's own
                // header.
                if (!listViewIsRefresh) {
                    showDialog2();
                }
                // Users without an active subscription, and only when isBtnJump is true, trigger a
                // request for two native ads under key "entrance9" each time a page request
                // starts.
                if (!QingnaiApp.getApplication().isEffectiveSubscription()) {
                    if (QingnaiApp.getApplication().isBtnJump()) {
                        loadNativeAd("entrance9", QingnaiApp.getApplication().nativeAdVideoList[1], ServerUserBookActivity.this.getActivity(), 2);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                Timber.e("getServerUserBookData %s - onFail", ExceptionTool.getExceptionDetail(e));

                hideDialog();
                // Rolling the page back after a failed load-more makes the next attempt ask for
                // the same page again. Example: a failed request for page 3 leaves pageNum at 2.
                if (!listViewIsRefresh) pageNum--;
                try {
                    updateListViewIsRefresh(false);
                } catch (Throwable throwable) {
                }

            }
        }, type, pageNumIn);
    }

    /**
     * Does nothing while no response has been stored. Errors while computing page counts are
     * swallowed so a list that has already updated stays shown.
     */
    private void updateViewData() {
        if (ValueUtils.isNotEmpty(serviceData)) {
            updateAdapter(serviceData);
            try {
                updatePage(serviceData);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * A page with no items leaves the list and adapter untouched. In replace mode, or when the
     * list is empty, the response's own list object becomes the field, and addAds then inserts
     * into it.
     */
    private void updateAdapter(ServerUserBookData data) {
        if (ValueUtils.isNotEmpty(data)) {
            if (ValueUtils.isListNotEmpty(data.getData())) {
                if (ValueUtils.isListEmpty(serverBookArticleList) || listViewIsRefresh) {
                    serverBookArticleList = data.getData();
                } else {
                    serverBookArticleList.addAll(data.getData());
                }
                // Ads are merged before the adapter gets the list, so rows already include ad
                // items when drawn.
                addAds();
                serverBookArticleListDataAdapter.setData(serverBookArticleList);
            }
        }
    }

    //加广告
    private void addAds() {
        if (ValueUtils.isListNotEmpty(serverBookArticleList)) {
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey("entrance9");
            if (ValueUtils.isNotEmpty(appAdNativeAdManager)) {
                List<TTFeedAd> nativeAdList = appAdNativeAdManager.getNativeAdList();
                if (ValueUtils.isListNotEmpty(nativeAdList)) {
                    Timber.d("视频列表原生广告数据 " + nativeAdList.size());
                    TTFeedAd ttFeedAd11 = null;
                    TTFeedAd ttFeedAd21 = null;
                    TTFeedAd ttFeedAd31 = null;
                    if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() >= 3) {
                        TTFeedAd ttFeedAd = serverBookArticleList.get(2).getNativeAd();
                        ttFeedAd11 = nativeAdList.get(0);
                        // A new ad row is inserted only when the item at that slot carries no ad
                        // and the ad has a view; otherwise the ad is set on the existing item. A
                        // rerun therefore refreshes that row instead of adding another one.
                        if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd11) && ValueUtils.isNotEmpty(ttFeedAd11.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd11);
                            serverBookArticleList.add(2, myDataInfo);
                        } else {
                            if (ValueUtils.isNotEmpty(ttFeedAd11)) {
                                serverBookArticleList.get(2).setNativeAd(ttFeedAd11);
                            }
                        }
                    } else if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() == 2) {
                        TTFeedAd ttFeedAd = serverBookArticleList.get(0).getNativeAd();
                        ttFeedAd11 = nativeAdList.get(0);
                        // For a two-item list, the first item's ad field is checked, and the ad
                        // row goes between the two items.
                        if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd11) && ValueUtils.isNotEmpty(ttFeedAd11.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd11);
                            serverBookArticleList.add(1, myDataInfo);
                        }
                    }
                    // Each later slot runs only when the manager holds enough ads, so
                    // nativeAdList.get(1) and get(2) stay in range.
                    if (nativeAdList.size() >= 2) {
                        if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() >= 9) {
                            TTFeedAd ttFeedAd = serverBookArticleList.get(8).getNativeAd();
                            ttFeedAd21 = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd21) && ValueUtils.isNotEmpty(ttFeedAd21.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd21);
                                serverBookArticleList.add(8, myDataInfo);
                            } else {
                                if (ValueUtils.isNotEmpty(ttFeedAd21)) {
                                    serverBookArticleList.get(8).setNativeAd(ttFeedAd21);
                                }
                            }
                        } else if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() == 8) {
                            TTFeedAd ttFeedAd = serverBookArticleList.get(7).getNativeAd();
                            ttFeedAd21 = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd21) && ValueUtils.isNotEmpty(ttFeedAd21.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd21);
                                serverBookArticleList.add(myDataInfo);
                            }
                        }
                    }
                    if (nativeAdList.size() >= 3) {
                        if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() >= 15) {
                            TTFeedAd ttFeedAd = serverBookArticleList.get(14).getNativeAd();
                            ttFeedAd31 = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd31) && ValueUtils.isNotEmpty(ttFeedAd31.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd31);
                                serverBookArticleList.add(14, myDataInfo);
                            } else {
                                if (ValueUtils.isNotEmpty(ttFeedAd31)) {
                                    serverBookArticleList.get(14).setNativeAd(ttFeedAd31);
                                }
                            }
                        } else if (ValueUtils.isListNotEmpty(serverBookArticleList) && serverBookArticleList.size() == 14) {
                            TTFeedAd ttFeedAd = serverBookArticleList.get(13).getNativeAd();
                            ttFeedAd31 = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd31) && ValueUtils.isNotEmpty(ttFeedAd31.getAdView())) {
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setNativeAd(ttFeedAd31);
                                serverBookArticleList.add(myDataInfo);
                            }
                        }
                    }
                }
            }
            Timber.d("download==  video download history");
        }
    }

    /**
     * Reuses the manager stored under the key or creates a new one. It is set up for a one-off
     * load of loadAdsNum ads and stored back under the same key, which is where addAds looks. Any
     * error in this process is swallowed, so the list works without ads.
     */
    public void loadNativeAd(String nativeAdCode, String adId, Activity activity, int loadAdsNum) {
        try {
            AppAdNativeAdManager mAppAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey(nativeAdCode);
            if (ValueUtils.isEmpty(mAppAdNativeAdManager)) {
                mAppAdNativeAdManager = AdManager.getInstance().getNewNativeAdManager(activity);
            }
            mAppAdNativeAdManager.setAutoReUpdate(false);
            mAppAdNativeAdManager.setmIsPreloading(false);
            mAppAdNativeAdManager.setUpdateNativeAd(false);
            mAppAdNativeAdManager.setLoadAdsNum(loadAdsNum);
            // Replaces any listener left by an earlier load on a reused manager, so only this
            // screen's callback reacts to the result.
            mAppAdNativeAdManager.setAppNativeAdListener(null);
            mAppAdNativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                @Override
                public void fetchAdSuccess(String adSource, String adType, boolean isPreloading) {
                    Timber.d("原生广告加载成功 " + nativeAdCode);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 广告到达时只把广告插入当前列表，不再重复追加最后一页
                            addAds();
                            serverBookArticleListDataAdapter.setData(serverBookArticleList);

                        }
                    });
                }

                @Override
                public void userOnClickAd(String adSource, String adType) {
                }

                @Override
                public void closeAd(String adSource, String adType) {
                }

                @Override
                public void fetchAdError(String adSource, String adType, String error) {
                    Timber.d("原生广告加载是吧 " + nativeAdCode);
                }

                @Override
                public void showAdMobError(String adSource, String adType) {
                }

                @Override
                public void showAdMobSuccess(String adSource, String adType) {
                }

                @Override
                public void onPaidEvent(String adSource, String adType, Bundle valueMicros, String currencyCode) {
                }
            });
            mAppAdNativeAdManager.loadAd(adId, 0, activity, PriceType.H, 2, 120);
            AdManager.getInstance().setNativeAdManagerByKey(nativeAdCode, mAppAdNativeAdManager);

        } catch (Throwable e) {

        }
    }

    private void initEvent() {
        // The scroll listener fades the title bar from transparent to white. Alpha is scrollY
        // minus 150 for 150 to 199 and scrollY itself for 200 to 255, so scrollY 180 gives alpha
        // 30. The bar is fully transparent at 0, and fully opaque once the bottom is reached.
        final NoScrollLayoutManager mLayoutManager = new NoScrollLayoutManager(this);
        rv_article2.setLayoutManager(mLayoutManager);
        nsv_data.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    getTitleBar().setBackgroundColor(Color.argb(0, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了顶部 ");
                }
                Timber.d("滑动 " + scrollY);
                if (scrollY >= 200 && scrollY <= 255) {
                    getTitleBar().setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                } else if (scrollY < 200 && scrollY >= 150) {
                    getTitleBar().setBackgroundColor(Color.argb(scrollY - 150, 255, 255, 255));
                }

                View contentView = nestedScrollView.getChildAt(0);
                int scrollViewHeight = nestedScrollView.getHeight();
                int scrollContentHeight = contentView.getHeight();
                // Difference is the content height minus the viewport height, which is the largest
                // scroll offset; reaching it means the view is at the bottom.
                int difference = scrollContentHeight - scrollViewHeight;
                if (scrollY >= difference) {
                    getTitleBar().setBackgroundColor(Color.argb(255, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了底部 " + difference);
                }
            }
        });
        // Returning true reports the item click as handled after showBook routes it.
        serverBookArticleListDataAdapter.setOnArticleListener(new ServerBookArticleListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                showBook(position);
                return true;
            }
        });
        // The fast-click guard drops repeated taps. The click is always logged as an analytics
        // event, but the page opens through the application only when isBtnJump is true; otherwise
        // the tap does nothing more.
        ll_server_user_book_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                MobclickAgent.onEvent(ServerUserBookActivity.this, Constants.SP_SUCCESS_USER_TOP_RIGHT_CLICK);
                if (QingnaiApp.getApplication().isBtnJump()) {
                    String needToJumpUrl =
                            URLDecoder.decode("pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex" +
                                    "%253Falias%253DxUIhofeE3w%2526kdt_id%253D142447802");
                    QingnaiApp.getApplication().jumpToQingNaiGoods(needToJumpUrl);
                }
            }
        });
        // Opens the chat screen when isBtnJump is true, otherwise routes an action string to the
        // poster screen; both paths log the click first.
        ll_server_user_book_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                MobclickAgent.onEvent(ServerUserBookActivity.this, Constants.SP_SUCCESS_USER_TOP_LEFT_CLICK);
                if (QingnaiApp.getApplication().isBtnJump()) {
                    ChatActivity.start(ServerUserBookActivity.this, getResources().getString(R.string.consultatio_title_str));
                } else {
                    ActionRouteManager.getInstance().analysisAction(
                            "com.hn.qingnai.ui.activity.ShowPosterActivity2?title=免费咨询&type=teacher_introduction", ServerUserBookActivity.this);
                }
            }
        });
    }

    /**
     * Picks a viewer by checking in order: items with attachments open the native viewer, carrying
     * their position and list size. Next, desc or url is used when it contains APP_HTTPS_URL and
     * is longer than 10 chars. Everything else shows its content in the native viewer. A null item
     * is ignored.
     */
    private void showBook(int position) {
        if (ValueUtils.isListNotEmpty(serverBookArticleList)) {
            MyDataInfo myDataInfo = serverBookArticleList.get(position);
            if (ValueUtils.isNotEmpty(myDataInfo)) {
                MobclickAgent.onEvent(this, Constants.SP_SUCCESS_USER_LIST_ITEM_CLICK);
                String desc = myDataInfo.getDesc();
                String url = myDataInfo.getUrl();
                if (ValueUtils.isListNotEmpty(myDataInfo.getAttachments())) {
                    myDataInfo.setPosition(position);
                    myDataInfo.setListSize(serverBookArticleList.size());
                    NativeWebBrowserActivity.start(ServerUserBookActivity.this, myDataInfo);
                } else if (ValueUtils.isStrNotEmpty(desc) && desc.contains(Constants.APP_HTTPS_URL) && desc.length() > 10) {
                    BrowserActivity.start(this, desc, myDataInfo.getTitle());
                } else if (ValueUtils.isStrNotEmpty(url) && url.contains(Constants.APP_HTTPS_URL) && url.length() > 10) {
                    BrowserActivity.start(this, url, myDataInfo.getTitle());
                } else {
                    NativeWebBrowserActivity.start(this, myDataInfo.getContent(), myDataInfo.getTitle());
                }
            }
        }
    }

    private void goToCookBookMode() {
        ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=咨询&type=teacher_introduction",
                this);
    }

    /**
     * 设置视图数据
     */
    private void setViewData() {
        // A one-column grid lays the rows out like a vertical list; this also replaces any layout
        // manager set on the view earlier.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_article2.setLayoutManager(gridLayoutManager);
        rv_article2.setAdapter(serverBookArticleListDataAdapter);
    }

    /**
     * {@link View.OnClickListener}
     *
     * @param view 被点击的控件
     */
    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {
        // The left title-bar button just closes the screen.
        finish();
    }

    @Override
    public void onTitleClick(View view) {

    }

    /**
     * 总记录数
     *
     * @throws Throwable
     */
    private void updatePage(ServerUserBookData data) throws Throwable {
        // Page count is total divided by pageSize, rounded up. Example: total 25 gives 3 pages and
        // total 20 gives 2. Any total up to 10, including 0, gives 1 page.
        total = data.getTotal();
        if (total > pageSize) {
            if (total % pageSize == 0) {
                totalPageNum = total / pageSize;
            } else {
                totalPageNum = total / pageSize + 1;
            }
        } else {
            totalPageNum = 1;
        }
        Timber.d("getCategoryList  total" + total);
        Timber.d("getCategoryList  totalPageNum" + totalPageNum);
    }

    /**
     * Finishes the indicator that matches the current mode: the refresh header when
     * listViewIsRefresh is true, the load-more footer otherwise.
     */
    public void updateListViewIsRefresh(boolean success) throws Throwable {
        if (listViewIsRefresh) {
            mRefreshLayout.finishRefresh(success);
        } else {
            mRefreshLayout.finishLoadMore(success);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep posting messages to the handler after
        // the screen is gone.
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }

    public void initLiveEventBus() {
        // Null positions are ignored, and any exception while handling one is logged so it does
        // not escape the observer.
        LiveEventBus
                .get(Constants.SP_SEE_BOOK_BY_NO, Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (ValueUtils.isNotEmpty(integer)) {
                            try {
                                getSeeBookByNoEvent(integer);
                            } catch (Throwable e) {
                                Timber.e("Pai_Throwable_Error: "+ ExceptionTool.getExceptionDetail(e));
                            }
                        }
                    }
                });
    }

    private void getSeeBookByNoEvent(Integer position) {
        // Only positions from 0 up to but not including the list size are used, so a stale
        // position from another screen cannot read past the list.
        if (position >= 0 && position < serverBookArticleList.size()) {
            updateBook(position);
        }
    }

    /**
     * Unlike showBook, this opens nothing. Only items with attachments get their position and list
     * size set and are republished on the update bus; other items are logged as a click and
     * dropped.
     */
    private void updateBook(Integer position) {
        if (ValueUtils.isListNotEmpty(serverBookArticleList)) {
            MyDataInfo myDataInfo = serverBookArticleList.get(position);
            if (ValueUtils.isNotEmpty(myDataInfo)) {
                MobclickAgent.onEvent(this, Constants.SP_SUCCESS_USER_LIST_ITEM_CLICK);
                String desc = myDataInfo.getDesc();
                String url = myDataInfo.getUrl();
                if (ValueUtils.isListNotEmpty(myDataInfo.getAttachments())) {
                    myDataInfo.setPosition(position);
                    myDataInfo.setListSize(serverBookArticleList.size());
                    LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO).post(myDataInfo);
                }

            }
        }
    }

}
