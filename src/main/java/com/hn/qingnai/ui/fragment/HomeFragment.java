/*
 * Builds the home tab from fixed local shortcut items and two network requests, then routes taps
 * on every section to other screens. initView finds the views, creates the adapters and wires
 * their listeners. initData attaches layout managers, fills the two fixed grids and starts the
 * index and famous-class requests. When the index response arrives, updateViewData rebuilds
 * allArticleListData from three server sections and shuffles a copy on a worker thread; the
 * handler then inserts native ads at fixed slots on its own thread and hands the list to the
 * article adapter. A native ad load started with the index request triggers another rebuild when
 * it succeeds, and LiveEventBus events reload the data on tab selection and serve article lookups
 * by index.
 */
package com.hn.qingnai.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.app.TitleBarFragment;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.ClassListItem;
import com.hn.qingnai.engtiy.DataPageInfo;
import com.hn.qingnai.engtiy.FunctionListItem;
import com.hn.qingnai.engtiy.IndexData;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.IndexFunctionUpdateDataEvent;
import com.hn.qingnai.engtiy.MyBannerItem;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.SpecialListItem;
import com.hn.qingnai.engtiy.TabPageSelectedEvent;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.BrowserActivity;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.activity.MyConstitutionActivity;
import com.hn.qingnai.ui.activity.NativeWebBrowserActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.activity.VideoPlayerCourseActivity;
import com.hn.qingnai.ui.adapter.ArticleListDataAdapter4;
import com.hn.qingnai.ui.adapter.CourseListDataAdapter;
import com.hn.qingnai.ui.adapter.FunctionListDataAdapter;
import com.hn.qingnai.ui.adapter.OpenClassListAdapter2;
import com.hn.qingnai.ui.adapter.RecyclerViewBannerAdapter;
import com.hn.qingnai.ui.adapter.SpecialListDataAdapter;
import com.hn.qingnai.ui.shop.ShopActivity;
import com.hn.qingnai.ui.view.CoverFlowView;
import com.hn.qingnai.ui.view.MyBannerLayout;
import com.hn.qingnai.ui.view.RadiusImageBanner;
import com.hn.qingnai.ui.view.RoundImage;
import com.hn.qingnai.ui.view.viewpager.ViewPagerSkip;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;
import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;
import com.xuexiang.xui.widget.banner.widget.banner.base.BaseBanner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Hosted by MainActivity through TitleBarFragment; getAttachActivity() returns that activity,
 * which serves as the context for the adapters, the analytics calls and most screen launches.
 */
public class HomeFragment extends TitleBarFragment<MainActivity> {


    /**
     * Top image carousel, filled by sibCornerRectangle from the INDEX_BANNER section of the index
     * response.
     */
    private RadiusImageBanner sib_corner_rectangle;

    /**
     * Five-column grid of fixed shortcut items; the three lists below show the special cards, the
     * dietition-class items and the mixed article feed.
     */
    private RecyclerView listview;
    private RecyclerView rv_special;
    private RecyclerView rv_course;
    private RecyclerView rv_article4;
    private FunctionListDataAdapter functionListDataAdapter;
    private SpecialListDataAdapter specialListDataAdapter;
    private CourseListDataAdapter courseListDataAdapter;
    private ArticleListDataAdapter4 articleListDataAdapter4;

    private RoundImage iv_course_video;

    private boolean listViewIsRefresh = true;

    private MyBannerLayout blHorizontal;
    private RecyclerViewBannerAdapter mAdapterHorizontal;

    /**
     * Backing lists for the adapters. The function and special lists are filled once from local
     * items, while the others are replaced by server lists in the update methods, so click
     * listeners read whichever list was assigned last.
     */
    private List<FunctionListItem> functionListData = new ArrayList<>();
    private List<SpecialListItem> specialListData = new ArrayList<>();
    private List<MyDataInfo> courseListData = new ArrayList<>();
    private List<MyDataInfo> articleListData = new ArrayList<>();
    private List<MyDataInfo> weightLossRecipis = new ArrayList<>();
    private List<MyDataInfo> userSuccessData = new ArrayList<>();
    /**
     * Mixed feed built from the tips, recipes and success-case sections, then shuffled and given
     * native-ad entries. Positions reported by the article adapter and by SP_SEE_BOOK_BY_NO events
     * index into this list.
     */
    private List<MyDataInfo> allArticleListData = new ArrayList<>();

    /**
     * Last successful index response. The update methods read it without a null check, so their
     * callers either set it first or test it for null; the function-grid listener also ignores
     * taps while it is null.
     */
    private IndexData mIndexData;
    /**
     * First SLOGAN item, kept so the slogan row can open it as a poster; it stays null until index
     * data arrives.
     */
    private MyDataInfo mySlogan;

    private CoverFlowView cf_open_class;
    private OpenClassListAdapter2 openClassListAdapter2;
    /**
     * Seven consecutive copies of the famous-class list. Positions from both the horizontal banner
     * and the cover flow index into it.
     */
    private List<ClassListItem> openClassVideoList;

    private NestedScrollView nsv_data;

    private LinearLayout ll_slogan;
    private AppCompatTextView tv_slogan_title;

    private ViewPagerSkip viewPager04;

    private List<BannerItem> mBannerData;
    /**
     * Last tab index received through TabPageSelectedEvent; only index 0 triggers a reload.
     */
    private int tabPosition = 0;

    /**
     * Indicator index last recorded by the horizontal banner's listener in updateOpenClassVideo.
     */
    private int openVideoPosition = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private String backJump = "";

    /**
     * True from the index request's onStart until onSucceed or onFail, so getIndexData drops calls
     * that arrive while a request is running.
     */
    private boolean isLoadingData = false;

