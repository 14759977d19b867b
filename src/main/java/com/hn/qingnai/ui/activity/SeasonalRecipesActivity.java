/*
 * Shows a paged list of recipe articles with a countdown to midnight and two header buttons, and
 * mixes ads into the list. initView binds views and listeners, and initData loads page 1 and
 * starts the countdown to the local 23:59:59.999. Pull-to-refresh and load-more both go through
 * getSeasonalRecipesData, whose success posts updateViewData to rebuild weightLossRecipis and
 * recompute totalPageNum. The flag listViewIsRefresh, set before each request, decides whether the
 * list is replaced or appended, which indicator is finished and how long the dialog stays. Native
 * ads are loaded into a manager stored under "entrance9" and spliced into the shared list by
 * addAds, both when page data arrives and when ads arrive.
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

import androidx.annotation.NonNull;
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
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.DataPageInfo;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.SeasonalRecipesData;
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
 * Methods such as getTitleBar, showDialog2, hideDialog, isFastClick, getAds and getActivity are
 * not defined here, so they come from AppActivity or its ancestors.
 */
public class SeasonalRecipesActivity extends AppActivity {

    /**
     * Counts down to the end of the current day. createTimer replaces it and onDestroy cancels it,
     * so its ticks stop reaching handler.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set to true when the countdown finishes, and cleared each time startCountDown starts a
     * timer.
     */
    private boolean isTimerOnFinish = false;
    private AppCompatTextView tv_hour, tv_minute, tv_second;

    private RelativeLayout ll_cookbook_mode_a, ll_cookbook_mode_b;

    /**
     * Route string handed to ActionRouteManager by goToCookBookMode.
     */
    private String action = "com.hn.qingnai.ui.activity.ShowPosterActivity2?title=定制食谱&type=cookbook_mode";

    private RecyclerView rv_article2;

    private CookArticleListDataAdapter cookArticleListDataAdapter;

    private NestedScrollView nsv_data;

    private RefreshLayout mRefreshLayout;

    private SeasonalRecipesData seasonalRecipesData;
    /**
     * Backing list for the adapter. It holds recipe items plus inserted ad rows (native-ad holders
     * and the "sl_ads" placeholder), so positions from clicks and bus events index into this mixed
     * list.
     */
    private List<MyDataInfo> weightLossRecipis = new ArrayList<>();

    /**
     * True for a first load or pull-to-refresh, false for load-more. The request callbacks and
     * updateAdapter read it to choose between replace and append, between finishRefresh and
     * finishLoadMore, and between a 0 ms and a 2000 ms dialog delay.
     */
    private boolean listViewIsRefresh = true;


    /**
     * Last page requested. loadMore steps it up and onFail steps it back, so a failed load-more
     * retries the same page.
     */
    private int pageNum = 1;
    /**
     * Used only to turn total into totalPageNum in updatePage.
     */
    private int pageSize = 10;
    private int total = 10;
    /**
     * Derived from total in updatePage; loadMore stops once pageNum reaches it.
     */
    private int totalPageNum = 1;

    /**
     * List type sent with every page request.
     */
    private String type = "INDEX_WEIGHT_LOSS_RECIPI";


    // 定义一个静态方法，其他页面通过该方法直接跳转Activity
    @Log
    public static void start(Context context, DataPageInfo dataPageInfo) {

        Intent intent = new Intent(context, SeasonalRecipesActivity.class);
        // 如果当前用的是 ApplicationContext 去启动 Activity 就必须设置 FLAG_ACTIVITY_NEW_TASK 标志
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("dataPageInfo", dataPageInfo);
        // Launches with custom enter and fade animations. If building or applying the options
        // throws, it falls back to a plain start so navigation still happens.
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_seasonal_recipes;
    }


    @Override
    protected void initView() {

        // Registers the lifecycle-bound observer for book positions before the views are bound.
        initLiveEventBus();

        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);


        ll_cookbook_mode_a = findViewById(R.id.ll_cookbook_mode_a);

        ll_cookbook_mode_b = findViewById(R.id.ll_cookbook_mode_b);


        rv_article2 = findViewById(R.id.rv_article2);
        nsv_data = findViewById(R.id.nsv_data);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        cookArticleListDataAdapter = new CookArticleListDataAdapter(this);

