/*
 * Shows a paged list of course videos for one class id, with a header image, pull-to-refresh,
 * load-more, native ads placed among the items, and a landscape player opened on tap. The start
 * methods pass id, title and cover as extras; initView wires the list and refresh callbacks, and
 * initData reads the extras and requests page 1. Each request's callbacks store the response and
 * post updateViewData, which rebuilds the list through updateAdapter and addAds and recomputes the
 * page count. The flag listViewIsRefresh, pageNum, totalPageNum and videoListData are shared
 * across these callbacks, so the mode flag must be set before every request.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.VideoListData;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.adapter.VideoListDataAdapter;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 播放页面转跳
 */
public class VideoPlayerCourseActivity extends AppActivity {
    //下拉刷新布局
    private RefreshLayout mRefreshLayout;
    //banner
    private AppCompatImageView iv_top_img;
    /**
     * Vertical list of videos; it sits inside nsv_data, which initView scrolls near its top.
     */
    private RecyclerView rv_videos;
    private NestedScrollView nsv_data;
    //list列表是否是刷新
    private boolean listViewIsRefresh = true;
    //页码
    private int pageNum = 1;
    //页内容配置
    private int pageSize = 10;
    //总条数
    private int total = 10;
    //总页数
    private int totalPageNum = 1;
    //Adapter
    private VideoListDataAdapter videoListDataAdapter;
    /**
     * Last response body; kept so the posted updateViewData can read it after onSucceed returns.
     */
    private VideoListData videoData;
    /**
     * Items the adapter shows: server items plus ad-only entries inserted by addAds, so indexes
     * here include ad rows.
     */
    private List<MyDataInfo> videoListData;
    /**
     * Records the last index passed to updatePlayer.
     */
    private int mSelectedPosition = 0;
    //标题
    private String title;
    private String cover;
    /**
     * Class id sent with every page request; 0 when the launching Intent has no "id" extra.
     */
    private int id;
    /**
     * 跳转
     *
     * @param context 上下文对象
     */
    @Log
    public static void start(Context context) {

        // Carries no extras, so initData gets id 0 and a null title and cover unless an
        // "action_bundle" is added elsewhere.
        Intent intent = new Intent(context, VideoPlayerCourseActivity.class);

        // 判断是否有 Activity 的上下文，如果没有就给 Intent 添加 Flag
        if (!(context instanceof Activity)) {
            // Android requires a new task when starting an Activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Any failure of the animated start falls back to a plain start without the custom
        // transition.
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    /**
     * 跳转
     *
     * @param context 上下文对象
     */
    public static void start(Context context,int id,String title, String cover) {

        // Entry used for a specific class: the three extras below are read back by initData.
        Intent intent = new Intent(context, VideoPlayerCourseActivity.class);

        // 判断是否有 Activity 的上下文，如果没有就给 Intent 添加 Flag
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These keys must match the getStringExtra and getIntExtra calls in initData.
        intent.putExtra("title",title);
        intent.putExtra("cover",cover);
        intent.putExtra("id",id);

        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player_course;
    }


    @Override
    protected void initView() {
        // View ids must exist in activity_video_player_course, or later calls on these fields
        // fail.
        mRefreshLayout = findViewById(R.id.refreshLayout);
        iv_top_img = findViewById(R.id.iv_top_img);
        rv_videos = findViewById(R.id.rv_videos);
        nsv_data = findViewById(R.id.nsv_data);
        videoListDataAdapter = new VideoListDataAdapter(this);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        rv_videos.setLayoutManager(gridLayoutManager);
        rv_videos.setAdapter(videoListDataAdapter);
        //设置是否开启自动加载
        mRefreshLayout.setEnableAutoLoadMore(true);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(this::refresh);
        //加载更多
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);
        //滑动到顶部
        try {
            // Scroll is wrapped so that a failure is only logged and does not stop initEvent from
            // running.
            nsv_data.smoothScrollTo(0,2);
        } catch (Throwable throwable) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
        //初始化事件
        initEvent();
    }

    //初始化事件
    private void initEvent() {
        // A tap shows the dialog, opens the player for that index, then hides the dialog 1000 ms
        // later whatever the player outcome; returning true tells the adapter the tap was handled.
        videoListDataAdapter.setOnVideoListener(new VideoListDataAdapter.OnVideoListener() {
            @Override
            public boolean OnPlayer(int position) {
                MobclickAgent.onEvent(VideoPlayerCourseActivity.this, Constants.SP_OPEN_CLASS_LIST_ITEM_CLICK);
                showDialog();
                updatePlayer(position);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideDialog();
                    }
                }, 1000);
                return true;
            }
        });
    }
    private boolean isPlay;

    /**
     * Fields below are per-screen state; from and backJump only come from the optional
     * "action_bundle" extra.
     */
    private String type = "FAMOUS_CLASS";
    //来源页面
    private String  from = "";
    //是否进入后台
    private boolean isPause;
    //后台转跳页面
    private String backJump = "";
    @Override
    protected void initData() {
        // Two sources feed this screen: an optional "action_bundle" Bundle (title bar text, from,
        // backJump) and the plain extras set by start(context, id, title, cover).
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(bundle)) {
            String title = bundle.getString("title");
            from = bundle.getString("from");
            backJump = bundle.getString("backJump");
            getTitleBar().setTitle(title);
        }
        cover = intent.getStringExtra("cover");
        title = intent.getStringExtra("title");
        id = intent.getIntExtra("id", 0);
        try {
            // First load always runs as a refresh of page 1, so the response replaces the list and
            // finishRefresh is used.
            listViewIsRefresh = true;
            pageNum = 1;
            getClassVideoListData(pageNum,id);
        } catch (Throwable throwable) {

        }

        // A title equal to this fixed string shows a bundled drawable; any other non-empty cover
        // URL is loaded by Glide; with neither, the header keeps its layout default.
        if(ValueUtils.isStrNotEmpty(title) && title.equals("小Q老师")){
            iv_top_img.setImageDrawable(getResources().getDrawable(R.mipmap.ic_teach_class_video_img_page));
        }else if(ValueUtils.isStrNotEmpty(cover)){
            //加载图片
            GlideApp.with(getContext())
                    .load(cover)
                    .into(iv_top_img);
        }

    }

    /**
     * Index comes from the adapter and refers to videoListData, ad rows included; only an item
     * with at least one attachment opens VideoPlayActivity, in landscape, using the first
     * attachment's file URL.
     */
    public void updatePlayer(int index) {
        mSelectedPosition = index;
        if (ValueUtils.isListNotEmpty(videoListData)) {
            MyDataInfo myDataInfo = videoListData.get(index);
            List<Attachments> listAttachments = myDataInfo.getAttachments();
            if(ValueUtils.isListNotEmpty(listAttachments)){
                new VideoPlayActivity.Builder()
                        .setVideoTitle(myDataInfo.getTitle())
                        .setVideoSource(listAttachments.get(0).getFile_url())
                        .setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        .start(this);
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        // Only when the caller marked the source as "home" is isShowRetainPage given backJump; the
        // screen finishes in every case.
        if(ValueUtils.isStrNotEmpty(from) && from.equals("home")){
            isShowRetainPage(this,backJump);
        }
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * 刷新
     * @param refreshLayout
     */
    private void refresh(RefreshLayout refreshLayout){
        // The 200 ms delay lets the refresh animation start before the request; resetting pageNum
        // to 1 makes the result replace the list.
        refreshLayout.getLayout().postDelayed(() -> {
            try {
                listViewIsRefresh = true;
                pageNum = 1;
                getClassVideoListData(pageNum,id);
            } catch (Throwable throwable) {

            }
        },200);
    }

    /**
     * 加载更多
     * @param refreshLayout
     */
    private void loadMore(RefreshLayout refreshLayout){
        // Paging example: totalPageNum 3 and pageNum 1 requests page 2, then page 3; once pageNum
        // equals 3 the layout is told there is no more data and no request is sent.
        refreshLayout.getLayout().postDelayed(() -> {
            listViewIsRefresh = false;
            try {
                if(pageNum <= totalPageNum){
                    if(pageNum == totalPageNum){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        pageNum = pageNum + 1;
                        getClassVideoListData(pageNum,id);
                    }
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable throwable) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        },100);
    }

    /**
     * 获取课堂视频列表
     */
    private void getClassVideoListData(int pageNo,int id){
        // Request sends only id and pageNo; pageSize is not sent and is only used by updatePage to
        // count pages.
        EasyHttpApiManager.getInstance().getClassVideoListData(this, new HttpCallback<HttpData<VideoListData>>(this) {
            /**
             * 回调异常
             *
             * @param e                 异常对象
             */
            @Override
            public void onFail(Exception e) {
                Timber.e("getClassVideoListData %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
                // A failed load-more moves pageNum back, so the next load-more asks for the same
                // page again; a failed refresh leaves it at 1.
                if (!listViewIsRefresh) pageNum--;
                try {
                    updateListViewIsRefresh(false);
                } catch (Throwable throwable) {

                }
            }

            /**
             * 请求开始
             *
             * @param call              请求对象
             */
            @Override
            public void onStart(Call call) {
                Timber.i("getClassVideoListData onStart");
                showDialog();
                try {
                    // Ends the current refresh or load-more indicator as soon as the request
                    // starts; onSucceed and onFail call this again with their own result.
                    updateListViewIsRefresh(false);
                } catch (Throwable throwable) {

                }
                // Ads are only requested for users without an active subscription and when the
                // app's isBtnJump flag is set; one ad is asked for under key "entrance9", the key
                // addAds reads.
                if(!QingnaiApp.getApplication().isEffectiveSubscription() && QingnaiApp.getApplication().isBtnJump()){
                    loadNativeAd("entrance9", QingnaiApp.getApplication().nativeAdVideoList[1],getActivity(),1);
                }
            }

            /**
             * 请求成功
             *
             * @param data              请求结果的实体类
             */
            @Override
            public void onSucceed(HttpData<VideoListData> data) {
                // Concatenating the body calls its toString, so a null data value logs "null" here
                // and is then skipped by updateViewData.
                Timber.d("getClassVideoListData  onSucceed" + data.getData());
                hideDialog();
                try {
                    updateListViewIsRefresh(true);
                } catch (Throwable throwable) {

                }
                videoData = data.getData();
                // Posting defers the list update to a later turn of this thread's message loop,
                // after the callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        updateViewData();
                    }
                });
            }

        },id,pageNo);
    }

    /**
     * A null body changes nothing; the page count is only recomputed after the adapter has been
     * updated.
     */
    private void updateViewData() {
        if(ValueUtils.isNotEmpty(videoData)){
            updateAdapter(videoData);
            try {
                updatePage(videoData);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * An empty page leaves the list and adapter untouched; refresh, or an empty current list,
     * replaces the list with the response list, otherwise the page is appended.
     */
    private void updateAdapter(VideoListData videoData) {
        if(ValueUtils.isNotEmpty(videoData)){
            if(ValueUtils.isListNotEmpty(videoData.getData())){
                if(ValueUtils.isListEmpty(videoListData) || listViewIsRefresh){
                    this.videoListData = videoData.getData();
                }else {
                    videoListData.addAll(videoData.getData());
                }
                addAds();
                videoListDataAdapter.setData(videoListData);
            }
        }
    }

    //添加广告
    private void addAds() {
        // Ad slots: adList entry 0 goes to index 2, entry 1 to index 8, entry 2 to index 14. An ad
        // is inserted as its own row only when the row at that index has no ad and the ad has a
        // view; if that row already has an ad, its ad is replaced instead, so calling this again
        // does not add a second row there.
        if(ValueUtils.isListNotEmpty(videoListData)){
            AppAdNativeAdManager nativeAdManage = AdManager.getInstance().getNativeAdManagerByKey("entrance9");
            if(ValueUtils.isNotEmpty(nativeAdManage)){
                List<TTFeedAd> adList = nativeAdManage.getNativeAdList();
                if(ValueUtils.isListNotEmpty(adList)){
                    Timber.d("视频列表原生广告数据 " + adList.size());
                    if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() >= 3){
                        TTFeedAd unInterVideoListAds3 = videoListData.get(2).getNativeAd();
                        TTFeedAd nativeAd = adList.get(0);
                        if(ValueUtils.isEmpty(unInterVideoListAds3) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                            MyDataInfo dataInfo1 = new MyDataInfo();
                            dataInfo1.setNativeAd(nativeAd);
                            videoListData.add(2,dataInfo1);
                        }else if(ValueUtils.isNotEmpty(nativeAd)){
                            videoListData.get(2).setNativeAd(nativeAd);
                        }
                    }else if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() == 2){
                        TTFeedAd nativeAd1 = videoListData.get(0).getNativeAd();
                        TTFeedAd nativeAd = adList.get(0);
                        if(ValueUtils.isEmpty(nativeAd1) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                            MyDataInfo dataInfo1 = new MyDataInfo();
                            dataInfo1.setNativeAd(nativeAd);
                            videoListData.add(1,dataInfo1);
                        }
                    }
                    // Second ad only when the manager returned at least two; with exactly 8 rows
                    // it is appended as the last row instead of placed at index 8.
                    if(adList.size() >= 2){
                        if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() >= 9){
                            TTFeedAd unInterVideoListAds3 = videoListData.get(8).getNativeAd();
                            TTFeedAd nativeAd = adList.get(1);
                            if(ValueUtils.isEmpty(unInterVideoListAds3) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                                MyDataInfo dataInfo1 = new MyDataInfo();
                                dataInfo1.setNativeAd(nativeAd);
                                videoListData.add(8,dataInfo1);
                            }else if(ValueUtils.isNotEmpty(nativeAd)){
                                videoListData.get(8).setNativeAd(nativeAd);
                            }
                        }else if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() == 8){
                            TTFeedAd unInterVideoListAds3 = videoListData.get(7).getNativeAd();
                            TTFeedAd nativeAd = adList.get(1);
                            if(ValueUtils.isEmpty(unInterVideoListAds3) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                                MyDataInfo dataInfo1 = new MyDataInfo();
                                dataInfo1.setNativeAd(nativeAd);
                                videoListData.add(dataInfo1);
                            }
                        }
                    }
                    // Third ad works like the second: index 14 when there are 15 or more rows,
                    // appended when there are exactly 14.
                    if(adList.size() >= 3){
                        if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() >= 15){
                            TTFeedAd unInterVideoListAds3 = videoListData.get(14).getNativeAd();
                            TTFeedAd nativeAd = adList.get(2);
                            if(ValueUtils.isEmpty(unInterVideoListAds3) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                                MyDataInfo dataInfo1 = new MyDataInfo();
                                dataInfo1.setNativeAd(nativeAd);
                                videoListData.add(14,dataInfo1);
                            }else if(ValueUtils.isNotEmpty(nativeAd)){
                                videoListData.get(14).setNativeAd(nativeAd);
                            }
                        }else if(ValueUtils.isListNotEmpty(videoListData) && videoListData.size() == 14){
                            TTFeedAd unInterVideoListAds3 = videoListData.get(13).getNativeAd();
                            TTFeedAd nativeAd = adList.get(2);
                            if(ValueUtils.isEmpty(unInterVideoListAds3) && ValueUtils.isNotEmpty(nativeAd) && ValueUtils.isNotEmpty(nativeAd.getAdView())){
                                MyDataInfo dataInfo1 = new MyDataInfo();
                                dataInfo1.setNativeAd(nativeAd);
                                videoListData.add(dataInfo1);
                            }
                        }
                    }
                }
            }
            Timber.d("download==  video download history");
        }
    }

    /**
     * Total comes from the response. Example: total 25 with pageSize 10 gives 25 % 10 = 5, so 25 /
     * 10 + 1 = 3 pages; total 30 gives 3; any total of 10 or less gives 1.
     */
    private void updatePage(VideoListData dataInfo) throws Throwable {
        total = dataInfo.getTotal();
        if(total > pageSize){
            if(total % pageSize == 0){
                totalPageNum = total / pageSize;
            }else {
                totalPageNum = total / pageSize + 1;
            }
        }else {
            totalPageNum = 1;
        }
        Timber.d("getCategoryList  total" + total);
        Timber.d("getCategoryList  totalPageNum" + totalPageNum);
    }

    /**
     * 刷新控制
     */
    public void updateListViewIsRefresh(boolean isSuccess) throws Throwable {
        // Same flag that chose replace or append in updateAdapter picks which indicator to end, so
        // it must still match the request that is finishing.
        if(listViewIsRefresh){
            mRefreshLayout.finishRefresh(isSuccess);
        }else {
            mRefreshLayout.finishLoadMore(isSuccess);
        }
    }

    /**
     * 请求原生广告
     */
    public void loadNativeAd(String key,String adID,Activity activity,int adNum){
        try {

            // A manager stored under the same key is reused; otherwise a new one is made for this
            // Activity. Either way it is saved back under the key at the end, which is how addAds
            // finds the ads.
            AppAdNativeAdManager nativeAdManage = AdManager.getInstance().getNativeAdManagerByKey(key);
            AppAdNativeAdManager appAdNativeAdManager = null;
            if(ValueUtils.isEmpty(nativeAdManage)){
                appAdNativeAdManager = AdManager.getInstance().getNewNativeAdManager(activity);
            }else {
                appAdNativeAdManager = nativeAdManage;
            }
            //关闭自动更新广告位数据
            appAdNativeAdManager.setAutoReUpdate(false);
            //是否预加载 一次性加载广告数据
            appAdNativeAdManager.setmIsPreloading(false);
            //关闭自动更新广告数据
            appAdNativeAdManager.setUpdateNativeAd(false);
            //设置请求广告 获取个数
            appAdNativeAdManager.setLoadAdsNum(adNum);
            // Clearing first drops any listener left on a reused manager before the new one is
            // attached.
            appAdNativeAdManager.setAppNativeAdListener(null);
            // Only fetchAdSuccess acts; the other callbacks only log or do nothing.
            appAdNativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                @Override
                public void fetchAdSuccess(String s, String s1, boolean b) {
                    Timber.d("原生广告加载成功 " + key);
                    // Posted so the list and adapter are changed on this thread's message loop; if
                    // the page has not arrived yet, videoListData is empty and addAds changes
                    // nothing.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 广告到达时只把广告插入当前列表，不再重复追加最后一页
                            addAds();
                            videoListDataAdapter.setData(videoListData);
                        }
                    });

                }

                @Override
                public void fetchAdError(String s, String s1, String s2) {
                    Timber.d("原生广告加载是吧 " + key);
                }

                @Override
                public void closeAd(String s, String s1) {

                }

                @Override
                public void onPaidEvent(String s, String s1, Bundle bundle, String s2) {

                }

                @Override
                public void showAdMobError(String s, String s1) {

                }

                @Override
                public void showAdMobSuccess(String s, String s1) {

                }

                @Override
                public void userOnClickAd(String s, String s1) {


                }
            });
            // Arguments after the ad id are passed through to the ad manager as given.
            appAdNativeAdManager.loadAd(adID,0, activity, PriceType.H,2,120);
            // Any exception in this setup is swallowed, so a failed ad load leaves the video list
            // unaffected.
            AdManager.getInstance().setNativeAdManagerByKey(key,appAdNativeAdManager);

        } catch (Throwable throwable) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracks whether the screen is in the background between onPause and onResume.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