    //打乱顺序后在主线程插入广告并刷新列表
    Handler handler = new Handler(Looper.myLooper()) {
        // Receives the shuffled copy that updateAllArticleListData sends with code 66. It runs on
        // the looper of the thread that created the fragment, so the ad insertion and the adapter
        // update happen there rather than on the worker thread that shuffled the copy.
        @Override
        public void handleMessage(Message message) {
            if (message.what == 66) {
                // The shuffled copy becomes the live feed here. addAds then inserts into it in
                // place, and the adapter receives that same list object.
                allArticleListData = (List<MyDataInfo>) message.obj;
                addAds();
                articleListDataAdapter4.setData(allArticleListData);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // The observers are bound to getViewLifecycleOwner(), so this has to run after the view
        // exists, and delivery stops when the view is destroyed.
        initLiveEventBus();
        viewPager04 = findViewById(R.id.viewPager04);
        iv_course_video = findViewById(R.id.iv_course_video);
        sib_corner_rectangle = findViewById(R.id.sib_corner_rectangle);
        listview = findViewById(R.id.listview);
        rv_special = findViewById(R.id.rv_special);
        rv_course = findViewById(R.id.rv_course);
        rv_article4 = findViewById(R.id.rv_article4);
        ll_slogan = findViewById(R.id.ll_slogan);
        tv_slogan_title = findViewById(R.id.tv_slogan_title);
        nsv_data = findViewById(R.id.nsv_data);

        blHorizontal = findViewById(R.id.bl_horizontal);
        cf_open_class = findViewById(R.id.cf_open_class);

        // The adapters are created before initEvent because it registers a listener on each of
        // them; setDataView attaches them to their RecyclerViews later.
        functionListDataAdapter = new FunctionListDataAdapter(getAttachActivity());
        specialListDataAdapter = new SpecialListDataAdapter(getAttachActivity());
        courseListDataAdapter = new CourseListDataAdapter(getAttachActivity());
        articleListDataAdapter4 = new ArticleListDataAdapter4(getAttachActivity());
        initEvent();
    }

    @Override
    protected void initData() {
        // The welcome flow runs only when the stored setting allows it, and it may open another
        // screen before the home data has loaded.
        if (KeyValueManager.getInstance().isShowHomeDialogSee()){
            isShowHomeWelcome();
        }
        // Nudges the scroll view two pixels down. The call is wrapped so that a failure is logged
        // and the rest of initData still runs.
        try {
            //设置滑动数据
            nsv_data.smoothScrollTo(0, 2);
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        // Layout managers and the fixed grids are set up before the requests start, so the
        // response handlers find their adapters already attached.
        setDataView();
        try {
            // getIndexData declares Throwable, so each request sits in its own try block and a
            // failure while starting one still lets the other run.
            getIndexData();
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        try {
            getFamousClassData();
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
    }


    private void setDataView() {
        // Five columns hold the five fixed function items in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 5);
        listview.setLayoutManager(gridLayoutManager);
        listview.setAdapter(functionListDataAdapter);

        // Three columns for the three special cards; courses scroll sideways, and the one-column
        // grid makes the article feed lay out like a vertical list.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getAttachActivity(), 3);
        rv_special.setLayoutManager(gridLayoutManager2);
        rv_special.setAdapter(specialListDataAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_course.setLayoutManager(linearLayoutManager);
        rv_course.setAdapter(courseListDataAdapter);

        GridLayoutManager gridLayoutManager4 = new GridLayoutManager(getAttachActivity(), 1);
        rv_article4.setLayoutManager(gridLayoutManager4);
        rv_article4.setAdapter(articleListDataAdapter4);

        // Both methods append to their lists without clearing them, so each must run only once for
        // a given list instance, or the items would appear twice.
        getFunctionListData();
        getSpecialData();
    }

    private void getSpecialData() {
        // Each card carries an icon, label, background, subtitle, action string, analytics event
        // id and colour. The first card's action is SP_BANNER_QING_NAI_GOODS, which the
        // special-click listener matches before it falls back to the route parser.
        specialListData.add(new SpecialListItem(R.mipmap.ic_home_goods_shop_img, "减脂好物", R.mipmap.ic_special_list_item_bg_3, "只为美好生活", Constants.SP_BANNER_QING_NAI_GOODS, Constants.SP_HOME_SELECT_GOOD_CLICK, R.color.color_09C3ED));
        // The consultation card's target depends on isBtnJump(). The action is a route string made
        // of an activity class name with query parameters, and ActionRouteManager resolves it on
        // tap.
        if (QingnaiApp.getApplication().isBtnJump()) {
            specialListData.add(new SpecialListItem(R.mipmap.ic_index_teacher, "免费咨询", R.mipmap.ic_special_list_item_bg, "免费咨询下单", "com.hn.qingnai.ui.activity.ChatActivity?title=免费咨询", Constants.SP_SERVICE_RAPID_CONSULTATION_CLICK, R.color.color_26C28F));
        } else {
            specialListData.add(new SpecialListItem(R.mipmap.ic_index_teacher, "免费咨询", R.mipmap.ic_special_list_item_bg, "免费咨询下单", "com.hn.qingnai.ui.activity.ShowPosterActivity2?title=免费咨询&type=teacher_introduction", Constants.SP_TEACHER_INTRODUCTION, R.color.color_26C28F));
        }

        specialListData.add(new SpecialListItem(R.mipmap.ic_index_special_2, "健康测试", R.mipmap.ic_special_list_item_bg_2, "开启健康新旅程", "com.hn.qingnai.ui.activity.HealthTestActivity?title=健康测试&type=" + Constants.SP_HOME_HEALTH_TESTING_CLICK, Constants.SP_HOME_HEALTH_TESTING_CLICK, R.color.color_4E78E8));
        specialListDataAdapter.setData(specialListData);

    }

    private void getFunctionListData() {
        // Each item pairs an icon and a label with a route string and an analytics event id. The
        // 四季食谱 and 养生知识 items are matched by name in the click listener so that their server data
        // section can be passed along.
        functionListData.add(new FunctionListItem(R.mipmap.ic_index_health_knowledge, "养生知识", "com.hn.qingnai.ui.activity.HealthKnowledgeActivity?title=养生知识", Constants.SP_HOME_HEALTH_KNOWLEDGE));
        functionListData.add(new FunctionListItem(R.mipmap.ic_index_food, "四季食谱", "com.hn.qingnai.ui.activity.SeasonalRecipesActivity?title=四季食谱", Constants.SP_HOME_SEASONAL_RECIPES_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_index_demo, "成功故事", "com.hn.qingnai.ui.activity.ServerUserBookActivity?title=成功故事", Constants.SP_HOME_SUCCESS_CASES_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_index_bmi, "BMI查询", "com.hn.qingnai.ui.activity.BMIActivity?title=BMI查询", Constants.SP_HOME_BMI_CLICK));
        // This item reuses SP_BANNER_QING_NAI_GOODS as its action, so the click listener handles
        // it in the goods branch instead of sending it to the router.
        functionListData.add(new FunctionListItem(R.mipmap.ic_index_good, "好物严选", Constants.SP_BANNER_QING_NAI_GOODS, Constants.SP_HOME_SELECT_GOOD_CLICK));

        functionListDataAdapter.setData(functionListData);
    }


    /**
     * Called from onResume, so the dark status-bar text is applied again each time the fragment
     * resumes.
     */
    private void setStatusBarConfig() {
        getAttachActivity().getStatusBarConfig().statusBarDarkFont(true).init();
    }

    private void initEvent() {
        // The position indexes allArticleListData, the list the handler passed to this adapter
        // through setData. Ad-only entries are MyDataInfo objects as well, so they pass through
        // the same checks.
        articleListDataAdapter4.setOnArticleListener(new ArticleListDataAdapter4.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                if (ValueUtils.isListNotEmpty(allArticleListData)) {
                    MyDataInfo myServerUserInfo = allArticleListData.get(position);
                    if (ValueUtils.isNotEmpty(myServerUserInfo)) {
                        String flag = myServerUserInfo.getFlag();
                        // The flag stamped by the update methods selects which analytics event is
                        // logged. Items with no flag log nothing but are still opened.
                        if (ValueUtils.isStrNotEmpty(flag) && flag.equals("成功故事")) {
                            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_SUCCESS_USER_LIST_ITEM_CLICK);
                        } else if (ValueUtils.isStrNotEmpty(flag) && flag.equals("四季食谱")) {
                            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_WEIGHT_LOSS_RECIPE_CLICK);
                        } else if (ValueUtils.isStrNotEmpty(flag) && flag.equals("养生知识")) {
                            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_SMALL_TRICKS_CLICK);
                        }
                        String desc = myServerUserInfo.getDesc();
                        String url = myServerUserInfo.getUrl();

                        // Routes are tested in this order: attachments, then desc, then url, then
                        // the inline content. An item that has attachments opens in
                        // NativeWebBrowserActivity together with its position and the feed size,
                        // the same pair that updateBook sets.
                        if (ValueUtils.isListNotEmpty(myServerUserInfo.getAttachments())) {
                            myServerUserInfo.setPosition(position);
                            myServerUserInfo.setListSize(allArticleListData.size());
                            NativeWebBrowserActivity.start(getAttachActivity(), myServerUserInfo);
                        } else if (ValueUtils.isStrNotEmpty(desc) && desc.contains(Constants.APP_HTTPS_URL) && desc.length() > 10) {
                            BrowserActivity.start(getAttachActivity(), desc, myServerUserInfo.getTitle());
                        } else if (ValueUtils.isStrNotEmpty(url) && url.contains(Constants.APP_HTTPS_URL) && url.length() > 10) {
                            BrowserActivity.start(getAttachActivity(), url, myServerUserInfo.getTitle());
                        } else {
                            // Fallback: the item's own content text is shown in the native viewer
                            // under its title.
                            NativeWebBrowserActivity.start(getAttachActivity(), myServerUserInfo.getContent(), myServerUserInfo.getTitle());
                        }
                    }
                }
                return true;
            }
        });

        // Taps are ignored until mIndexData is set, because two of the branches pass server data
        // from it.
        functionListDataAdapter.setOnFunctionListener(new FunctionListDataAdapter.OnFunctionListener() {
            @Override
            public boolean setOnFunctionListener(int position) {
                if (ValueUtils.isListNotEmpty(functionListData)) {
                    if (ValueUtils.isNotEmpty(mIndexData)) {
                        FunctionListItem functionListItem = functionListData.get(position);
                        if (ValueUtils.isNotEmpty(functionListItem)) {
                            // The two named items send their matching index section, recipes or
                            // tips, along with the route so that the target screen receives that
                            // data.
                            if (functionListItem.getName().equals("四季食谱")) {
                                ActionRouteManager.getInstance().analysisAction(functionListItem.getAction(), getAttachActivity(), mIndexData.getINDEX_WEIGHT_LOSS_RECIPI());
                            } else if (functionListItem.getName().equals("养生知识")) {
                                ActionRouteManager.getInstance().analysisAction(functionListItem.getAction(), getAttachActivity(), mIndexData.getINDEX_WEIGHT_LOSS_TIPS());
                            } else if (functionListItem.getAction().equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                                // When isBtnJump() is true the goods item opens ShopActivity;
                                // otherwise it shows a one-image poster.
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    ShopActivity.start(getActivity());
                                } else {
                                    // A MyDataInfo is built locally with a single remote image
                                    // attachment, which ShowPosterActivity2 displays as a poster
                                    // under the given title.
                                    Attachments attachments = new Attachments();
                                    attachments.setFile_url("https://cdn.shop-demo.example/prod/file/2025/09/28/file_20250928_142148_68d8d3fc98260_3366.jpg");
                                    List<Attachments> attachmentsList = new ArrayList<>();
                                    attachmentsList.add(attachments);
                                    MyDataInfo myDataInfo = new MyDataInfo();
                                    myDataInfo.setTitle("好物严选");
                                    myDataInfo.setAttachments(attachmentsList);
                                    ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
                                }
                            } else {
                                ActionRouteManager.getInstance().analysisAction(functionListItem.getAction(), getAttachActivity());
                            }
                            // Logged after routing, for any non-null item, whichever branch ran.
                            MobclickAgent.onEvent(getAttachActivity(), functionListItem.getEventId());
                        }

                    }
                }
                return true;
            }
        });

        // Unlike the function grid, this listener needs no index data; the analytics event is
        // logged before routing.
        specialListDataAdapter.setOnSpecialListener(new SpecialListDataAdapter.OnSpecialListener() {
            @Override
            public boolean setOnSpecialListener(int position) {

                if (ValueUtils.isListNotEmpty(specialListData)) {
                    SpecialListItem specialListItem1 = specialListData.get(position);
                    if (ValueUtils.isNotEmpty(specialListItem1)) {
                        MobclickAgent.onEvent(getAttachActivity(), specialListItem1.getEventId());
                        // Branches are tested in order: the consultation event id, then the goods
                        // action, then the generic route string.
                        if (specialListItem1.getEventId().equals(Constants.SP_HOME_TEACHER_CONSULTATION_CLICK)) {
                            MyConstitutionActivity.start(getAttachActivity(), getResources().getString(R.string.teacher_consultation_title_str), "1");
                        } else if (specialListItem1.getAction().equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                            if (QingnaiApp.getApplication().isBtnJump()) {
                                ShopActivity.start(getActivity());
                            } else {
                                Attachments attachments = new Attachments();
                                attachments.setFile_url("https://cdn.shop-demo.example/prod/file/2025/09/28/file_20250928_142148_68d8d3fc98260_3366.jpg");
                                List<Attachments> attachmentsList = new ArrayList<>();
                                attachmentsList.add(attachments);
                                MyDataInfo myDataInfo = new MyDataInfo();
                                myDataInfo.setTitle("减脂好物  ");
                                myDataInfo.setAttachments(attachmentsList);
                                ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
                            }
                        } else {
                            ActionRouteManager.getInstance().analysisAction(specialListItem1.getAction(), getAttachActivity());
                        }
                    }
                }

                return true;
            }
        });


        // Course items come from INDEX_DIETITION_CLASS, and each one opens as a poster with a
        // reservation-click event id.
        courseListDataAdapter.setOnCourseListener(new CourseListDataAdapter.OnCourseListener() {
            @Override
            public boolean setOnCourseListener(int position) {
                if (ValueUtils.isListNotEmpty(courseListData)) {
                    MyDataInfo myDataInfo = courseListData.get(position);
                    if (ValueUtils.isNotEmpty(myDataInfo)) {
                        ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK);
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_NUTRITIONIST_COURSE_CLICK);
                    }
                }
                return true;
            }
        });


        // The slogan row does nothing until updateSlogan has stored an item.
        ll_slogan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are dropped, which keeps a double tap from opening
                // the poster twice.
                if (isFastClick()) {
                    return;
                }
                if (ValueUtils.isNotEmpty(mySlogan)) {
                    MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_SLOGAN_CLICK);
                    ShowPosterActivity2.start(getAttachActivity(), mySlogan, "晨光", Constants.SP_HOME_SLOGAN);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The status bar is configured again on every resume, after the base class's own onResume.
        setStatusBarConfig();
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
     * Maps each server item to a MyBannerItem holding its cover and title, in the same order, so a
     * tapped banner position indexes indexBannerData directly.
     */
    private void sibCornerRectangle(List<MyDataInfo> indexBannerData) {
        //实现网络图片轮播
        mBannerData = new ArrayList<>();
        for (MyDataInfo indexBannerData1 : indexBannerData) {
            mBannerData.add(new MyBannerItem(indexBannerData1.getCover(), indexBannerData1.getTitle()));
        }

        // Auto-scroll and the indicator are turned on only when there is more than one banner. For
        // example, one item gives a static image with no indicator, and two items give a rotating
        // carousel.
        boolean isAutoScroll = (ValueUtils.isListNotEmpty(indexBannerData) && indexBannerData.size() > 1);
        sib_corner_rectangle.enableCache(true)
                .setIndicatorWidth(10)
                .setIndicatorHeight(4)
                .setAutoScrollEnable(isAutoScroll)
                .setIndicatorShow(isAutoScroll)
                .setIndicatorCornerRadius(2)//圆角矩形
                .setSource(mBannerData)
                .setOnItemClickListener(new BaseBanner.OnItemClickListener<BannerItem>() {
                    @Override
                    public void onItemClick(View view, BannerItem mBannerData, int position) {
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_BANNER_CLICK);

                        if (ValueUtils.isListNotEmpty(indexBannerData)) {
                            MyDataInfo myDataInfo = indexBannerData.get(position);
                            List<Attachments> attachments = myDataInfo.getAttachments();
                            String url = myDataInfo.getUrl();
                            // Attachments take priority and show a poster. Otherwise the url is
                            // matched against fixed constants; each exact-match test comes before
                            // its prefix form, so a url equal to the bare constant never reaches
                            // the prefix branch.
                            if (ValueUtils.isListNotEmpty(attachments)) {
                                ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
                            } else if (url.equals(Constants.SP_BANNER_QING_NAI_Wx)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    QingnaiApp.getApplication().jumpToQingNaiWxSapp();
                                }
                            } else if (url.contains(Constants.SP_BANNER_QING_NAI_Wx_URL)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    // The page is the rest of the url after the prefix's length,
                                    // URL-decoded. For example, prefix plus "pages%2Fhome" yields
                                    // "pages/home".
                                    String page = url.substring(Constants.SP_BANNER_QING_NAI_Wx_URL.length(), url.length());
                                    QingnaiApp.getApplication().jumpToQingNaiWxSapp(URLDecoder.decode(page));
                                }
                            } else if (url.equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    QingnaiApp.getApplication().jumpToQingNaiGoods();
                                }
                            } else if (url.contains(Constants.SP_BANNER_QING_NAI_GOODS_URL)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    String page = url.substring(Constants.SP_BANNER_QING_NAI_GOODS_URL.length(), url.length());
                                    QingnaiApp.getApplication().jumpToQingNaiGoods(URLDecoder.decode(page));
                                }
                            } else if (url.equals(Constants.SP_BANNER_QINGNAI_QYWX)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    QingnaiApp.getApplication().jumpToQyWx();
                                }
                            } else if (url.contains(Constants.SP_BANNER_QINGNAI_QYWX_URL)) {
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    String page = url.substring(Constants.SP_BANNER_QINGNAI_QYWX_URL.length(), url.length());
                                    QingnaiApp.getApplication().jumpToQyWx(URLDecoder.decode(page));
                                }
                            } else if (url.contains(Constants.SP_BANNER_QINGNAI_WXKF_URL)) {
                                // Unlike the other prefix branches, this remainder is passed on
                                // without URL decoding.
                                if (QingnaiApp.getApplication().isBtnJump()) {
                                    String wxUrl = url.substring(Constants.SP_BANNER_QINGNAI_WXKF_URL.length(), url.length());
                                    QingnaiApp.getApplication().jumpToWeiXinKeFu(wxUrl);
                                }

                            } else {
                                // Any other url goes to the generic route parser, the same one the
                                // grids use.
                                ActionRouteManager.getInstance().analysisAction(url, getAttachActivity());
                            }
                        }
                    }
                })
                .startScroll();
    }


    /**
     * Unlike getIndexData this request has no in-flight guard, so every call, including each
     * selection of tab 0, sends a new request.
     */
    public void getFamousClassData() {

        EasyHttpApiManager.getInstance().getFamousClassData(this, new HttpCallback<HttpData<List<ClassListItem>>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getFamousClassData %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getFamousClassData onStart");
            }

            @Override
            public void onSucceed(HttpData<List<ClassListItem>> result) {
                Timber.d("getFamousClassData  onSucceed" + result.getData());
                // Each successful response rebuilds both the horizontal banner and the cover flow
                // from scratch.
                updateOpenClassVideo(result.getData());
            }
        }, "FAMOUS_CLASS");
    }

    /**
     * Drops the call while a previous index request is still running, as tracked by isLoadingData.
     */
    public void getIndexData() throws Throwable {
        if (!isLoadingData) {
            //获取数据
            EasyHttpApiManager.getInstance().getIndexData(this, new HttpCallback<HttpData<IndexData>>(this) {
                @Override
                public void onFail(Exception e) {
                    Timber.e("getIndexData %s - onFail", ExceptionTool.getExceptionDetail(e));
                    isLoadingData = false;
                }

                @Override
                public void onStart(Call call) {
                    Timber.i("getIndexData onStart");
                    // The flag is set in onStart instead of before the request is sent, so it is
                    // only reset by onSucceed or onFail.
                    isLoadingData = true;
                    try {
                        // Native ads are requested alongside the index data, but only when there
                        // is no effective subscription and isBtnJump() is true. Three ads are
                        // loaded under the key entrance1, and addAds later reads them by that key.
                        if (!QingnaiApp.getApplication().isEffectiveSubscription() && QingnaiApp.getApplication().isBtnJump()) {
                            loadNativeAd("entrance1", QingnaiApp.getApplication().nativeAdVideoList[0], getActivity(), 3);
                        }
                    } catch (Throwable e) {
                    }

                }

                @Override
                public void onSucceed(HttpData<IndexData> result) {
                    isLoadingData = false;
                    Timber.d("getIndexData  onSucceed" + result.getData());
                    // mIndexData is assigned before the rebuild is posted, which lets the
                    // ad-success callback also rebuild from now on.
                    mIndexData = result.getData();
                    allArticleListData.clear();

                    // The rebuild is posted to a Handler on the current thread's looper, so it
                    // runs after this callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewData();
                        }
                    });

                }
            });
        }
    }

    /**
     * Each update method appends to allArticleListData, so the list is cleared first. Without
     * that, a second rebuild, such as the one triggered by the ad callback, would double the feed.
     */
    private void updateViewData() {
        allArticleListData.clear();
        updateIndexBanner();
        updateSlogan();
        updateDietitionClass();
        // Feed order before shuffling is tips, then recipes, then success cases. For example, 4
        // tips, 3 recipes and 5 cases give 12 items.
        updateWeightLossTips();
        updateWeightLossRecipi();
        updateUserSuccess();
        // The shuffle runs only after all three sections have been appended, so every section
        // takes part in the mix.
        updateAllArticleListData();
        updateAppVersion();
    }

    /**
     * Only a copy is shuffled off the main thread; the live list is replaced later by the handler.
     * If another rebuild clears allArticleListData meanwhile, this shuffle is not affected.
     */
    private void updateAllArticleListData() {
        List<MyDataInfo> articleList = new ArrayList<>(allArticleListData);
        new Thread(new Runnable() {//单独开启子线程执行，只打乱副本，列表只在主线程改动
            @Override
            public void run() {
                // The copy is shuffled in place on the worker thread, then sent to the handler as
                // the message object.
                Collections.shuffle(articleList);
                //数据处理完成后通过handler发送消息给主线程更新界面
                handler.obtainMessage(66, articleList).sendToTarget();
            }
        }).start();


    }

    /**
     * Places up to three native ads from the entrance1 manager at zero-based slots 2, 8 and 14,
     * using ads 0, 1 and 2. Each insertion shifts later items, so each later slot test sees the
     * list as already enlarged.
     */
    private void addAds() {
        if (ValueUtils.isListNotEmpty(allArticleListData)) {
            AppAdNativeAdManager entrance1 = AdManager.getInstance().getNativeAdManagerByKey("entrance1");
            if (ValueUtils.isNotEmpty(entrance1)) {
                List<TTFeedAd> nativeAdList = entrance1.getNativeAdList();
                if (ValueUtils.isListNotEmpty(nativeAdList)) {
                    Timber.d("视频列表原生广告数据 " + nativeAdList.size());
                    // If the item at the slot has no ad and the ad has a view, a new ad-only entry
                    // is inserted before that item. Otherwise a non-null ad is set on the existing
                    // item itself.
                    if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() >= 3) {//第3位
                        TTFeedAd nativeAd = allArticleListData.get(2).getNativeAd();
                        TTFeedAd ttFeedAd = nativeAdList.get(0);
                        if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                            MyDataInfo ads = new MyDataInfo();
                            ads.setNativeAd(ttFeedAd);
                            allArticleListData.add(2, ads);
                        } else if (ValueUtils.isNotEmpty(ttFeedAd)) {
                            allArticleListData.get(2).setNativeAd(ttFeedAd);
                        }
                    } else if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() == 2) {
                        TTFeedAd nativeAd = allArticleListData.get(0).getNativeAd();//取第 一位
                        TTFeedAd ttFeedAd = nativeAdList.get(0);
                        if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                            MyDataInfo ads = new MyDataInfo();
                            ads.setNativeAd(ttFeedAd);
                            allArticleListData.add(1, ads);
                        }
                    }

                    // Example: 12 articles and 3 ads give 13 items after slot 2, and since that is
                    // at least 9, the second ad is inserted at index 8, leaving 14 items.
                    if (nativeAdList.size() >= 2) {
                        //取第二条数据赋值到第九个位置
                        if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() >= 9) {
                            TTFeedAd nativeAd = allArticleListData.get(8).getNativeAd();//取第9位
                            TTFeedAd ttFeedAd = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo ads = new MyDataInfo();
                                ads.setNativeAd(ttFeedAd);
                                allArticleListData.add(8, ads);
                            } else if (ValueUtils.isNotEmpty(ttFeedAd)) {
                                allArticleListData.get(8).setNativeAd(ttFeedAd);
                            }
                        } else if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() == 8) {//第8位
                            TTFeedAd nativeAd = allArticleListData.get(7).getNativeAd();//取第8
                            TTFeedAd ttFeedAd = nativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo ads = new MyDataInfo();
                                ads.setNativeAd(ttFeedAd);
                                allArticleListData.add(ads);
                            }
                        }
                    }

                    // Continuing the 12-article example, the list now has 14 items, so the next
                    // test's equality branch applies.
                    if (nativeAdList.size() >= 3) {
                        //取第三条数据赋值到第15个位置
                        if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() >= 15) {
                            TTFeedAd nativeAd = allArticleListData.get(14).getNativeAd();//取第15位
                            TTFeedAd ttFeedAd = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo ads = new MyDataInfo();
                                ads.setNativeAd(ttFeedAd);
                                allArticleListData.add(14, ads);
                            } else if (ValueUtils.isNotEmpty(ttFeedAd)) {
                                allArticleListData.get(14).setNativeAd(ttFeedAd);
                            }
                        } else if (ValueUtils.isListNotEmpty(allArticleListData) && allArticleListData.size() == 14) {  //最后一位
                            TTFeedAd nativeAd = allArticleListData.get(13).getNativeAd();//取第14位
                            TTFeedAd ttFeedAd = nativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd) && ValueUtils.isNotEmpty(ttFeedAd) && ValueUtils.isNotEmpty(ttFeedAd.getAdView())) {
                                MyDataInfo ads = new MyDataInfo();
                                ads.setNativeAd(ttFeedAd);
                                allArticleListData.add(ads);
                            }
                        }
                    }
                }
            }
            Timber.d("download==  video download history");
        }
    }


    /**
     * Reuses the manager already stored under code, or creates a new one for the activity. It is
     * reconfigured with the given ad count and a fresh listener, starts loading, and is then
     * stored under code for addAds to find.
     */
    public void loadNativeAd(String code, String unitId, Activity activity, int loadAdsNum) {
        try {
            AppAdNativeAdManager appInsertAdManager = AdManager.getInstance().getNativeAdManagerByKey(code);
            if (ValueUtils.isEmpty(appInsertAdManager)) {
                appInsertAdManager = AdManager.getInstance().getNewNativeAdManager(activity);
            }
            // Automatic reloading, preloading and ad-update mode are switched off on every call,
            // so a reused manager keeps no earlier settings for these.
            appInsertAdManager.setAutoReUpdate(false);
            appInsertAdManager.setmIsPreloading(false);
            appInsertAdManager.setUpdateNativeAd(false);
            appInsertAdManager.setLoadAdsNum(loadAdsNum);
            appInsertAdManager.setAppNativeAdListener(null);
            appInsertAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
                @Override
                public void fetchAdSuccess(String s, String s1, boolean b) {
                    Timber.d("原生广告加载成功 " + code);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 广告先于首页数据返回时，等首页数据返回后再一起刷新
                            if (mIndexData != null) updateViewData();
                        }
                    });
                }

                @Override
                public void fetchAdError(String s, String s1, String s2) {
                    Timber.d("原生广告加载是吧 " + code);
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
                public void userOnClickAd(String s, String s1) {

                }

                @Override
                public void onPaidEvent(String s, String s1, Bundle bundle, String s2) {

                }
            });
            // unitId is the ad unit chosen by the caller; the remaining arguments are fixed for
            // this call site.
            appInsertAdManager.loadAd(unitId, 0, activity, PriceType.H, 2, 280.0F);
            AdManager.getInstance().setNativeAdManagerByKey(code, appInsertAdManager);
        } catch (Throwable e) {

        }
    }

    /**
     * Keeps the server's list itself and stamps each item's flag in place, so taps on these items
     * in the feed log SP_SUCCESS_USER_LIST_ITEM_CLICK.
     */
    private void updateUserSuccess() {
        DataPageInfo indexSUCCESSCASE = mIndexData.getINDEX_SUCCESS_CASE();
        if (ValueUtils.isNotEmpty(indexSUCCESSCASE)) {
            List<MyDataInfo> data = indexSUCCESSCASE.getData();
            if (ValueUtils.isListNotEmpty(data)) {
                userSuccessData = data;
                for (MyDataInfo userSuccessDatum : userSuccessData) {
                    userSuccessDatum.setFlag("成功故事");
                }
                allArticleListData.addAll(userSuccessData);
            }
        }

    }

    /**
     * With empty or null data both views keep their previous content.
     */
    private void updateOpenClassVideo(List<ClassListItem> data) {

        if (ValueUtils.isListNotEmpty(data)) {
            // The list holds seven copies in a row. For example, 3 classes give 21 entries, and
            // position 4 maps to the second class.
            openClassVideoList = new ArrayList<>();
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            openClassVideoList.addAll(data);
            // One cover URL per entry, in list order, so a banner position and a list position
            // refer to the same class.
            String[] BANNER_IMAGES = new String[openClassVideoList.size()];
            for (int i = 0; i < openClassVideoList.size(); i++) {
                BANNER_IMAGES[i] = openClassVideoList.get(i).getCover();
            }
            mAdapterHorizontal = new RecyclerViewBannerAdapter(BANNER_IMAGES);
            blHorizontal.setAdapter(mAdapterHorizontal);
            mAdapterHorizontal.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (ValueUtils.isListNotEmpty(openClassVideoList)) {
                        ClassListItem classListItem = openClassVideoList.get(position);

                        //友盟埋点 - 点击名师课程
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_FAMOUS_TEACHER_COURSE_CLICK);

                        VideoPlayerCourseActivity.start(getAttachActivity(), classListItem.getId().intValue(), classListItem.getName(), classListItem.getCover());
                    }
                }
            });
            // Each time the indicator reaches an index different from the last one recorded, the
            // RecyclerView's current scroll is stopped, and then the new index is recorded.
            blHorizontal.setOnIndicatorIndexChangedListener(position -> {
                Timber.d("openVideoPosition " + openVideoPosition);
                Timber.d("position " + position);
                if (position != openVideoPosition) {
                    blHorizontal.getRecyclerView().stopScroll();
                }
                openVideoPosition = position;
                Timber.d("openVideoPosition== " + openVideoPosition);
            });

            // The cover flow shares the same repeated list, so its top-view positions use the same
            // mapping as the banner.
            openClassListAdapter2 = new OpenClassListAdapter2(openClassVideoList);
            cf_open_class.setAdapter(openClassListAdapter2);


            cf_open_class.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
                @Override
                public void onClick(int position, View v) {
                    if (ValueUtils.isListNotEmpty(openClassVideoList)) {
                        ClassListItem classListItem = openClassVideoList.get(position);

                        //友盟埋点 - 点击名师课程
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_FAMOUS_TEACHER_COURSE_CLICK);

                        VideoPlayerCourseActivity.start(getAttachActivity(), classListItem.getId().intValue(), classListItem.getName(), classListItem.getCover());
                    }
                }
            });
        }
    }

    /**
     * The version and the APK URL are stored on the application object even when they are empty.
     */
    private void updateAppVersion() {
        String appVersion = mIndexData.getApp_version();
        String appApkUrl = mIndexData.getApp_apk_url();

        QingnaiApp.getApplication().setApp_version(appVersion);
        QingnaiApp.getApplication().setApp_apk_url(appApkUrl);

        // An update event is posted only if the stored setting allows it and both values are
        // non-empty.
        if (KeyValueManager.getInstance().isShowIndexUpdateDialog() && ValueUtils.isStrNotEmpty(appApkUrl) && ValueUtils.isStrNotEmpty(appVersion)) {
            LiveEventBus.get(Constants.SP_APP_UPDATE_EVENT).post(new AppUpdateEvent(false, 0, appVersion, "发现新版本", 0, appApkUrl));
        }

    }

    /**
     * Same pattern as updateUserSuccess, with the 四季食谱 flag, so these items log the recipe-click
     * event.
     */
    private void updateWeightLossRecipi() {

        DataPageInfo indexWEIGHTLOSSRECIPI = mIndexData.getINDEX_WEIGHT_LOSS_RECIPI();

        if (ValueUtils.isNotEmpty(indexWEIGHTLOSSRECIPI)) {
            List<MyDataInfo> data = indexWEIGHTLOSSRECIPI.getData();
            if (ValueUtils.isListNotEmpty(data)) {
                weightLossRecipis = data;
                for (MyDataInfo weightLossRecipi : weightLossRecipis) {
                    weightLossRecipi.setFlag("四季食谱");
                }

                allArticleListData.addAll(weightLossRecipis);
            }
        }
    }

    /**
     * Same pattern with the 养生知识 flag. These items come first in the unshuffled feed because this
     * method runs before the other two.
     */
    private void updateWeightLossTips() {
        DataPageInfo indexWEIGHTLOSSTIPS = mIndexData.getINDEX_WEIGHT_LOSS_TIPS();
        if (ValueUtils.isNotEmpty(indexWEIGHTLOSSTIPS)) {
            List<MyDataInfo> data = indexWEIGHTLOSSTIPS.getData();

            if (ValueUtils.isListNotEmpty(data)) {
                articleListData = data;
                for (MyDataInfo articleListDatum : articleListData) {
                    articleListDatum.setFlag("养生知识");
                }

                allArticleListData.addAll(articleListData);
            }
        }
    }

    /**
     * Dietition classes feed the horizontal course list directly and never enter the article feed.
     */
    private void updateDietitionClass() {
        DataPageInfo indexDIETITIONCLASS = mIndexData.getINDEX_DIETITION_CLASS();

        if (ValueUtils.isNotEmpty(indexDIETITIONCLASS)) {
            List<MyDataInfo> data = indexDIETITIONCLASS.getData();
            if (ValueUtils.isListNotEmpty(data)) {
                courseListData = data;
                courseListDataAdapter.setData(courseListData);
            }
        }

    }

    /**
     * Only the first SLOGAN item is used; its subtitle becomes the row text, and the item is kept
     * for the row's click.
     */
    private void updateSlogan() {
        DataPageInfo slogan = mIndexData.getSLOGAN();
        if (ValueUtils.isNotEmpty(slogan)) {
            List<MyDataInfo> data = slogan.getData();

            if (ValueUtils.isListNotEmpty(data)) {
                mySlogan = data.get(0);
                String subtitle = mySlogan.getSubtitle();
                tv_slogan_title.setText(subtitle);
            }
        }

    }

    /**
     * The carousel is rebuilt only from non-empty banner data; otherwise the previous banners
     * stay.
     */
    private void updateIndexBanner() {
        try {
            DataPageInfo indexBANNER = mIndexData.getINDEX_BANNER();
            if (ValueUtils.isNotEmpty(indexBANNER)) {
                List<MyDataInfo> data = indexBANNER.getData();
                if (ValueUtils.isListNotEmpty(data)) {
                    sibCornerRectangle(data);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Three observers follow the view's lifecycle: tab selection, index function updates, and
     * article lookups by index.
     */
    private void initLiveEventBus() {
        LiveEventBus.get(Constants.SP_TAB_PAGE_SELECTED_EVENT, TabPageSelectedEvent.class).observe(getViewLifecycleOwner(), new Observer<TabPageSelectedEvent>() {
            @Override
            public void onChanged(final TabPageSelectedEvent mTabPageSelectedEvent) {
                if (ValueUtils.isNotEmpty(mTabPageSelectedEvent)) {
                    getTabPageSelectedEvent(mTabPageSelectedEvent);
                }
            }
        });

        LiveEventBus.get(Constants.SP_INDEX_FUNCTION_UPDATE_DATA, IndexFunctionUpdateDataEvent.class).observe(getViewLifecycleOwner(), new Observer<IndexFunctionUpdateDataEvent>() {
            @Override
            public void onChanged(final IndexFunctionUpdateDataEvent mIndexFunctionUpdateEvent) {
                if (ValueUtils.isNotEmpty(mIndexFunctionUpdateEvent)) {
                    getIndexFunctionUpdateDataEvent(mIndexFunctionUpdateEvent);
                }
            }
        });

        // Requests coming through SP_SEE_BOOK_BY_NO are range-checked in getSeeBookByNoEvent, and
        // anything thrown is logged.
        LiveEventBus.get(Constants.SP_SEE_BOOK_BY_NO, Integer.class).observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(final Integer integer) {
                if (ValueUtils.isNotEmpty(integer)) {
                    try {
                        getSeeBookByNoEvent(integer);
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
            }
        });
    }

    /**
     * Selecting tab 0 logs a home-open event and requests both data sets again; the index request
     * is dropped if one is already running.
     */
    private void getTabPageSelectedEvent(TabPageSelectedEvent tabPageSelectedEvent) {
        tabPosition = tabPageSelectedEvent.getPosition();
        Timber.d("TabPageSelectedEvent   " + tabPageSelectedEvent.getPosition());
        if (tabPosition == 0) {
            //友盟埋点 -打开首页次数
            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_PAGE_TOB_HOME);
            try {
                getIndexData();
            } catch (Throwable e) {
                Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
            try {
                getFamousClassData();
            } catch (Throwable e) {
                Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }
    }

    private void getIndexFunctionUpdateDataEvent(IndexFunctionUpdateDataEvent indexFunctionUpdateDataEvent) {

    }

    private void getSeeBookByNoEvent(Integer integer) {

        // The index must lie within the current feed. For example, with 15 entries, 0 to 14 are
        // accepted and 15 is ignored.
        if (integer >= 0 && integer < allArticleListData.size()) {
            updateBook(integer);
        }
    }

    /**
     * Only items with attachments are answered. The item is posted on SP_UPDATE_BOOK_BY_NO with
     * its position and the feed size, the same pair the article click sets.
     */
    private void updateBook(Integer position) {
        if (ValueUtils.isListNotEmpty(allArticleListData)) {
            MyDataInfo myServerUserInfo = allArticleListData.get(position);
            if (ValueUtils.isNotEmpty(myServerUserInfo)) {
                String flag = myServerUserInfo.getFlag();
                if (ValueUtils.isStrNotEmpty(flag) && flag.equals("成功故事")) {
                    MobclickAgent.onEvent(getAttachActivity(), Constants.SP_SUCCESS_USER_LIST_ITEM_CLICK);
                } else if (ValueUtils.isStrNotEmpty(flag) && flag.equals("四季食谱")) {
                    MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_WEIGHT_LOSS_RECIPE_CLICK);
                } else if (ValueUtils.isStrNotEmpty(flag) && flag.equals("养生知识")) {
                    MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_SMALL_TRICKS_CLICK);
                }
                String desc = myServerUserInfo.getDesc();
                String url = myServerUserInfo.getUrl();

                if (ValueUtils.isListNotEmpty(myServerUserInfo.getAttachments())) {
                    myServerUserInfo.setPosition(position);
                    myServerUserInfo.setListSize(allArticleListData.size());
                    LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO).post(myServerUserInfo);
                }
            }
        }

    }

    /**
     * Reads the drainage configuration from the application. When it is missing, drainageConfig
     * stays null and batchName stays empty, which sends control to the final else branch.
     */
    public void isShowHomeWelcome() {
        String drainageConfig = null;
        String btn_jump = null;
        String batchName = "";

        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        if (ValueUtils.isNotEmpty(indexDrainageConfigData)) {
            drainageConfig = indexDrainageConfigData.getDrainage_config();
            btn_jump = QingnaiApp.getApplication().getActionUrl(indexDrainageConfigData.getMainAction());
            batchName = indexDrainageConfigData.getBatchName();
        }

        if (ValueUtils.isStrNotEmpty(drainageConfig) && QingnaiApp.getApplication().isBtnJump()) {
            // Values 5, 9 and 11 open the resolved main action, if one exists, and log an event
            // labelled with the app version and batch name. Values 7 and 8 post an empty string on
            // SP_SHOW_HOME_DIALOG_SEE, and any other value does nothing.
            if (drainageConfig.equals("5") | drainageConfig.equals("9") | drainageConfig.equals("11")) {
                if (ValueUtils.isStrNotEmpty(btn_jump)) {
                    QingnaiApp.getApplication().jumpSameBtn(getAttachActivity(), btn_jump);
                }

                //友盟埋点 - 长流程
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_SHOW_LONG, "长流程" + AppTool.getAppVersionName() + batchName);
            } else if (drainageConfig.equals("7") || drainageConfig.equals("8")) {
                LiveEventBus.get(Constants.SP_SHOW_HOME_DIALOG_SEE).post("");
            }
        } else {
            //友盟埋点 -体制评估页展示
            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_HOME_SHOW_MY_CONSTITUTION, "体制评估" + AppTool.getAppVersionName() + batchName);

            // Reached when there is no configuration or isBtnJump() is false; it opens
            // MyConstitutionActivity with type 3.
            MyConstitutionActivity.start(getAttachActivity(), getResources().getString(R.string.physical_fitness_assessment_str), "3");
        }
    }
}