        // Single-column grid. initEvent later swaps in a NoScrollLayoutManager, and that is the
        // manager the list ends up with.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        rv_article2.setLayoutManager(gridLayoutManager);
        rv_article2.setAdapter(cookArticleListDataAdapter);


        // Load-more fires automatically near the bottom, which drives loadMore.
        mRefreshLayout.setEnableAutoLoadMore(true);

        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);

        // Runs last because it attaches listeners to the views and the adapter created above.
        initEvent();

    }

    @Override
    protected void initData() {

        // An optional "action_bundle" extra supplies the title; without it the layout's default
        // title stays.
        Bundle bundle = getIntent().getBundleExtra("action_bundle");

        if (ValueUtils.isNotEmpty(bundle)) {
            String title = bundle.getString("title");
            getTitleBar().setTitle(title);
        }


        try {
            // A scroll failure is logged rather than aborting setup.
            nsv_data.smoothScrollTo(0, 2);
        } catch (Throwable throwable) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }


        try {
            // Same reset as refresh: clear the no-more-data state and mark this as a replace load
            // of page 1.
            mRefreshLayout.resetNoMoreData();
            listViewIsRefresh = true;
            pageNum = 1;
            getSeasonalRecipesData(1);
        } catch (Throwable throwable) {

        }
        // 开启倒计时
        this.startCountDown();

    }

    /**
     * 事件处理
     */
    private void initEvent() {


        /**
         * 列表根据高度展示
         */
        //解决嵌套滚动冲突
        NoScrollLayoutManager noScrollLayoutManager = new NoScrollLayoutManager(this);
        // Set after initView's GridLayoutManager, so this manager is the one in effect.
        rv_article2.setLayoutManager(noScrollLayoutManager);

        // Fades the title bar from transparent to white as the page scrolls. Worked values:
        // scrollY 170 gives alpha 20, 199 gives 49, 200 jumps to 200 and 255 gives 255. Between 1
        // and 149 and above 255 the last colour stays, except at the bottom.
        nsv_data.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    //监听NestedScrollView滑动到了顶部
                    getTitleBar().setBackgroundColor(Color.argb(0, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了顶部 ");
                }
                Timber.d("滑动 " + scrollY);
                if (scrollY >= 200 && scrollY <= 255) {
                    getTitleBar().setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                } else if (scrollY < 200 && scrollY >= 150) {
                    getTitleBar().setBackgroundColor(Color.argb(scrollY - 150, 255, 255, 255));
                }
                //监听NestedScrollView滑动到了底部
                int scrollViewMeasuredHeight = v.getChildAt(0).getHeight() - v.getHeight();
                // The bottom is reached when scrollY covers the content height minus the viewport
                // height, and this overrides any alpha set above in the same callback. When the
                // content is no taller than the view, the limit is 0 or less, so even scrollY 0
                // ends opaque.
                if (scrollY >= scrollViewMeasuredHeight) {
                    getTitleBar().setBackgroundColor(Color.argb(255, 255, 255, 255));
                    Timber.d("NestedScrollView滑动到了底部 " + scrollViewMeasuredHeight);
                }

            }
        });


        // The position indexes weightLossRecipis, ad rows included, and the listener returns true
        // in every case.
        cookArticleListDataAdapter.setOnArticleListener(new CookArticleListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                if (ValueUtils.isListNotEmpty(weightLossRecipis)) {

                    MyDataInfo mData = weightLossRecipis.get(position);
                    String title = mData.getTitle();
                    // Items with no title are ignored.
                    if (ValueUtils.isNotEmpty(mData) && ValueUtils.isStrNotEmpty(title)) {
                        //自己广告
                        if ("sl_ads".equals(title)) {
                            getAds(new AppUpdateEvent(false, 0, "9.9.9", Constants.SP_APP_UPDATE_SL_Msg, 0, ""));
                        } else {
                            MobclickAgent.onEvent(SeasonalRecipesActivity.this, Constants.SP_SEASONAL_RECIPES_LIST_ITEM_CLICK);
                            String desc = mData.getDesc();
                            String url = mData.getUrl();
                            // Routing order: an item with attachments opens the native viewer,
                            // carrying its position and the list size. Next, desc and then url
                            // count as a link only if they contain Constants.APP_HTTPS_URL and are
                            // longer than 10 characters. Otherwise the raw content is rendered
                            // natively.
                            if (ValueUtils.isListNotEmpty(mData.getAttachments())) {
                                mData.setPosition(position);
                                mData.setListSize(weightLossRecipis.size());
                                NativeWebBrowserActivity.start(SeasonalRecipesActivity.this, mData);
                            } else if (ValueUtils.isStrNotEmpty(desc) && desc.contains(Constants.APP_HTTPS_URL) && desc.length() > 10) {
                                BrowserActivity.start(SeasonalRecipesActivity.this, desc, mData.getTitle());
                            } else if (ValueUtils.isStrNotEmpty(url) && url.contains(Constants.APP_HTTPS_URL) && url.length() > 10) {
                                BrowserActivity.start(SeasonalRecipesActivity.this, url, mData.getTitle());
                            } else
                                NativeWebBrowserActivity.start(SeasonalRecipesActivity.this, mData.getContent(), mData.getTitle());
                        }

                    }
                }


                return true;
            }
        });


        ll_cookbook_mode_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Drops repeated taps inside the fast-click window before any analytics are sent.
                if (isFastClick()) {
                    return;
                }

                MobclickAgent.onEvent(SeasonalRecipesActivity.this, Constants.SP_SEASONAL_RECIPES_TOP_RIGHT_CLICK);

                // The external jump runs only when isBtnJump is set; otherwise the tap only
                // records the analytics event.
                if (QingnaiApp.getApplication().isBtnJump()) {
                    QingnaiApp.getApplication().jumpToQingNaiGoods(URLDecoder.decode("pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DxUIhofeE3w%2526kdt_id%253D142447802"));
                }


            }
        });

        ll_cookbook_mode_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    return;
                }

                MobclickAgent.onEvent(SeasonalRecipesActivity.this, Constants.SP_SEASONAL_RECIPES_TOP_LEFT_CLICK);


                // Same flag as the right button: when on, open the consultation chat; when off,
                // route to the poster page.
                if (QingnaiApp.getApplication().isBtnJump()) {
                    //跳转到
                    ChatActivity.start(SeasonalRecipesActivity.this,getResources().getString(R.string.consultatio_title_str));
                } else {

                    ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=免费咨询&type=teacher_introduction", SeasonalRecipesActivity.this);
                }


            }
        });

    }


    /**
     * Deferred 200 ms on the refresh layout's view, then restarts from page 1 in replace mode.
     * Errors are swallowed, and the callbacks finish the indicator.
     */
    private void refresh(@NonNull RefreshLayout refreshLayout) {

        refreshLayout.getLayout().postDelayed(() -> {

            try {
                mRefreshLayout.resetNoMoreData();
                listViewIsRefresh = true;
                pageNum = 1;
                getSeasonalRecipesData(1);

            } catch (Throwable throwable) {

            }
        }, 200);
    }

    /**
     * Deferred 100 ms. Example with total 25: totalPageNum is 3, so loads request pages 2 and 3,
     * and the next call, with pageNum equal to 3, ends with no more data. A pageNum above
     * totalPageNum, possible after a refresh shrinks total, also stops.
     */
    private void loadMore(@NonNull RefreshLayout refreshLayout) {

        refreshLayout.getLayout().postDelayed(() -> {
            // Marks append mode before any request, so the callbacks finish load-more rather than
            // refresh.
            listViewIsRefresh = false;

            try {
                if (pageNum > totalPageNum) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (pageNum == totalPageNum) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNum = pageNum + 1;
                        getSeasonalRecipesData(pageNum);
                    }
                }

            } catch (Throwable throwable) {

                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));

            }
        }, 100);
    }

    /**
     * @Description: 定制食谱
     */
    private void getSeasonalRecipesData(int page) {

        // The callbacks below read listViewIsRefresh when they run, so the flag must be set before
        // this call. type and page are the only list parameters passed.
        EasyHttpApiManager.getInstance().getServerUserBookData(this, new HttpCallback<HttpData<SeasonalRecipesData>>(this) {

            @Override
            public void onFail(Exception e) {
                Timber.e("getSeasonalRecipesData %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
                // Undoes loadMore's increment so the next load-more asks for the same page; a
                // refresh leaves pageNum at 1.
                if (!listViewIsRefresh) pageNum--;
                try {
                    // Ends the active indicator as failed.
                    updateListViewIsRefresh(false);
                } catch (Throwable throwable) {

                }

            }

            @Override
            public void onStart(Call call) {

                Timber.i("getSeasonalRecipesData onStart");

                try {
                    // Finishes whichever indicator listViewIsRefresh selects, reporting false, as
                    // soon as the request starts.
                    updateListViewIsRefresh(false);
                } catch (Throwable e) {

                }

                // The blocking dialog appears only for load-more; pull-to-refresh shows its own
                // header.
                if (!listViewIsRefresh)
                    showDialog2();


                //用户没有权限
                boolean effectiveSubscription1 = QingnaiApp.getApplication().isEffectiveSubscription();
                boolean btnJump1 = QingnaiApp.getApplication().isBtnJump();

                // Native ads load only for users without a subscription, with isBtnJump on and
                // isShowSlAds off. When isShowSlAds is on, updateAdapter inserts the "sl_ads" row
                // instead. Each request start triggers a fresh load into the "entrance9" manager.
                if (!effectiveSubscription1 && btnJump1 && !QingnaiApp.getApplication().isShowSlAds()) {
                    loadNativeAd("entrance9", QingnaiApp.getApplication().nativeAdVideoList[1], getActivity(), 2);
                }


            }

            @Override
            public void onSucceed(HttpData<SeasonalRecipesData> result) {
                Timber.d("getSeasonalRecipesData  onSucceed" + result.getData());
                // The dialog stays 2000 ms after a load-more and is hidden at once after a
                // refresh; the branch below always overwrites this starting value.
                int delayedTime = 2000;
                if (!listViewIsRefresh) {
                    delayedTime = 2000;
                } else {
                    delayedTime = 0;
                }

                try {
                    // Reports success for the active indicator.
                    updateListViewIsRefresh(true);
                } catch (Throwable e) {

                }

                // Kept in a field so the posted updateViewData reads this response.
                seasonalRecipesData = result.getData();

                // Posted rather than called directly, so the list rebuild runs on a later turn of
                // this thread's looper, after the callback returns.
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
        }, type, page);
    }

    /**
     * Inserts a titled "sl_ads" placeholder at index 3, only when the list already has more than 3
     * items; the click listener turns it into the getAds flow.
     */
    private void loadAdsSl(Activity activity) {

        MyDataInfo myDataInfo = new MyDataInfo();
        if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() > 3) {
            myDataInfo.setTitle("sl_ads");
            weightLossRecipis.add(3, myDataInfo);
        }

    }

    //***********************倒计时*****************/
    private void goToCookBookMode() {
        // Opens the route stored in action.
        ActionRouteManager.getInstance().analysisAction(action, this);
    }


    /**
     * The target is today's 23:59:59.999 in the device's time zone. Example: at 22:00:00.000 the
     * remaining time is 7,199,999 ms. Calling it again cancels and replaces the running timer
     * through createTimer.
     */
    private void startCountDown() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        int hour = 23;  // 小时
        int minute = 59;  // 分钟
        int second = 59;  // 秒钟
        int millisecond = 999;  // 毫秒

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);

        long currentTimeMillis = System.currentTimeMillis();
        long millisUntilFinished = calendar.getTimeInMillis() - currentTimeMillis;

        Timber.d("countDownTimer  倒计时 " + millisUntilFinished);

        // 倒计时到当天 23:59:59
        createTimer(millisUntilFinished);


        // createTimer always assigns a timer, so this start runs every time, and the finish flag
        // is cleared with it.
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.start();
            isTimerOnFinish = false;
        }

    }

    /**
     * @param millisUntilFinished 当前时间与目标时间差的毫秒数
     */
    private void createTimer(long millisUntilFinished) {
        // Cancelling first keeps only one timer feeding the handler.
        if (countDownTimer != null) {
            countDownTimer.cancel();//取消倒计时
        }
        // Ticks every 1000 ms until the remaining time runs out.
        countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每过一秒发送剩余毫秒数到界面更新
                Message message = new Message();
                // The remaining milliseconds travel as a boxed Long, and 66 is the only message
                // code the handler acts on.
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
     * Bound to the looper of the thread that constructs the activity; it formats each tick into
     * the three time views.
     */
    Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 66:
                    // 倒计时剩余毫秒数
                    long millisRemaining= (long) msg.obj;
                    Timber.d("countDownTimer  seconds remaining: " + millisRemaining);

                    // 计算小时、分钟和秒
                    long hours = millisRemaining / (1000 * 60 * 60);
                    // Worked example for 7,199,999 ms: hours = 1, minutes = 3,599,999 / 60,000 =
                    // 59 and seconds = 59,999 / 1000 = 59, shown as 01:59:59. The leftover 999 ms
                    // are dropped.
                    long minutes = (millisRemaining % (1000 * 60 * 60)) / (1000 * 60);
                    long seconds = (millisRemaining % (1000 * 60)) / 1000;

                    Timber.d("countDownTimer  seconds hour: " + hours);
                    Timber.d("countDownTimer  seconds minute: " + minutes);
                    Timber.d("countDownTimer  seconds second: " + seconds);

                    // These views are bound in initView, and ticks begin only after initData
                    // starts the timer.
                    tv_hour.setText(getLongStr(hours));
                    tv_minute.setText(getLongStr(minutes));
                    tv_second.setText(getLongStr(seconds));


                    break;

            }


        }
    };

    /**
     * @Description: 格式化时间
     */
    public String getLongStr(long value) {

        // Pads single digits to two, so 5 becomes "05" and 12 stays "12". Remaining hours never
        // exceed 23 because the target is on the same day.
        if (value < 10) {
            return "0" + value;
        } else
            return String.valueOf(value);

    }

    private void updateViewData() {

        // Updates the list first, then paging. updatePage throws on a null response body; that is
        // caught here, so the totals keep their old values.
        updateAdapter();

        try {
            updatePage(seasonalRecipesData);
        } catch (Throwable throwable) {

        }

    }

    //*******分页*********
    private void updatePage(SeasonalRecipesData data) throws Throwable {


        // Ceiling of total / pageSize: total 25 gives 3 pages, total 20 gives 2, and any total up
        // to 10, including 0, gives 1.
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


    // 用获取到的数据更新列表
    private void updateAdapter() {

        // An empty or missing page leaves both the list and the adapter untouched.
        if (ValueUtils.isNotEmpty(seasonalRecipesData) && ValueUtils.isListNotEmpty(seasonalRecipesData.getData())) {

            // Replaces on refresh or when nothing is shown yet, otherwise appends, so a load-more
            // after an empty list also replaces.
            if (ValueUtils.isListEmpty(weightLossRecipis) || listViewIsRefresh) {
                weightLossRecipis = seasonalRecipesData.getData();
                //用户没有权限
                boolean effectiveSubscription1 = QingnaiApp.getApplication().isEffectiveSubscription();
                boolean btnJump1 = QingnaiApp.getApplication().isBtnJump();
                // The self-ad placeholder is added only on replace; appended pages never get one.
                if (!effectiveSubscription1 && btnJump1 && QingnaiApp.getApplication().isShowSlAds()) {
                    loadAdsSl(getActivity());
                }
            } else {
                weightLossRecipis.addAll(seasonalRecipesData.getData());
            }

            // Ads are spliced in over the whole list after each update. The same slots are checked
            // again, so a slot row that already holds an ad has its ad reset instead of getting
            // another holder row.
            addAds();
            // Hands the same list object to the adapter each time.
            cookArticleListDataAdapter.setData(weightLossRecipis);
        }

    }

    public void loadNativeAd(String ads_item_id, String nativeAdId, Activity activity, int loadAdsNum) {
        try {

            // Reuses the manager registered under ads_item_id, and creates one for this activity
            // only if none exists.
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey(ads_item_id);
            if (ValueUtils.isEmpty(appAdNativeAdManager)) {
                appAdNativeAdManager = AdManager.getInstance().getNewNativeAdManager(activity);
            }
            // Clears the auto-update, preloading and update flags and sets the load count before
            // loading.
            appAdNativeAdManager.setAutoReUpdate(false);
            appAdNativeAdManager.setmIsPreloading(false);
            appAdNativeAdManager.setUpdateNativeAd(false);
            appAdNativeAdManager.setLoadAdsNum(loadAdsNum);

            // The old listener is cleared before the new one is set, since the manager may come
            // from an earlier load.
            appAdNativeAdManager.setAppNativeAdListener(null);
            appAdNativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                //**************原生广告**************//

                @Override
                public void fetchAdSuccess(String tag, String adName, boolean isSucc) {

                    Timber.d("原生广告加载成功 " + ads_item_id);
                    // Posted to this thread's looper, so it runs after loadNativeAd returns and
                    // the manager is already registered under the key addAds reads.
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
                public void fetchAdError(String tag, String adName, String msg) {
                    Timber.d("原生广告加载是吧 " + ads_item_id);
                }

                @Override
                public void showAdMobSuccess(String tag, String activityName) {

                }

                @Override
                public void showAdMobError(String tag, String activityName) {

                }

                @Override
                public void userOnClickAd(String tag, String adName) {
                }

                @Override
                public void onPaidEvent(String tag, String adName, Bundle valueMicros, String precisionTypes) {

                }

                @Override
                public void closeAd(String tag, String activityName) {

                }
            });


            //加载广告
            appAdNativeAdManager.loadAd(nativeAdId, 0, activity, PriceType.H, 2, 120.0F);


            // Registered under ads_item_id so addAds, which looks up "entrance9", finds the loaded
            // ads.
            AdManager.getInstance().setNativeAdManagerByKey(ads_item_id, appAdNativeAdManager);
        } catch (Throwable throwable) {

        }

    }


    /**
     * Splices up to three native ads into weightLossRecipis at slots 2, 8 and 14, using the
     * manager's ad i for slot i. A slot gets a new holder row when the row there has no ad and the
     * new ad has a view; otherwise the ad is set on the existing row.
     */
    private void addAds() {
        if (ValueUtils.isListNotEmpty(weightLossRecipis)) {
            // 在索引 2、8、14 处插入原生广告
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKey("entrance9");
            if (ValueUtils.isNotEmpty(appAdNativeAdManager)) {
                List<TTFeedAd> unifiedNativeAdList = appAdNativeAdManager.getNativeAdList();
                if (ValueUtils.isListNotEmpty(unifiedNativeAdList)) {
                    Timber.d("视频列表原生广告数据 " + unifiedNativeAdList.size());
                    //拿到广告数据，拿到广告位置，添加进入数据集合
                    if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 3) {
                        TTFeedAd fullBean = weightLossRecipis.get(2).getNativeAd();
                        TTFeedAd fullBeanNew = unifiedNativeAdList.get(0);

                        if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                            MyDataInfo dataBean = new MyDataInfo();
                            dataBean.setNativeAd(unifiedNativeAdList.get(0));
                            weightLossRecipis.add(2, dataBean);
                        } else if (ValueUtils.isNotEmpty(fullBeanNew)) {
                            weightLossRecipis.get(2).setNativeAd(unifiedNativeAdList.get(0));
                        }
                    } else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() == 2) {
                        TTFeedAd fullBean = weightLossRecipis.get(0).getNativeAd();
                        TTFeedAd fullBeanNew = unifiedNativeAdList.get(0);
                        if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                            MyDataInfo dataBean = new MyDataInfo();
                            dataBean.setNativeAd(unifiedNativeAdList.get(0));
                            weightLossRecipis.add(1, dataBean);
                        }

                    }

                    if (unifiedNativeAdList.size() >= 2) {
                        if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 9) {
                            TTFeedAd fullBean = weightLossRecipis.get(8).getNativeAd();
                            TTFeedAd fullBeanNew = unifiedNativeAdList.get(1);

                            if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                                MyDataInfo dataBean = new MyDataInfo();
                                dataBean.setNativeAd(unifiedNativeAdList.get(1));
                                weightLossRecipis.add(8, dataBean);
                            } else if (ValueUtils.isNotEmpty(fullBeanNew)) {
                                weightLossRecipis.get(8).setNativeAd(unifiedNativeAdList.get(1));
                            }
                        } else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() == 8) {
                            TTFeedAd fullBean = weightLossRecipis.get(7).getNativeAd();
                            TTFeedAd fullBeanNew = unifiedNativeAdList.get(1);
                            if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                                MyDataInfo dataBean = new MyDataInfo();
                                dataBean.setNativeAd(unifiedNativeAdList.get(1));
                                weightLossRecipis.add(dataBean);
                            }

                        }
                    }

                    if (unifiedNativeAdList.size() >= 3) {

                        if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() >= 15) {
                            TTFeedAd fullBean = weightLossRecipis.get(14).getNativeAd();
                            TTFeedAd fullBeanNew = unifiedNativeAdList.get(2);

                            if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                                MyDataInfo dataBean = new MyDataInfo();
                                dataBean.setNativeAd(unifiedNativeAdList.get(2));
                                weightLossRecipis.add(14, dataBean);
                            } else if (ValueUtils.isNotEmpty(fullBeanNew)) {
                                weightLossRecipis.get(14).setNativeAd(unifiedNativeAdList.get(2));
                            }
                        } else if (ValueUtils.isListNotEmpty(weightLossRecipis) && weightLossRecipis.size() == 14) {
                            TTFeedAd fullBean = weightLossRecipis.get(13).getNativeAd();
                            TTFeedAd fullBeanNew = unifiedNativeAdList.get(2);
                            if (ValueUtils.isEmpty(fullBean) && ValueUtils.isNotEmpty(fullBeanNew) && ValueUtils.isNotEmpty(fullBeanNew.getAdView())) {
                                MyDataInfo dataBean = new MyDataInfo();
                                dataBean.setNativeAd(unifiedNativeAdList.get(2));
                                weightLossRecipis.add(dataBean);
                            }

                        }


                    }

                }


            }

            Timber.d("download==  video download history");
        }
    }


    @Override
    public void onLeftClick(View view) {
        // The back arrow closes the page.
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    /**
     * 结束刷新和加载
     *
     * @throws Throwable
     */
    public void updateListViewIsRefresh(boolean isRefreshComplete) throws Throwable {
        // listViewIsRefresh picks which indicator to end, so it must match the request in flight.
        if (listViewIsRefresh) {
            mRefreshLayout.finishRefresh(isRefreshComplete);
        } else {
            mRefreshLayout.finishLoadMore(isRefreshComplete);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the ticks so the handler no longer writes to the views of a destroyed page.
        if (ValueUtils.isNotEmpty(countDownTimer))
            countDownTimer.cancel();

    }

    // 初始化 LiveEventBus
    public void initLiveEventBus() {

        // 订阅动态数据对象
        LiveEventBus.get(Constants.SP_SEE_BOOK_BY_NO, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer b) {
                // Null positions are ignored, and errors from opening the item are logged.
                if (ValueUtils.isNotEmpty(b))
                    try {
                        getSeeBookByNoEvent(b);
                    } catch (Throwable throwable) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
            }
        });

    }

    /**
     * @Description: 查看书
     */
    private void getSeeBookByNoEvent(Integer code) {

        // The bounds check keeps updateBook's get() inside the list; positions count ad rows too.
        if (code >= 0 && code < weightLossRecipis.size()) {
            updateBook(code);
        }


    }

    private void updateBook(Integer position) {
        if (ValueUtils.isListNotEmpty(weightLossRecipis)) {
            MyDataInfo mData = weightLossRecipis.get(position);
            if (ValueUtils.isNotEmpty(mData)) {
                MobclickAgent.onEvent(SeasonalRecipesActivity.this, Constants.SP_SEASONAL_RECIPES_LIST_ITEM_CLICK);
                String desc = mData.getDesc();
                String url = mData.getUrl();
                if (ValueUtils.isListNotEmpty(mData.getAttachments())) {

                    mData.setPosition(position);
                    mData.setListSize(weightLossRecipis.size());
                    // Only items with attachments are posted back, carrying their position and the
                    // list size; other items just record the analytics event.
                    LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO).post(mData);

                }

            }


        }

    }
}
