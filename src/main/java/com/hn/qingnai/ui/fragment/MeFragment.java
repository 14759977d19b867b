/*
 * Builds the "me" tab of MainActivity, which shows the current user's id, name and avatar, a grid
 * of function shortcuts, a server-fed banner carousel, and either an in-house ad image or an AdMob
 * banner. initView binds the views and wires the tab-selection observer and click handlers.
 * initData then sets up the grid, requests the banner, fills the function list and picks the ad
 * path from application flags, and onResume reloads the user header each time the page returns.
 * Banner responses land in personalBannerData and are posted to sibCornerRectangle, which rebuilds
 * the carousel and routes taps by URL. The contact, settings, phone and complaint dialogs keep
 * their typed input in the phoneNo and complaintMsg fields, which text watchers update.
 */
package com.hn.qingnai.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.app.TitleBarFragment;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.FunctionListItem;
import com.hn.qingnai.engtiy.MyBannerItem;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.PersonalBannerData;
import com.hn.qingnai.engtiy.TabPageSelectedEvent;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.AboutActivity;
import com.hn.qingnai.ui.activity.BrowserActivity;
import com.hn.qingnai.ui.activity.ChatActivity;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.activity.UserInfoActivity;
import com.hn.qingnai.ui.adapter.MeFunctionListDataAdapter;
import com.hn.qingnai.ui.shop.MyOrderListActivity;
import com.hn.qingnai.ui.shop.ShopActivity;
import com.hn.qingnai.ui.view.RadiusImageBanner;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.DeviceIdUtil;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdBannerManager;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;
import com.xuexiang.xui.widget.banner.widget.banner.base.BaseBanner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Fragment hosted by MainActivity. Its title-bar callbacks are overridden to do nothing, so all
 * interaction comes from the views and dialogs bound below.
 */
public class MeFragment extends TitleBarFragment<MainActivity> {
    /**
     * Re-read from the application object on every onResume, so the header reflects whatever the
     * application currently holds.
     */
    private UserInfo userInfo;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private AppCompatTextView tv_user_usr;
    private AppCompatTextView tv_privacy;
    private AppCompatTextView tv_about;
    private AppCompatTextView tv_call_me;
    private AppCompatTextView tv_user_id;
    private AppCompatTextView tv_user_name;
    private LinearLayout ll_update_user_info;

    private MeFunctionListDataAdapter meFunctionListDataAdapter;
    private RecyclerView rv_me_function;

    private LinearLayout ll_cop;
    private ImageView iv_user_pic;
    private RadiusImageBanner sib_corner_rectangle;
    private CardView cv_banner;
    private AppCompatImageView aiv_sl_ads;
    private RelativeLayout rl_urer_info;
    private AppCompatTextView tv_setting;
    /**
     * Rebuilt from scratch on every carousel refresh, so the carousel only shows items from the
     * latest banner response, in the same order as personalBannerData.
     */
    private List<BannerItem> mBannerData;
    /**
     * Last successful banner response. The carousel click handler indexes into it by position, so
     * it must stay in step with mBannerData.
     */
    private PersonalBannerData personalBannerData;
    /**
     * Banner category key sent with every getPersonalBanner request.
     */
    private String Type = "PERSONAL_BANNER";
    /**
     * Shared with the grid adapter. The click listener indexes it with the adapter position, so
     * its order must match what was passed to setData.
     */
    private List<FunctionListItem> functionListData = new ArrayList<>();
    /**
     * Seeded from KeyValueManager when the phone dialog opens, then overwritten by every edit in
     * that dialog. The submit button validates this field, not the EditText directly.
     */
    private String phoneNo;
    /**
     * Holds the complaint text typed so far. It is cleared before each complaint dialog is shown,
     * and submission is refused while it is empty.
     */
    private String complaintMsg ="";
    private boolean listViewIsRefresh = true;
    private int pageNum = 1;
    private int pageSize = 10;
    private int total = 10; //初始化数据的总条数
    private int totalPageNum = 1;  //页码总条数，总条数/每页个数
    /**
     * Last page index received from the tab-selected event. Only index 3 triggers a banner
     * refresh.
     */
    private int tabPosition = 0;
    /**
     * Set in onStart and cleared in onSucceed/onFail of the banner request, so a second
     * getPersonalBanner call made while one is in flight returns immediately.
     */
    private boolean isLoadingData = false;

