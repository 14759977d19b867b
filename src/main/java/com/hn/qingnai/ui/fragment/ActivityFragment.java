/*
 * Shows a pull-to-refresh screen with one of two paged lists, chosen once in initView: an activity
 * list fed by getActivityAllData, or a community list fed by getCommunityData. A refresh, a
 * tab-selected event or the first view setup resets the page to 1, while a load-more gesture asks
 * for the next page. The isLoadingData, pageNum, totalPageNum and listViewIsRefresh fields are
 * shared by every request path. Each successful response is stored in a field and then applied on
 * a posted Runnable, which replaces or appends the adapter list and recomputes the page count.
 * Native ad, banner and "sl_ads" placeholder rows are mixed into the activity list and the header
 * area around it.
 */
package com.hn.qingnai.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.app.TitleBarFragment;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.ActivityData;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.CommunityData;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.TabPageSelectedEvent;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.adapter.ActivityListDataAdapter;
import com.hn.qingnai.ui.adapter.AllActivityListDataAdapter;
import com.hn.qingnai.ui.adapter.CommunityListDataAdapter;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdBannerManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class ActivityFragment extends TitleBarFragment<MainActivity> {
    private RefreshLayout mRefreshLayout;
    private LinearLayout ll_my_activity;
    private NestedScrollView nsv_data;
    private RecyclerView rv_red_activity;
    private RecyclerView rv_all_activity;
    private RecyclerView rv_community;
    private AppCompatImageView aiv_sl_ads;
    private LinearLayout ll_sl_ads;
    private LinearLayout ll_service;
    private LinearLayout ll_community;
    private CardView cv_banner;
    private FrameLayout mExpressContainer;
    /**
     * True while the pending result comes from a refresh, which replaces the list and ends the
     * refresh animation. False for load-more, which appends to the list and ends the load-more
     * animation.
     */
    private boolean listViewIsRefresh = true;
    /**
     * Set in initView from isBtnJump. It decides whether each reload goes to the activity endpoint
     * or the community endpoint.
     */
    private boolean isActivity = true;


    private AllActivityListDataAdapter allActivityListDataAdapter;
    private CommunityListDataAdapter communityListDataAdapter;
    private ActivityListDataAdapter activityListDataAdapter;

    /**
     * Backing lists for the three adapters. Refresh results replace the list reference, and
     * load-more results are appended to it.
     */
    private List<MyDataInfo> activityListData = new ArrayList<>();
    private List<MyDataInfo> allActivityListData = new ArrayList<>();
    private List<MyDataInfo> communityListData = new ArrayList<>();

    /**
     * Page bookkeeping. totalPageNum is recomputed from the server total only when that total is
     * larger than pageSize. With the starting value of 1, a first page of 10 or fewer rows makes
     * load-more report that there is no more data.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int total = 10;
    private int totalPageNum = 1;
    /**
     * Set in a request's onStart and cleared in onSucceed or onFail. While it is set, new fetches
     * return early and delayed refresh or load-more calls end their animation as failed.
     */
    private boolean isLoadingData = false;

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void initView() {
        // Registered before the views are looked up, and bound to the view lifecycle owner so the
        // observer stops when the view is destroyed.
        initLiveEventBus();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        this.ll_my_activity = findViewById(R.id.ll_my_activity);
        this.nsv_data = findViewById(R.id.nsv_data);
        this.rv_red_activity = findViewById(R.id.rv_red_activity);
        this.rv_all_activity = findViewById(R.id.rv_all_activity);
        ll_community = findViewById(R.id.ll_community);
        rv_community = findViewById(R.id.rv_community);
        aiv_sl_ads = findViewById(R.id.aiv_sl_ads);
        ll_sl_ads = findViewById(R.id.ll_sl_ads);
        ll_service = findViewById(R.id.ll_service);
        cv_banner = findViewById(R.id.cv_banner);
        mExpressContainer = findViewById(R.id.express_container);

        activityListDataAdapter = new ActivityListDataAdapter(getAttachActivity());
        allActivityListDataAdapter = new AllActivityListDataAdapter(getAttachActivity());
        communityListDataAdapter = new CommunityListDataAdapter(getAttachActivity());

        // Auto load-more fires loadMore when the list is scrolled to the bottom. Both listeners
        // wait 1000 ms before doing anything.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);


        // Community mode shows the service and community sections and hides the activity section.
        // Activity mode does the reverse, so only one list is ever filled.
        if (QingnaiApp.getApplication().isBtnJump()) {
            isActivity = false;
            ll_service.setVisibility(View.VISIBLE);
            ll_community.setVisibility(View.VISIBLE);
            ll_my_activity.setVisibility(View.GONE);
        } else {
            isActivity = true;
            ll_my_activity.setVisibility(View.VISIBLE);
            ll_community.setVisibility(View.GONE);
            ll_service.setVisibility(View.GONE);
        }
        // First load: clears the no-more-data state and requests page 1 in refresh mode, so the
        // result replaces any old rows.
        try {
            mRefreshLayout.resetNoMoreData();
            listViewIsRefresh = true;
            pageNum = 1;
            if (isActivity) {
                getActivityAllData(1);
            } else {
                getCommunityData(1);
            }
        } catch (Throwable throwable) {
        }
        initEvent();
    }

    /**
     * The pageNum parameter shadows the field. onFail reads the parameter, so the roll-back is
     * based on the page that was actually requested.
     */
    private void getCommunityData(int pageNum) {
        if (isLoadingData) return;
        // The loading flag is set in onStart and not here, so the early-return guard only takes
        // effect once the HTTP layer has started the call.
        EasyHttpApiManager.getInstance().getServerUserBookData(this,
                new HttpCallback<HttpData<CommunityData>>(this) {

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getServerUserBookData onStart");
                        isLoadingData = true;
                    }

                    @Override
                    public void onSucceed(HttpData<CommunityData> data) {
                        Timber.d("getServerUserBookData  onSucceed");
                        isLoadingData = false;
                        try {
                            // Ends the refresh or load-more animation before the data is applied,
                            // because the list update itself runs later on a posted Runnable.
                            updateListViewIsRefresh(true);
                        } catch (Throwable throwable) {
                        }

                        // Kept in a field so the posted Runnable reads the latest response. A
                        // later success before the post runs would overwrite it.
                        communityData = data.getData();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateCommunityData();
                            }
                        });

                    }

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getServerUserBookData %s - onFail", ExceptionTool.getExceptionDetail(e));
                        isLoadingData = false;
                        //这一页没加载到，页码退回上一页，下次加载更多时重新请求
                        if (pageNum > 1) {
                            ActivityFragment.this.pageNum = pageNum - 1;
                        }
                        try {
                            updateListViewIsRefresh(false);
                        } catch (Throwable throwable) {
                        }
                    }
                }, "communication", pageNum);
    }

    /**
     * Last community response received, handed from onSucceed to updateCommunityData.
     */
    private CommunityData communityData;

    /**
     * Runs only when a response body was present. It updates the rows first and then the page
     * count. A page-count error is swallowed, so the rows still show.
     */
    private void updateCommunityData() {
        if (ValueUtils.isNotEmpty(communityData)) {
            updateCommunityDataAdapter(communityData);
            try {
                updateCommunityPage(communityData);
            } catch (Throwable throwable) {
            }
        }

    }

    private void initEvent() {
        // The service entry forwards the click to the application object and swallows any error.
        ll_service.setOnClickListener(v -> {
            try {
                QingnaiApp.getApplication().jumpSameBtn(getActivity());
            } catch (Throwable throwable) {
            }
        });
        // Row taps look the row up by adapter position in the backing list. A row titled "sl_ads"
        // posts an app-update event on the bus instead of opening a detail screen. Any other
        // titled row logs an analytics event and opens the poster screen with that row. Rows
        // without a title, such as inserted native-ad rows, do nothing.
        allActivityListDataAdapter.setOnAllActivityListener(position -> {
            if (ValueUtils.isListNotEmpty(allActivityListData)) {
                MyDataInfo myDataInfo = allActivityListData.get(position);
                String title = myDataInfo.getTitle();
                if (ValueUtils.isNotEmpty(myDataInfo) && ValueUtils.isStrNotEmpty(title)) {
                    if ("sl_ads".equals(title)) {
                        LiveEventBus.get(Constants.SP_APP_UPDATE_SL_EVENT).post(new AppUpdateEvent(false, 0, "9.9.9", Constants.SP_APP_UPDATE_SL_Msg, 0, ""));
                    } else {
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ACTIVITY_ACTIVITY_CLICK);
                        ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle());
                    }
                }
            }
            return true;
        });

        // Same handling as the list above, but for the red-activity list, which no shown code
        // fills.
        activityListDataAdapter.setOnActivityListener(position -> {
            if (ValueUtils.isListNotEmpty(activityListData)) {
                MyDataInfo myDataInfo = activityListData.get(position);
                String title = myDataInfo.getTitle();
                if (ValueUtils.isNotEmpty(myDataInfo) && ValueUtils.isStrNotEmpty(title)) {

                    if ("sl_ads".equals(title)) {
                        LiveEventBus.get(Constants.SP_APP_UPDATE_SL_EVENT).post(new AppUpdateEvent(false, 0, "9.9.9", Constants.SP_APP_UPDATE_SL_Msg, 0, ""));
                    } else {
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ACTIVITY_ACTIVITY_CLICK);
                        ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle());
                    }
                }
            }
            return true;
        });
        // Community taps are consumed and do nothing.
        communityListDataAdapter.setOnAllActivityListener(position -> {
            return true;
        });

    }

    @Override
    protected void initData() {
        try {
            // Scrolls the nested scroll view 2 pixels down on start. Errors are only logged.
            nsv_data.smoothScrollTo(0, 2);
        } catch (Throwable throwable) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

        // Adapters are attached here, after initView has already started the first request. The
        // data is applied later through posted Runnables.
        setDataView();
    }


    /**
     * Replaces any earlier banner listener, then loads the banner into the given container with
     * bannerAdId[1] and the size arguments 300 and 190. On success the "sl" image area is hidden
     * and the banner card and container are shown. On error all three are hidden.
     */
    public void loadAdsNew(FrameLayout mExpressContainer, Activity mContext) {
        AdManager.getInstance().getBannerManager().setAppBannerAdListener(null);
        AdManager.getInstance().getBannerManager().setAppBannerAdListener(new AppAdBannerManager.AppBannerAdListener() {
            @Override
            public void userOnClickAd(String adKey, String adName) {

            }

            @Override
            public void fetchAdSuccess(String adKey, String adName) {
                ActivityFragment.this.ll_sl_ads.setVisibility(View.GONE);
                ActivityFragment.this.cv_banner.setVisibility(View.VISIBLE);
                mExpressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void showAdMobSuccess(String adKey, String adName) {

            }

            @Override
            public void fetchAdError(String adKey, String adName, String error) {
                ActivityFragment.this.cv_banner.setVisibility(View.GONE);
                ActivityFragment.this.ll_sl_ads.setVisibility(View.GONE);
                mExpressContainer.setVisibility(View.GONE);

            }

            @Override
            public void showAdMobError(String adKey, String adName) {

            }

            @Override
            public void closeAd(String adKey, String adName) {

            }

            @Override
            public void onPaidEvent(String adKey, String adName, Bundle bundle, String s3) {
            }
        });
        AdManager.getInstance().getBannerManager().loadAd(
                mExpressContainer,
                mContext,
                QingnaiApp.getApplication().bannerAdId[1],
                300,
                190);
    }


    private void setDataView() {
        // Each list uses a one-column grid, which lays items out as a vertical list.
        GridLayoutManager mOptionLayoutManager = new GridLayoutManager(getAttachActivity(), 1);
        rv_red_activity.setLayoutManager(mOptionLayoutManager);
        rv_red_activity.setAdapter(activityListDataAdapter);

        GridLayoutManager mOptionLayoutManager01 = new GridLayoutManager(getAttachActivity(), 1);
        rv_all_activity.setLayoutManager(mOptionLayoutManager01);
        rv_all_activity.setAdapter(allActivityListDataAdapter);

        GridLayoutManager mOptionLayoutManager02 = new GridLayoutManager(getAttachActivity(), 1);
        rv_community.setLayoutManager(mOptionLayoutManager02);
        rv_community.setAdapter(communityListDataAdapter);
    }

    private void initLiveEventBus() {
        // Each TabPageSelectedEvent posted on this key reaches getTabPageSelectedEvent while the
        // view exists. Null events are ignored.
        LiveEventBus
                .get(Constants.SP_TAB_PAGE_SELECTED_EVENT, TabPageSelectedEvent.class)
                .observe(getViewLifecycleOwner(), new Observer<TabPageSelectedEvent>() {
                    @Override
                    public void onChanged(TabPageSelectedEvent event) {
                        if (ValueUtils.isNotEmpty(event)) {
                            getTabPageSelectedEvent(event);
                        }

                    }
                });
    }

    /**
     * Only tab position 1 reacts. It logs an analytics event and reloads page 1 in refresh mode,
     * like the first load in initView.
     */
    private void getTabPageSelectedEvent(TabPageSelectedEvent event) {
        int position = event.getPosition();
        Timber.d("TabPageSelectedEvent   " + event.getPosition());
        if (position == 1) {
            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_PAGE_TOB_ACTIVITY);
            try {
                mRefreshLayout.resetNoMoreData();
                listViewIsRefresh = true;
                pageNum = 1;
                if (isActivity) {
                    getActivityAllData(1);
                } else {
                    getCommunityData(1);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the dark status-bar font is restored after another screen
        // changed it.
        setStatusBarConfig();
    }

    private void setStatusBarConfig() {
        getAttachActivity().getStatusBarConfig()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * After 1000 ms, a request that is still in flight ends the refresh as failed. Otherwise it
     * resets paging and requests page 1 in refresh mode.
     */
    private void refresh(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            if (isLoadingData) {
                //已有请求在进行，本次不再请求
                refreshLayout.finishRefresh(false);
                return;
            }
            try {
                mRefreshLayout.resetNoMoreData();
                listViewIsRefresh = true;
                pageNum = 1;
                if (isActivity) {
                    getActivityAllData(1);
                } else {
                    getCommunityData(1);
                }
            } catch (Throwable throwable) {
            }
        }, 1000);
    }

    /**
     * After 1000 ms, it moves to the next page or ends with no more data. Example: a total of 25
     * with pageSize 10 gives totalPageNum 3. From page 3 the gesture reports no more data, and
     * from page 2 it increments to 3 and fetches.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            if (isLoadingData) {
                //已有请求在进行，本次不再请求
                refreshLayout.finishLoadMore(false);
                return;
            }
            // Set before the page check so the response for the next page is appended and ends the
            // load-more animation.
            listViewIsRefresh = false;
            try {
                if (pageNum <= totalPageNum) {
                    if (pageNum == totalPageNum) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNum = pageNum + 1;
                        if (isActivity) {
                            getActivityAllData(pageNum);
                        } else {
                            getCommunityData(pageNum);
                        }
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }


        }, 1000);
    }

    /**
     * The same success flag ends whichever gesture started the request, as chosen by
     * listViewIsRefresh.
     */
    public void updateListViewIsRefresh(boolean succeed) throws Throwable {
        if (listViewIsRefresh) {
            mRefreshLayout.finishRefresh(succeed);
        } else {
            mRefreshLayout.finishLoadMore(succeed);
        }
    }


    /**
     * Mirrors getCommunityData but hits the "ACTIVITY_LIST" endpoint and may start a native ad
     * load as the request begins.
     */
    private void getActivityAllData(int pageNum) {
        if (isLoadingData) return;
        EasyHttpApiManager.getInstance().getActivityAllData(this,
                new HttpCallback<HttpData<ActivityData>>(this) {

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getActivityAllData onStart");
                        isLoadingData = true;

                        try {
                            // For users without an effective subscription, in jump mode and with
                            // "sl" ads turned off, it starts one native ad load under the key
                            // "entrance2". A successful ad load later inserts the ad into this
                            // list through showAds.
                            if (!QingnaiApp.getApplication().isEffectiveSubscription()) {
                                if (QingnaiApp.getApplication().isBtnJump() && !QingnaiApp.getApplication().isShowSlAds()) {
                                    loadNativeAd("entrance2", QingnaiApp.getApplication().nativeAdVideoList[2], getActivity(), 1);
                                }
                            }
                        } catch (Throwable throwable) {
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<ActivityData> data) {
                        Timber.d("getActivityAllData  onSucceed");
                        isLoadingData = false;
                        try {
                            updateListViewIsRefresh(true);
                        } catch (Throwable throwable) {
                        }

                        // Kept in a field so the posted Runnable reads the latest response.
                        activityData = data.getData();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateViewData();
                            }
                        });

                    }

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getActivityAllData %s - onFail", ExceptionTool.getExceptionDetail(e));
                        isLoadingData = false;
                        //这一页没加载到，页码退回上一页，下次加载更多时重新请求
                        if (pageNum > 1) {
                            ActivityFragment.this.pageNum = pageNum - 1;
                        }
                        try {
                            updateListViewIsRefresh(false);
                        } catch (Throwable throwable) {
                        }
                    }
                }, "ACTIVITY_LIST", pageNum);
    }

    /**
     * Shows the "sl" image and banner card in place of the express container. Tapping the image
     * posts the same app-update event as an "sl_ads" row.
     */
    private void loadAdsSl(AppCompatImageView aiv_sl_ads, FragmentActivity activity) {
        ll_sl_ads.setVisibility(View.VISIBLE);
        aiv_sl_ads.setVisibility(View.VISIBLE);
        cv_banner.setVisibility(View.VISIBLE);
        mExpressContainer.setVisibility(View.GONE);
        aiv_sl_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEventBus.get(Constants.SP_APP_UPDATE_SL_EVENT).post(new AppUpdateEvent(false, 0, "9.9.9", Constants.SP_APP_UPDATE_SL_Msg, 0, ""));
            }
        });

    }

    /**
     * Last activity response received, handed from onSucceed to updateViewData.
     */
    private ActivityData activityData;

    /**
     * Applies the rows, then the page count. A page-count error is swallowed so the rows still
     * show.
     */
    private void updateViewData() {
        if (ValueUtils.isNotEmpty(activityData)) {
            updateAdapter(activityData);
            try {
                updatePage(activityData);
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * Reuses the ad manager stored under the key, or creates a new one. It then turns off
     * automatic refresh and preloading, asks for num ads and replaces the listener. The manager is
     * stored back under the key so addAds and showAds can find its ad list. Any error is swallowed
     * and no ad is shown.
     */
    public void loadNativeAd(String key, String adId, Activity mContext, int num) {
        try {
            AppAdNativeAdManager nativeAdManager1 = AdManager.getInstance().getNativeAdManagerByKey(key);
            if (ValueUtils.isEmpty(nativeAdManager1)) {
                nativeAdManager1 = AdManager.getInstance().getNewNativeAdManager(mContext);
            }
            nativeAdManager1.setAutoReUpdate(false);
            nativeAdManager1.setmIsPreloading(false);
            nativeAdManager1.setUpdateNativeAd(false);
            nativeAdManager1.setLoadAdsNum(num);
            nativeAdManager1.setAppNativeAdListener(null);
            nativeAdManager1.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                @Override
                public void userOnClickAd(String adKey, String adName) {

                }

                @Override
                public void fetchAdSuccess(String adKey, String adName, boolean boo) {
                    // A fetched ad is applied through showAds on a posted Runnable, so the list
                    // changes happen on the handler's thread.
                    Timber.d("原生广告加载成功 " + key);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showAds();
                        }
                    });
                }

                @Override
                public void fetchAdError(String adKey, String adName, String error) {
                    Timber.d("原生广告加载是吧 " + key);
                }

                @Override
                public void showAdMobSuccess(String s, String s1) {

                }

                @Override
                public void showAdMobError(String s, String s1) {

                }

                @Override
                public void closeAd(String s, String s1) {

                }

                @Override
                public void onPaidEvent(String adKey, String adName, Bundle bundle, String s2) {
                }
            });
            // The manager is registered under the key right after the load starts, so the lookup
            // works before the ad arrives.
            nativeAdManager1.loadAd(adId, 0, mContext, PriceType.H, 2, 230);
            AdManager.getInstance().setNativeAdManagerByKey(key, nativeAdManager1);
        } catch (Throwable throwable) {
        }

    }

    /**
     * Inserts the fetched ad into the activity list and pushes the list to the adapter. 1500 ms
     * later it clears the ad list held by the "entrance2" manager.
     */
    private void showAds() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                addAds();
                allActivityListDataAdapter.setData(allActivityListData);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppAdNativeAdManager nativeAdManager = AdManager.getInstance().getNativeAdManagerByKey("entrance2");
                            if (ValueUtils.isNotEmpty(nativeAdManager)) {
                                List<TTFeedAd> nativeExpressAdObject = nativeAdManager.getNativeAdList();
                                if (ValueUtils.isListNotEmpty(nativeExpressAdObject)) {
                                    nativeExpressAdObject.clear();
                                }
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                }, 1500);
            }
        });
    }


    /**
     * Refresh replaces the list reference with the response's list, and load-more appends the
     * response's rows. The adapter then gets the current list.
     */
    private void updateCommunityDataAdapter(CommunityData indexListData) {
        if (listViewIsRefresh) {
            communityListData.clear();
            communityListData = indexListData.getData();
        } else {
            communityListData.addAll(indexListData.getData());
        }
        communityListDataAdapter.setData(communityListData);
    }

    /**
     * On refresh, non-subscribers in jump mode with "sl" ads enabled also get a placeholder row,
     * which is inserted before the adapter is updated.
     */
    private void updateAdapter(ActivityData indexListData) {

        if (listViewIsRefresh) {
            allActivityListData.clear();
            allActivityListData = indexListData.getData();
            if (!QingnaiApp.getApplication().isEffectiveSubscription()) {
                if (QingnaiApp.getApplication().isBtnJump()) {
                    if (QingnaiApp.getApplication().isShowSlAds()) {
                        loadAdsSl();
                    }
                }
            }
        } else {
            allActivityListData.addAll(indexListData.getData());
        }
        allActivityListDataAdapter.setData(allActivityListData);
    }

    /**
     * Uses only the first fetched ad. With 3 or more rows, if the row at index 2 has no ad and the
     * new ad has a view, a new ad row is inserted at index 1. Otherwise the ad is set on the row
     * at index 2. With exactly 2 rows, an ad row is inserted at index 1 only when row 0 has no ad.
     * Lists of 1 row are left unchanged.
     */
    private void addAds() {
        if (ValueUtils.isListNotEmpty(allActivityListData)) {
            AppAdNativeAdManager nativeAdManager = AdManager.getInstance().getNativeAdManagerByKey("entrance2");
            if (ValueUtils.isNotEmpty(nativeAdManager)) {
                List<TTFeedAd> nativeExpressAdObject = nativeAdManager.getNativeAdList();
                if (ValueUtils.isListNotEmpty(nativeExpressAdObject)) {
                    Timber.d("视频列表原生广告数据 " + nativeExpressAdObject.size());
                    if (ValueUtils.isListNotEmpty(allActivityListData) && allActivityListData.size() >= 3) {
                        TTFeedAd ttFeedAd1 = allActivityListData.get(2).getNativeAd();
                        TTFeedAd ttFeedAd2 = nativeExpressAdObject.get(0);
                        if (ValueUtils.isEmpty(ttFeedAd1) && ValueUtils.isNotEmpty(ttFeedAd2) && ValueUtils.isNotEmpty(ttFeedAd2.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd2);
                            allActivityListData.add(1, myDataInfo);
                        } else if (ValueUtils.isNotEmpty(ttFeedAd2)) {
                            allActivityListData.get(2).setNativeAd(ttFeedAd2);
                        }
                    } else if (ValueUtils.isListNotEmpty(allActivityListData) && allActivityListData.size() == 2) {
                        TTFeedAd ttFeedAd1 = allActivityListData.get(0).getNativeAd();
                        TTFeedAd ttFeedAd2 = nativeExpressAdObject.get(0);
                        if (ValueUtils.isEmpty(ttFeedAd1) && ValueUtils.isNotEmpty(ttFeedAd2) && ValueUtils.isNotEmpty(ttFeedAd2.getAdView())) {
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setNativeAd(ttFeedAd2);
                            allActivityListData.add(1, myDataInfo);
                        }
                    }
                }
            }
            Timber.d("download==  video download history");
        }
    }

    /**
     * Example: a refresh returning 4 rows gets an untitled-content row titled "sl_ads" at index 1,
     * giving 5 rows. With 3 or fewer rows, nothing is inserted.
     */
    private void loadAdsSl() {
        MyDataInfo slAdsItem = new MyDataInfo();
        if (ValueUtils.isListNotEmpty(allActivityListData) && allActivityListData.size() > 3) {
            slAdsItem.setTitle("sl_ads");
            allActivityListData.add(1, slAdsItem);
        }
    }

    /**
     * Ceiling division of total by pageSize. Example: a total of 25 gives 25 / 10 = 2 with a
     * remainder of 5, so 3 pages, while a total of 30 gives exactly 3. A total of 10 or less
     * leaves totalPageNum as it was.
     */
    private void updateCommunityPage(CommunityData indexListData) throws Throwable {
        total = indexListData.getTotal();
        if (total > pageSize) {
            if ((total % pageSize) == 0) {
                totalPageNum = (total / pageSize);
            } else {
                totalPageNum = (total / pageSize) + 1;
            }
        }
        Timber.d("getCategoryList  total" + total);
        Timber.d("getCategoryList  totalPageNum" + totalPageNum);
    }

    /**
     * Same page-count rule as updateCommunityPage, applied to the activity response, so both modes
     * share total and totalPageNum.
     */
    private void updatePage(ActivityData indexListData) throws Throwable {
        total = indexListData.getTotal();
        if (total > pageSize) {
            if ((total % pageSize) == 0) {
                totalPageNum = (total / pageSize);
            } else {
                totalPageNum = (total / pageSize) + 1;
            }
        }
        Timber.d("getCategoryList  total" + total);
        Timber.d("getCategoryList  totalPageNum" + totalPageNum);
    }


}