    //admob的广告容器
    private FrameLayout mExpressContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        // The observer is bound to getViewLifecycleOwner, which requires the fragment's view to
        // exist. Binding it this way also stops delivery once the view is destroyed.
        initLiveEventBus();
        sib_corner_rectangle = findViewById(R.id.sib_corner_rectangle);
        rv_me_function = findViewById(R.id.rv_me_function);
        tv_user_usr = findViewById(R.id.tv_user_usr);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_about = findViewById(R.id.tv_about);
        tv_call_me = findViewById(R.id.tv_call_me);
        tv_user_id = findViewById(R.id.tv_user_id);
        tv_user_name = findViewById(R.id.tv_user_name);
        ll_update_user_info = findViewById(R.id.ll_update_user_info);
        ll_cop = findViewById(R.id.ll_cop);
        iv_user_pic = findViewById(R.id.iv_user_pic);
        rl_urer_info = findViewById(R.id.rl_urer_info);
        tv_setting = findViewById(R.id.tv_setting);
        //轮播图下方广告，通过配置控制是否显示sl 自己的广告，还是admob的广告
        aiv_sl_ads = findViewById(R.id.aiv_sl_ads);
        //具体是admob的轮播图
        cv_banner = findViewById(R.id.cv_banner);
        //admob的原生广告
        mExpressContainer = findViewById(R.id.express_container);
        // The adapter must exist before initEvent runs, because initEvent registers the grid click
        // listener on it.
        meFunctionListDataAdapter = new MeFunctionListDataAdapter(getAttachActivity());
        // Runs after every findViewById above, since it attaches listeners to those views; a view
        // not yet bound would be null here.
        initEvent();
    }


    @Override
    protected void initData() {
        // Four columns: the seven fixed shortcuts fill one row of 4 and one of 3, and the optional
        // eighth completes the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 4);
        rv_me_function.setLayoutManager(gridLayoutManager);
        rv_me_function.setAdapter(meFunctionListDataAdapter);
        // Loads the first page of banner data. The carousel is only built once the response
        // arrives.
        getPersonalBanner(1);
        setViewData();
        getFunctionData();
        // When isBtnJump is false, the whole user-info block is hidden.
        if(!QingnaiApp.getApplication().isBtnJump()){
             rl_urer_info.setVisibility(View.GONE);
        }
        // Ads load only for users without an effective subscription and only when isBtnJump is
        // true. isShowSlAds then chooses the in-house image over the AdMob banner.
        if(!QingnaiApp.getApplication().isEffectiveSubscription() && QingnaiApp.getApplication().isBtnJump()){
            //是否展示sl的广告
            if (QingnaiApp.getApplication().isShowSlAds()) {
                //sl
                loadAdsSl(aiv_sl_ads,getActivity());
            } else {
                //admob
                loadAdsNew(mExpressContainer,getActivity());
            }
        }
    }

    /**
     * 加载sl的广告
     */
    private void loadAdsSl(AppCompatImageView aiv_sl_ads,FragmentActivity activity) {
        // Hides the carousel and shows the card with only the in-house image visible. The AdMob
        // container stays hidden so the two ad paths never show together.
        sib_corner_rectangle.setVisibility(View.GONE);
        cv_banner.setVisibility(View.VISIBLE);
        mExpressContainer.setVisibility(View.GONE);
        aiv_sl_ads.setVisibility(View.VISIBLE);
        // Tapping the image posts an AppUpdateEvent with fixed arguments on
        // SP_APP_UPDATE_SL_EVENT. Whatever observes that key handles the tap; nothing else happens
        // here.
        aiv_sl_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转更新
                 */
                LiveEventBus.get(Constants.SP_APP_UPDATE_SL_EVENT).post(new AppUpdateEvent(false, 0, "9.9.9", Constants.SP_APP_UPDATE_SL_Msg, 0, ""));
            }
        });
    }


    /**
     * 加载广告2
     *
     * @param mExpressContainer 容器
     * @param activity          页面
     */
    public void loadAdsNew(FrameLayout mExpressContainer, Activity activity) {
        // The banner manager is a shared singleton, so the listener is replaced on each call. Only
        // fetchAdSuccess acts: it swaps the carousel for the ad container, so if the ad never
        // loads the carousel stays visible.
        AdManager.getInstance().getBannerManager().setAppBannerAdListener(null);
        AdManager.getInstance().getBannerManager().setAppBannerAdListener(new AppAdBannerManager.AppBannerAdListener() {
            @Override
            public void fetchAdSuccess(String adType, String adTag) {
                sib_corner_rectangle.setVisibility(View.GONE);
                cv_banner.setVisibility(View.VISIBLE);
                mExpressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void fetchAdError(String error, String adType, String adTag) {
            }

            @Override
            public void showAdMobSuccess(String adType, String adTag) {
            }

            @Override
            public void showAdMobError(String error, String adType) {
            }

            @Override
            public void closeAd(String adType, String adTag) {
            }

            @Override
            public void userOnClickAd(String adType, String adTag) {
            }

            @Override
            public void onPaidEvent(String s, String s1, Bundle bundle, String s2) {

            }
        });

        // Requests the first configured banner ad id into mExpressContainer at a requested size of
        // 300 by 110.
        AdManager.getInstance().getBannerManager().loadAd(mExpressContainer, activity, QingnaiApp.getApplication().bannerAdId[0], 300, 110);


    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Called from onResume, so changes made in UserInfoActivity appear when the user comes
        // back. The id text is a fixed prefix, a dash and the uid; for example, uid 57 gives the
        // prefix followed by "-57".
        userInfo = QingnaiApp.getApplication().getUserInfo();
        tv_user_id.setText("20240822" + "-" + userInfo.getUid());
        tv_user_name.setText(userInfo.getName());
        String headUrl = userInfo.getImgUrl();
        // The avatar is only replaced when a URL is present. With an empty URL, the image already
        // in iv_user_pic stays.
        if (ValueUtils.isStrNotEmpty(headUrl)) {
            GlideApp.with(getContext()).load(headUrl).into(iv_user_pic);
        }
    }

    private void initEvent() {
        ll_cop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler here returns early when isFastClick reports a rapid repeat tap, so
                // double taps do not open two screens or dialogs.
                if (isFastClick()) return;
                try {
                    // Copies exactly the displayed id text. Any failure during copying is
                    // swallowed, and the confirmation toast is shown either way.
                    AppTool.copy(getAttachActivity(), tv_user_id.getText().toString().trim());
                } catch (Throwable ignored) {

                }
                toast("已复制");
            }
        });
        ll_update_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                UserInfoActivity.start(getAttachActivity());
            }
        });
        tv_call_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                // The contact dialog's key listener returns false, so key events such as back are
                // left to default handling.
                BaseDialog.Builder builder = new BaseDialog.Builder<>(getAttachActivity())
                        //设置 View
                        .setContentView(R.layout.my_contact_us_dialog)
                        //设置动画
                        .setAnimStyle(BaseDialog.ANIM_SCALE)
                        .setText(R.id.tv_title, "联系我们")
                        .setText(R.id.tv_subtitle, "400-000-0000")
                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            dialog.dismiss();
                        })
                        .setOnKeyListener((dialog, event) -> {
                            return false;
                        });
                builder.show();
                // The close icon is looked up in the builder's content view after show and wired
                // to dismiss that same builder.
                AppCompatImageView viewById = builder.getContentView().findViewById(R.id.iv_exit);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                builder.dismiss();
                    }
                });
                // Logged on every opening of the contact dialog, after it is shown.
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ME_CONTACT_INFORMATION_CLICK);
            }
        });
        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ME_ABOUT_US_CLICK);
                AboutActivity.start(getAttachActivity());
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                // Can end without any dialog: showSysSetDialog returns silently when the server
                // version or apk URL is missing.
                showSysSetDialog(getResources().getString(R.string.setting_title_str));

            }
        });
        tv_user_usr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ME_USER_AGREEMENT_CLICK);
                BrowserActivity.start(getAttachActivity(), Constants.SP_USER_URL);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) return;
                MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ME_PRIVACY_POLICY_CLICK);
                BrowserActivity.start(getAttachActivity(), Constants.SP_PRIVACY_URL);
            }
        });
        meFunctionListDataAdapter.setOnFunctionListener(new MeFunctionListDataAdapter.OnMeFunctionListener() {
            @Override
            public boolean setOnMeFunctionListener(int position) {

                // The branches are tested in order and the first match wins. The complaint item is
                // matched by name before its action is looked at, so its URL action is never
                // routed. The same holds for the item named 家庭医生, whose action is also a URL.
                if (ValueUtils.isListNotEmpty(functionListData)) {
                    FunctionListItem functionListItem = functionListData.get(position);
                    //如果属于投诉必须输入内容，并且打开弹窗
                    if (functionListItem.getName().equals(getString(R.string.complaint_title_str))) {
                        complaintMsgDialog(functionListItem.getName());
                    } else if(functionListItem.getAction().equals("order")){
                        //我的订单
                        MyOrderListActivity.start(getActivity());
                    }else if(functionListItem.getAction().equals("realNameDialog")){
                        //填写手机号码
                        showRealNameDialog(functionListItem.getName());
                    }else if(functionListItem.getName().equals("家庭医生")){
                        // With isBtnJump true this opens chat; otherwise it routes to a poster
                        // screen through an ActionRouteManager action string.
                        if(QingnaiApp.getApplication().isBtnJump()){
                            ChatActivity.start(getAttachActivity(),"家庭医生");
                        }else{
                            ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=家庭医生&type=teacher_introduction", getAttachActivity());
                        }

                    }else if (functionListItem.getAction().equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                        //清奈商城
                        if(QingnaiApp.getApplication().isBtnJump()){
                            ShopActivity.start(getActivity());
                        }else{
                            // When isBtnJump is false, the shop is replaced by a poster screen. A
                            // one-attachment MyDataInfo is built in memory to feed it.
                            Attachments attachments = new Attachments();
                            attachments.setFile_url("https://cdn.shop.example/prod/file/goods_poster.jpg");
                            List<Attachments>  list = new ArrayList<>();
                            list.add(attachments);
                            MyDataInfo myDataInfo = new MyDataInfo();
                            myDataInfo.setTitle(getString(R.string.good_shop_str));
                            myDataInfo.setAttachments(list);
                            ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
                        }
                    }
                    else {
                        // Any item not caught above (for example 新人福利 or 今日打卡) passes its action
                        // string to ActionRouteManager.
                        ActionRouteManager.getInstance().analysisAction(functionListItem.getAction(), getAttachActivity());
                    }
                    // Logged for every tapped item after its branch runs, including items that
                    // only open a dialog. Nothing is logged when the list is empty.
                    MobclickAgent.onEvent(getAttachActivity(), functionListItem.getEventId());
                }
                return true;
            }
        });
    }


    private void showRealNameDialog(String title) {
        // The stored number prefills the input. The length check then counts characters of the
        // current text, so a 10-character entry shows the length toast and keeps the dialog open.
        phoneNo = KeyValueManager.getInstance().getPhoneNo();
        BaseDialog.Builder builder = new BaseDialog.Builder<>(getAttachActivity())
                //设置 View
                .setContentView(R.layout.real_name_dialog)
                //设置动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_subtitle, "")
                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                    if (ValueUtils.isStrEmpty(phoneNo)) {
                        ToastUtils.show("请填写手机号");
                        return;
                    }
                    if (phoneNo.length() != 11) {
                        ToastUtils.show("亲，手机号长度为11位");
                        return;
                    }
                    dialog.dismiss();
                    // Submission only stores the number locally through KeyValueManager; no
                    // network request is made.
                    sendPhone(phoneNo);
                    ToastUtils.show("提交成功");

                })
                .setOnKeyListener((dialog, event) -> {
                    return false;
                });

        AppCompatImageView viewById = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatEditText et_msg = builder.getContentView().findViewById(R.id.et_msg);
        // Prefilling happens before the watcher is attached, so only the user's own edits go
        // through afterTextChanged.
        et_msg.setText(phoneNo);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        // Every edit replaces phoneNo with the full current text of the field.
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNo = String.valueOf(s);
            }
        });
        complaintMsg = "";
        builder.show();


    }

    private void sendPhone(String phoneNo) {
        KeyValueManager.getInstance().savePhone(phoneNo);
    }

    private void showSysSetDialog(String title) {
        // Both the server version and the apk URL come from the application object; the dialog
        // needs both.
        String appVersion = QingnaiApp.getApplication().getApp_version();
        String appApkUrl = QingnaiApp.getApplication().getApp_apk_url();
        if (ValueUtils.isStrEmpty(appVersion) || ValueUtils.isStrEmpty(appApkUrl)) {
            return;
        }
        String versionName = AppTool.getAppVersionName();
        AppTool.getAppVersionCode();
        // A result of 1 switches the dialog to update mode with different button and subtitle
        // text. Any other result keeps the confirm text, and the button then only dismisses.
        int i = AppTool.compareVersion(appVersion, versionName);
        String contentStr = "确认";
        String newVersionStr = "已是最新版本";
        if (i == 1) {
            contentStr = "立即更新";
            newVersionStr = "发现新版本";
        }
        // tv_subtitle is set twice in this chain. The later value, newVersionStr, is the one
        // displayed.
        BaseDialog.Builder builder = new BaseDialog.Builder<>(getAttachActivity())
                //设置 View
                .setContentView(R.layout.sys_set_dialog)
                //设置动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_subtitle, "")
                .setText(R.id.btn_dialog_custom_ok, contentStr)
                .setText(R.id.tv_subtitle, newVersionStr)
                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                    dialog.dismiss();
                    if (i == 1) {
                        if (ValueUtils.isStrNotEmpty(appApkUrl) && ValueUtils.isStrNotEmpty(appVersion)) {
                        // Posts the server version and apk URL on SP_APP_UPDATE_EVENT. The
                        // download itself is left to whatever observes that key.
                        LiveEventBus.get(Constants.SP_APP_UPDATE_EVENT).post(new AppUpdateEvent(false, 0, appVersion, "发现新版本", 0, appApkUrl));
                        }
                    }
                })
                .setOnKeyListener((dialog, event) -> {
                    return false;
                });
        AppCompatImageView viewById = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatTextView tv_new_version = builder.getContentView().findViewById(R.id.tv_new_version);
        AppCompatTextView tv_version = builder.getContentView().findViewById(R.id.tv_version);
        // Shows the server version and the installed version, each after its resource-string
        // label.
        tv_new_version.setText(getString(R.string.new_version_str) + appVersion);
        tv_version.setText(getString(R.string.today_version_str) + versionName);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.show();
    }

    private void complaintMsgDialog(String title) {
        // Complaint dialog with a multi-line entry. Submit refuses empty text; otherwise it
        // dismisses, sends the text and shows a success toast.
        BaseDialog.Builder builder = new BaseDialog.Builder<>(getAttachActivity())
                //设置 View
                .setContentView(R.layout.my_complaint_dialog)
                //设置动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_subtitle, "")
                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                    if (ValueUtils.isStrEmpty(complaintMsg)) {
                        ToastUtils.show("请填写内容");
                        return;
                    }
                    dialog.dismiss();
                    sendContent(complaintMsg);
                    // The success toast is shown right after the request is queued, without
                    // waiting for its result.
                    ToastUtils.show("提交成功");

                })
                .setOnKeyListener((dialog, event) -> {
                    return false;
                });

        AppCompatImageView viewById = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatEditText et_msg = builder.getContentView().findViewById(R.id.et_msg);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the complete field text into complaintMsg after each change.
                complaintMsg = String.valueOf(s);
            }
        });
        // Resetting here keeps complaintMsg in step with the new, empty input box, so text from an
        // earlier dialog cannot be submitted.
        complaintMsg = "";
        builder.show();
    }

    /**
     * 投诉信息
     */

    private void sendContent(String remark){
        // If the device id lookup throws, the id stays an empty string and the complaint is still
        // sent.
        String deviceId = "";
        try {
            deviceId = DeviceIdUtil.getDeviceId(getContext());
        } catch (Throwable ignored) {
        }
        // The callback only logs. Neither success nor failure changes the UI or retries.
        EasyHttpApiManager.getInstance().sendContent(this, new HttpCallback<HttpData<List>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("sendContent %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("sendContent onStart");
            }

            @Override
            public void onSucceed(HttpData<List> result) {
                Timber.d("sendContent  onSucceed" + String.valueOf(result.getData()));
            }
        }, remark,deviceId);
    }


    /**
     * Seven fixed shortcuts, plus an eighth "智能设备" when isBtnJump is true. Each item holds an
     * icon, a label, an action (a keyword, URL or route string) and an analytics event id. Items
     * are appended, not replaced.
     */
    private void getFunctionData() {
        functionListData.add(new FunctionListItem(R.mipmap.ic_oder_all, "全部订单", "order",Constants.SP_ME_SYS_ORDER_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_sm, "实名认证", "realNameDialog",Constants.SP_ME_REAL_NAME_SYSTEM_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_ts, getString(R.string.complaint_title_str),"https://mp.weixin.qq.com/s/8vY1VVxGswQ9DhvH3mc5vA", Constants.SP_ME_USER_COMPLAINTS_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_fl, "新人福利","com.hn.qingnai.ui.activity.ShowPosterActivity2?title=新人福利&type=new_user_welfare",Constants.SP_ME_NEW_USER_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_ys, "家庭医生","https://mp.weixin.qq.com/s/8vY1VVxGswQ9DhvH3mc5vA",Constants.SP_ME_FAMILY_DOCTOR_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_yx, "好物严选",Constants.SP_BANNER_QING_NAI_GOODS, Constants.SP_ME_SELECT_GOOD_CLICK));
        functionListData.add(new FunctionListItem(R.mipmap.ic_me_dk, "今日打卡","com.hn.qingnai.ui.activity.ShowPosterActivity2?title=今日打卡&type=today_clock_in",Constants.SP_ME_TODAY_CLICK));
        if(QingnaiApp.getApplication().isBtnJump()){
            functionListData.add(new FunctionListItem(R.mipmap.ic_me_sb, "智能设备","com.hn.qingnai.ui.activity.ShowPosterActivity2?title=智能设备&type=smart_devices",Constants.SP_ME_SMART_DEVICES_CLICK));
        }
        // Hands the same list instance to the adapter; the click listener reads from it by
        // position.
        meFunctionListDataAdapter.setData(functionListData);
    }

    private void setStatusBarConfig() {
        // Dark status-bar icons are reapplied on every resume through the host activity's
        // status-bar config.
        getAttachActivity().getStatusBarConfig().statusBarDarkFont(true).init();
    }


    private void initLiveEventBus(){
        LiveEventBus
                .get(Constants.SP_TAB_PAGE_SELECTED_EVENT, TabPageSelectedEvent.class)
                .observe(getViewLifecycleOwner(), new Observer<TabPageSelectedEvent>() {
                    @Override
                    public void onChanged(TabPageSelectedEvent event) {
                        Timber.d("展示订阅页面");
                        // Empty or null events are ignored; everything else goes on to the
                        // tab-position check.
                        if(ValueUtils.isNotEmpty(event)){
                            getTabPageSelectedEvent(event);
                        }
                    }
                });

    }
    /**
     * 个人中心的轮播图
     */
    private void sibCornerRectangle() {
        // Expects personalBannerData and its data list to be present, since the loop reads getData
        // directly. Each item becomes a banner showing its cover image and title.
        mBannerData = new ArrayList<>();
        for (MyDataInfo myDataInfo : personalBannerData.getData()) {
            mBannerData.add(new MyBannerItem(myDataInfo.getCover(), myDataInfo.getTitle()));
        }
        sib_corner_rectangle
                .setIndicatorWidth(11)
                .setIndicatorHeight(2)
                .setAutoScrollEnable(ValueUtils.isListNotEmpty(personalBannerData.getData())&&personalBannerData.getData().size()>1)
                .setIndicatorShow(ValueUtils.isListNotEmpty(personalBannerData.getData())&&personalBannerData.getData().size()>1)
                .setIndicatorCornerRadius(2f)
                .setSource(mBannerData)
                .setOnItemClickListener(new BaseBanner.OnItemClickListener<BannerItem>() {
                    @Override
                    public void onItemClick(View view, BannerItem t, int position) {
                        MobclickAgent.onEvent(getAttachActivity(), Constants.SP_ME_BANNER_CLICK);
                        if (ValueUtils.isListNotEmpty(personalBannerData.getData())) {
                            // The position maps straight into personalBannerData because
                            // mBannerData was built from it in the same order.
                            MyDataInfo myDataInfo = personalBannerData.getData().get(position);
                            List<Attachments> attachments = myDataInfo.getAttachments();
                            String url = myDataInfo.getUrl();
                            // Items with attachments always open the poster screen. Otherwise the
                            // URL is matched in order, with each exact-match key tested before its
                            // prefix form.
                            if(ValueUtils.isListNotEmpty(attachments)){
                                ShowPosterActivity2.start(getAttachActivity(), myDataInfo, myDataInfo.getTitle(), Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
                            }else{
                                if (url.equals(Constants.SP_BANNER_QING_NAI_Wx)) {
                                    // Every mini-program, shop and enterprise-chat jump is gated
                                    // by isBtnJump. When it is false, a matching URL is consumed
                                    // and the tap does nothing.
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                        QingnaiApp.getApplication().jumpToQingNaiWxSapp();
                                    }
                                } else if (url.contains(Constants.SP_BANNER_QING_NAI_Wx_URL)) {
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                       // Takes everything after the prefix's length and
                                       // URL-decodes it; for example, prefix plus "a%2Fb" becomes
                                       // "a/b". The shop and enterprise-chat branches below work
                                       // the same way.
                                       String page = url.substring(Constants.SP_BANNER_QING_NAI_Wx_URL.length(), url.length());
                                        QingnaiApp.getApplication().jumpToQingNaiWxSapp(URLDecoder.decode(page));
                                    }
                                }
                                else if (url.equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                        QingnaiApp.getApplication().jumpToQingNaiGoods();
                                    }
                                } else if (url.contains(Constants.SP_BANNER_QING_NAI_GOODS_URL)) {
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                         String page = url.substring(Constants.SP_BANNER_QING_NAI_GOODS_URL.length(), url.length());
                                         QingnaiApp.getApplication().jumpToQingNaiGoods(URLDecoder.decode(page));
                                    }
                                }
                                else if (url.equals(Constants.SP_BANNER_QINGNAI_QYWX)) {
                                    //清奈健康管家企业微信
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                         QingnaiApp.getApplication().jumpToQyWx();
                                    }
                                } else if (url.contains(Constants.SP_BANNER_QINGNAI_QYWX_URL)) {
                                    //清奈健康管家企业微信url
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                        String page = url.substring(Constants.SP_BANNER_QINGNAI_QYWX_URL.length(),url.length());

                                        QingnaiApp.getApplication().jumpToQyWx(URLDecoder.decode(page));
                                    }
                                }
                                else if (url.contains(Constants.SP_BANNER_QINGNAI_WXKF_URL)) {
                                    //客服的url
                                    if(QingnaiApp.getApplication().isBtnJump()){
                                         // Unlike the other prefix branches, the customer-service
                                         // suffix is passed on without URL decoding.
                                         String wxUrl = url.substring(Constants.SP_BANNER_QINGNAI_WXKF_URL.length(), url.length());
                                         QingnaiApp.getApplication().jumpToWeiXinKeFu(wxUrl);
                                    }
                                }
                                else {
                                    // URLs matching none of the known keys go to
                                    // ActionRouteManager.
                                    ActionRouteManager.getInstance().analysisAction(url, getAttachActivity());
                                }
                            }
                        }
                    }
                })
                .startScroll();
    }

    /**
     * 切换到“我的”页面时刷新轮播图
     */
    private void getTabPageSelectedEvent(TabPageSelectedEvent event) {
        tabPosition = event.getPosition();
        // Index 3 is the position handled as this tab. Each switch to it logs an analytics event
        // and reloads the banner.
        if(tabPosition == 3){
            MobclickAgent.onEvent(getAttachActivity(), Constants.SP_PAGE_TOB_ME);
            getPersonalBanner(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarConfig();
        // Reloads the header on every resume, including the first one after initData.
        getUserInfo();

    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }


    /**
     * 获取个人中心轮播图
     */
    private void getPersonalBanner(int pageNumber) {
        // Returns without requesting when a banner load is already in flight.
        if (isLoadingData) return;
        EasyHttpApiManager.getInstance().getPersonalBanner(this, new HttpCallback<HttpData<PersonalBannerData>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getPersonalBanner %s - onFail", ExceptionTool.getExceptionDetail(e));
                isLoadingData = false;
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getPersonalBanner onStart");
                isLoadingData = true;
            }

            @Override
            public void onSucceed(HttpData<PersonalBannerData> result) {
                Timber.d("getPersonalBanner  onSucceed" + String.valueOf(result.getData()));
                isLoadingData = false;
                // Stores the response first, then queues updateViewData on the looper of the
                // thread running this callback. The carousel rebuild therefore runs after the
                // callback returns.
                personalBannerData = result.getData();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewData();
                    }
                });
            }
        }, Type, pageNumber);
    }

    private void updateViewData() {
        // A refresh only rebuilds the carousel; the user header and the function grid are left
        // unchanged.
        sibCornerRectangle();
    }

    private void setViewData() {

    }
}
