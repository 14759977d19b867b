/*
 * Sets up the app process at startup and then serves as a shared store and router for the rest of
 * the app. onCreate initializes the activity tracker, MMKV and logging. It then runs initSdk only
 * if the user has agreed; otherwise it only pre-initializes Umeng. initSdk configures the WeChat
 * API, toasts, the EasyHttp client with a header interceptor, the title bar and Umeng, then posts
 * delayed messages so the handler performs the remaining setup steps one at a time. After startup,
 * user info, order, addresses and drainage config are read from KeyValueManager as Gson JSON and
 * cached in fields, while the jump methods turn configured action strings into WeChat mini program
 * launches, enterprise WeChat links, customer service chats or in-app routes.
 */
package com.hn.qingnai.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cretin.www.cretinautoupdatelibrary.activity.UpdateType7Activity;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.hjq.bar.TitleBar;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.hjq.umeng.UmengClient;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.ActionsInfo;
import com.hn.qingnai.engtiy.AddressInfo;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.MyOrderData;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.http.api.IndexDialogShowDataApi;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.RequestHandler;
import com.hn.qingnai.http.model.RequestServer;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.ActivityManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.other.AppConfig;
import com.hn.qingnai.other.CrashHandler;
import com.hn.qingnai.other.DebugLoggerTree;
import com.hn.qingnai.other.SmartBallPulseFooter;
import com.hn.qingnai.other.TitleBarStyle;
import com.hn.qingnai.other.ToastLogInterceptor;
import com.hn.qingnai.other.ToastStyle;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.SPTool;
import com.hn.qingnai.utils.ValueUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.XUI;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Application 入口
 */
public class QingnaiApp extends Application {

    /**
     * Static instance assigned at the start of onCreate; getApplication returns null before that
     * point.
     */
    private static QingnaiApp mContext;
    private final static String TAG = "QingnaiApp";
    /**
     * Empty until initAdsSdk assigns it, just before it is passed to AdManager.initAll.
     */
    public static String TTADAPPID = "";

    /**
     * Reset to false at the start of each initAdsSdk call and set to true only from the AdManager
     * initialization callback.
     */
    public boolean initAdMobSdkSuccess;


    /**
     * Lazily filled cache; see getUserInfo for when the stored JSON is parsed into it.
     */
    private UserInfo userInfo;
    /**
     * Starts as an empty wrapper so getAddressItemList has an object to return or update even when
     * nothing has been stored yet.
     */
    private AddressInfo addressInfo = new AddressInfo();
    /**
     * Starts as an empty order object, so getMyOrder still returns a value when storage is empty
     * and setMyOrder was never called.
     */
    private MyOrderData myOrderData = new MyOrderData();
    /**
     * Set by callers and read, together with app_version, by isBtnJump's in-review branch.
     */
    private String app_apk_url;
    private String app_version;

    /**
     * Created and registered in initSdk, so it stays null if the user never agreed and initSdk
     * never ran.
     */
    public IWXAPI iwxapi;
    private IndexDialogShowDataApi.Bean indexDialogShow;
    private IndexDrainageConfigData indexDrainageConfigData;




    /**
     * Each ad id array is null until initAdsSdk fills it with three entries.
     */
    public String[] openAdId;
    public String[] bannerAdId;
    public String[] mrecAdId;
    public String[] rewardedAdId;
    public String[] inRewardedAdId;
    public String[] interstitialAdId;
    public String[] nativeAdIdHome;
    public String[] nativeAdIdDownloaded;
    public String[] nativeAdIdMain;
    public String[] nativeAdVideoList;



    /**
     * The no-argument Handler binds to the Looper of the thread that creates the Application (the
     * main thread), so each setup step runs there. Every step sits inside a catch-all, so a
     * throwing step is ignored and does not stop steps that arrive in later messages.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //刷新管理
                    case Constants.SP_SMART_REFRESH:

                        // The creators and initializer are static defaults, so they apply to
                        // SmartRefreshLayout instances created after this message runs (100 ms
                        // after initSdk).
                        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(mContext).setColorSchemeColors(ContextCompat.getColor(mContext, R.color.common_accent_color)));
                        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new SmartBallPulseFooter(mContext));
                        // Turns off content offset for header and footer, footer following on
                        // no-more-data, load-more when content does not fill the view, and
                        // over-scroll drag; any failure while configuring a layout is ignored.
                        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
                            try {
                                // 刷新头部是否跟随内容偏移
                                // 刷新尾部是否跟随内容偏移
                                layout.setEnableHeaderTranslationContent(false).setEnableFooterTranslationContent(false).setEnableFooterFollowWhenNoMoreData(false).setEnableLoadMoreWhenContentNotFull(false).setEnableOverScrollDrag(false);
                            } catch (Throwable throwable) {
                            }

                        });

                        break;
                    //异常捕捉
                    case Constants.SP_CRASH_HANDLER:
                        // Posted 250 ms after initSdk, so crashes in the first quarter second are
                        // not routed through CrashHandler.
                        CrashHandler.register(mContext);
                        break;
                    case Constants.SP_UMENG_CLIENT:

                        // Only runs if some code posts SP_UMENG_CLIENT; initSdk calls
                        // UmengClient.init directly and does not post this message. The channel
                        // string here matches the "channel" header and the preInit call.
                        UmengClient.init(mContext, AppConfig.isLogEnable(), "oppo");

                        break;
                    case Constants.SP_CRASH_REPORT:

                        // The Bugly app id comes from AppConfig, and the third argument makes the
                        // SDK's own debug logging follow the build's debug flag.
                        CrashReport.initCrashReport(mContext, AppConfig.getBuglyId(), AppConfig.isDebug());


                        break;
                    //网络监听
                    case Constants.SP_CONNECTIVITY_MANAGER:
                        ConnectivityManager manager = ContextCompat.getSystemService(mContext, ConnectivityManager.class);
                        // registerDefaultNetworkCallback exists from API 24 (N), so on older
                        // devices no network-loss listener is registered.
                        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onLost(Network network) {
                                    // The toast is shown only when the top activity is a
                                    // LifecycleOwner in RESUMED state; with no activity, a
                                    // non-lifecycle activity, or the app in the background, the
                                    // loss is silent.
                                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                                    if (!(topActivity instanceof LifecycleOwner))
                                        return;
                                    Lifecycle.State currentState = ((LifecycleOwner) topActivity).getLifecycle().getCurrentState();
                                    // 只在前台时提示网络断开
                                    if (currentState != Lifecycle.State.RESUMED) {
                                        return;
                                    }
                                    ToastUtils.show(R.string.common_network_error);

                                }
                            });
                        }
                        break;
                    //XUI chu shi hua
                    case Constants.SP_INIT_XUI:
                        // Posted 400 ms after initSdk.
                        initXui(mContext);
                        break;
                    case Constants.SP_INIT_UPDATE:
                        // Posted last, at 700 ms, after the other delayed steps.
                        initUpdate();
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {

            }

        }
    };





    //获取用户信息
    public UserInfo getUserInfo() {

        // The stored string is read on every call, but it is parsed only while the cached object
        // is empty. After the first load, changes reach the cache only through setUserInfo. When
        // nothing is stored, a new default UserInfo is cached and returned.
        String userInfo = KeyValueManager.getInstance().getUserInfo();

        if (ValueUtils.isEmpty(this.userInfo)) {
            this.userInfo = new UserInfo();
            if (ValueUtils.isStrNotEmpty(userInfo)) {
                this.userInfo = GsonFactory.getSingletonGson().fromJson(userInfo, UserInfo.class);
            }
        }
        return this.userInfo;
    }

    /**
     * Unlike getUserInfo, this re-parses the stored JSON on every call and overwrites the cache.
     * There is no catch here, so a Gson parse exception propagates to the caller.
     */
    public MyOrderData getMyOrder() {

        String myOrderStr = KeyValueManager.getInstance().getMyOrder();
        if (ValueUtils.isStrNotEmpty(myOrderStr)) {
            myOrderData = GsonFactory.getSingletonGson().fromJson(myOrderStr, MyOrderData.class);
        }

        return myOrderData;
    }

    /**
     * Updates the cache and persists the same object as JSON, so a later getMyOrder parses back
     * what was set here.
     */
    public void setMyOrder(MyOrderData myOrderData) {
        this.myOrderData = myOrderData;
        String myOrderInfoStr = GsonFactory.getSingletonGson().toJson(myOrderData);
        KeyValueManager.getInstance().setMyOrder(myOrderInfoStr);

    }

    /**
     * Goes through the static instance and returns -1 when ValueUtils reports the user info as
     * empty.
     */
    public int getUid() {
        UserInfo userInfo = getApplication().getUserInfo();
        return ValueUtils.isNotEmpty(userInfo) ? userInfo.getUid() : -1;
    }

    /**
     * Keeps the in-memory cache and the stored JSON in step; getUserInfo relies on this because it
     * does not re-read storage once the cache is filled.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        String userInfoStr = GsonFactory.getSingletonGson().toJson(userInfo);
        KeyValueManager.getInstance().setUserInfo(userInfoStr);

    }

    /**
     * 获取用户地址
     */
    public List<AddressItem> getAddressItemList() {

        // Re-parses on every call. On a parse failure it logs and keeps the previous addressInfo,
        // so the last good list (or the initial empty wrapper's data) is returned.
        String addressStr = KeyValueManager.getInstance().getAddress();
        try {
            if (ValueUtils.isStrNotEmpty(addressStr)) {

                addressInfo = GsonFactory.getSingletonGson().fromJson(addressStr, AddressInfo.class);

            }
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        return addressInfo.getData();
    }

    /**
     * 获取默认地址
     */
    public AddressItem getAddress() {
        // The loop never breaks, so the last item that matches wins, and within one item isSelect
        // is checked after defaults. For example, with [A default=1, B selected] the result is B,
        // and with [A selected, B default=1] it is also B. If nothing matches, the first item is
        // used; an empty list yields null.
        List<AddressItem> addressItemList = getAddressItemList();

        AddressItem addressItem = null;
        if (ValueUtils.isListNotEmpty(addressItemList)) {

            for (AddressItem addressItemEntity : addressItemList) {
                if (addressItemEntity.getDefaults() == 1) {
                    addressItem = addressItemEntity;
                }
                if (addressItemEntity.isSelect()) {
                    addressItem = addressItemEntity;
                }
            }

            if (ValueUtils.isEmpty(addressItem)) {
                addressItem = addressItemList.get(0);
            }
        }
        return addressItem;
    }

    /**
     * Mutates the cached wrapper and persists the whole wrapper, not just the list, so
     * getAddressItemList can parse it back as AddressInfo.
     */
    public void setAddressItemList(List<AddressItem> addressItemList) {

        addressInfo.setData(addressItemList);
        String addressInfoStr = GsonFactory.getSingletonGson().toJson(addressInfo);
        KeyValueManager.getInstance().setAddress(addressInfoStr);
    }

    /**
     * Reads the raw JSON from app config under SP_DRAINAGE_CONFIG. On empty input or a parse
     * failure it returns the previously cached value, which is null if nothing was ever parsed
     * successfully.
     */
    public IndexDrainageConfigData getIndexDrainageConfigData() {


        String key = Constants.SP_DRAINAGE_CONFIG;
        String jsonStr = KeyValueManager.getInstance().getAppConfig(key);
        try {
            if (ValueUtils.isStrNotEmpty(jsonStr)) {

                indexDrainageConfigData = GsonFactory.getSingletonGson().fromJson(jsonStr, IndexDrainageConfigData.class);

            }
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        return indexDrainageConfigData;
    }

    @Log(value = "启动耗时")
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getApplication, used by later steps and by the Umeng preInit,
        // reads this field.
        mContext = this;
        // ActivityManager is initialized before anything can ask it for the top activity, as the
        // network callback later does.
        ActivityManager.getInstance().init(mContext);
        //初始化MMKV
        MMKV.initialize(mContext);


        // 初始化日志
        if (AppConfig.isLogEnable()) {
            // The debug tree is planted only when logging is enabled, so Timber calls elsewhere
            // are silent otherwise.
            Timber.plant(new DebugLoggerTree());
        }

        // The callback body is empty, so GsonFactory's parse-problem notifications are dropped.
        GsonFactory.setJsonCallback((typeToken, fieldName, jsonToken) -> {
        });

        // Full SDK setup happens only once the user-consent flag is stored; otherwise only Umeng
        // preInit runs, and initSdk is public so it can be called later.
        if (KeyValueManager.getInstance().isUserSelectOk()) {
            initSdk();
        } else {
            UmengClient.preInit(getApplication(), AppConfig.isLogEnable(), "oppo");
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the system signal so Glide can release its memory caches.
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level through so Glide decides how much cache to drop.
        GlideApp.get(this).onTrimMemory(level);
    }

    /**
     * Must run on the main thread because it posts to handler, whose messages run the remaining
     * setup steps in the order of their delays.
     */
    public void initSdk() {

        String appId = "WX_APP_ID_PLACEHOLDER";
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
        // 将该app注册到微信
        iwxapi.registerApp(appId);


        // 初始化吐司
        ToastUtils.init(mContext, new ToastStyle());
        // Toast debug mode follows the build's debug flag, and the interceptor lets
        // ToastLogInterceptor observe each toast.
        ToastUtils.setDebugMode(AppConfig.isDebug());
        ToastUtils.setInterceptor(new ToastLogInterceptor());

        // The request interceptor below runs for every request and adds a fixed token, the uid
        // when positive, a fixed channel, and the version name and code.
        EasyConfig.with(new OkHttpClient.Builder()
                .build())
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(mContext))
                .setRetryCount(1)               // 设置请求异常重试次数
                .setInterceptor((api, params, headers) -> {

                    headers.put("token", "66666666666");
                    // getUserInfo returns the cached object after its first load, so calling it
                    // twice here does not re-parse storage.
                    if (getUserInfo().getUid() > 0) {
                        headers.put("uid", "" + getUserInfo().getUid());
                    }
                    // 设置渠道
                    headers.put("channel", "oppo");
                    // 设置名称
                    headers.put("versionName", AppConfig.getVersionName(mContext));
                    // 设置code
                    headers.put("versionCode", String.valueOf(AppConfig.getVersionCode(mContext)));

                })
                .into();

        // 标题栏辅助工具类
        TitleBar.setDefaultStyle(new TitleBarStyle());
        // Full Umeng init runs here directly, not through the handler.
        UmengClient.init(getApplication(), AppConfig.isLogEnable(), "oppo");

        // Staggered delays spread the remaining steps over about 700 ms of main-looper time, in
        // this order: refresh defaults, network listener, crash handler, Bugly, XUI, update.
        handler.sendEmptyMessageDelayed(Constants.SP_SMART_REFRESH, 100);
        handler.sendEmptyMessageDelayed(Constants.SP_CONNECTIVITY_MANAGER, 150);
        handler.sendEmptyMessageDelayed(Constants.SP_CRASH_HANDLER, 250);
        handler.sendEmptyMessageDelayed(Constants.SP_CRASH_REPORT, 300);
        handler.sendEmptyMessageDelayed(Constants.SP_INIT_XUI, 400);
        handler.sendEmptyMessageDelayed(Constants.SP_INIT_UPDATE, 700);


    }

    public String getApp_apk_url() {
        return app_apk_url;
    }

    public void setApp_apk_url(String app_apk_url) {
        this.app_apk_url = app_apk_url;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Called from the handler with the static instance; XUI's own debug logging is turned off.
     */
    private static void initXui(QingnaiApp application) {
        XUI.init(application); //初始化UI框架
        XUI.debug(false);  //关闭UI框架调试日志
    }

    /**
     * Logs the Umeng event, then opens the main mini program at its index page with no query.
     */
    public void jumpToQingNaiWxSapp() {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_Wx);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_main_program_placeholder", "/pages/index/index", "");
    }

    /**
     * The path and query are concatenated directly, so the query must carry its own leading "?".
     * For example, "/pages/a" and "?id=3" become "/pages/a?id=3".
     */
    public void jumpToQingNaiWxSapp(String path, String query) {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_Wx);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_main_program_placeholder", path, query);
    }

    public void jumpToQingNaiWxSapp(String path) {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_Wx);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_main_program_placeholder", path, "");
    }

    /**
     * With an empty path, the mini program opens its home page, as the comment in
     * jumpToMiniProgram describes.
     */
    public void jumpToQingNaiGoods() {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_GOODS);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_goods_program_placeholder", "", "");
    }

    /**
     * Same path-plus-query joining as jumpToQingNaiWxSapp(path, query), but targeting the goods
     * mini program.
     */
    public void jumpToQingNaiGoods(String path, String query) {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_GOODS);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_goods_program_placeholder", path, query);
    }

    public void jumpToQingNaiGoods(String path) {
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QING_NAI_GOODS);
        jumpToMiniProgram("WX_APP_ID_PLACEHOLDER", "gh_goods_program_placeholder", path, "");
    }

    /**
     * 跳转到企业微信
     */
    public void jumpToQyWx() {

        // The whole contact URL is URL-encoded and placed after the profile scheme. NEW_TASK is
        // required because the activity is started from the Application context rather than an
        // Activity. A failed start, for example when no app handles the scheme, is swallowed, and
        // the event is still logged.
        String profile = "weixin://biz/ww/profile/" + URLEncoder.encode("https://work.weixin.qq.com/ca/CONTACT_ID_PLACEHOLDER");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(profile));
            this.startActivity(intent);
        } catch (Throwable e) {

        }
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QINGNAI_QYWX);
    }

    public void jumpToQyWx2(String customer_channel) {

        // customer_channel is appended before encoding, so its "?" and "=" become %3F and %3D
        // inside the profile link.
        String profile = "weixin://biz/ww/profile/" + URLEncoder.encode("https://work.weixin.qq.com/ca/CONTACT_ID_PLACEHOLDER" + "?customer_channel="+customer_channel);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(profile));
            this.startActivity(intent);
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QINGNAI_QYWX);
    }

    /**
     * Same as jumpToQyWx() but with a caller-supplied contact URL, which jumpSameBtn takes from
     * the action string.
     */
    public void jumpToQyWx(String url) {

        String profile = "weixin://biz/ww/profile/" + URLEncoder.encode(url);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(profile));
            this.startActivity(intent);
        } catch (Throwable e) {

        }
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QINGNAI_QYWX);
    }

    /**
     * Combines a caller-supplied URL with the customer_channel suffix before encoding, as
     * jumpToQyWx2(customer_channel) does.
     */
    public void jumpToQyWx2(String url, String customer_channel) {

        String profile = "weixin://biz/ww/profile/" + URLEncoder.encode(url + "?customer_channel="+customer_channel);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(profile));
            this.startActivity(intent);
        } catch (Throwable e) {

        }
        MobclickAgent.onEvent(getApplication(), Constants.SP_BANNER_QINGNAI_QYWX);
    }

    /**
     * Creates a new IWXAPI for each call rather than reusing iwxapi, and always targets the
     * release version of the mini program.
     */
    private void jumpToMiniProgram(String appId, String userName, String path, String query) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplication(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;   // 小程序原始ID
        req.path = path + query;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        //调用api接口，发送数据到微信
        msgApi.sendReq(req);
    }

    /**
     * 打开微信客服聊天界面
     *
     * @param appid 微信开放平台申请的 AppID
     * @param corpId 客服绑定的企业微信的 ID
     * @param url    客服链接
     */
    private void jumpToWeiXinKeFu(String appid, String corpId, String url) {
        // The request is sent only when getWXAppSupportAPI returns 0 or more; otherwise the call
        // does nothing.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplication(), appid);
        // 检测微信版本是否支持
        if (msgApi.getWXAppSupportAPI() >= 0) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = url; // 客服URL
            msgApi.sendReq(req);
        }
    }

    /**
     * A corp id from remote app config under SP_KF_QYWX_ID overrides the built-in default when it
     * is non-empty.
     */
    public void jumpToWeiXinKeFu(String url) {

        String kf_qywx_id = KeyValueManager.getInstance().getAppConfig(Constants.SP_KF_QYWX_ID);
        String corpId = "CORP_ID_PLACEHOLDER";
        if (ValueUtils.isStrNotEmpty(kf_qywx_id)) {
            corpId = kf_qywx_id;
        }
        jumpToWeiXinKeFu("WX_APP_ID_PLACEHOLDER", corpId, url);

    }

    public IndexDialogShowDataApi.Bean getIndexDialogShow() {
        return indexDialogShow;
    }

    public void setIndexDialogShow(IndexDialogShowDataApi.Bean indexDialogShow) {
        this.indexDialogShow = indexDialogShow;
    }

    /**
     * Registers the update library with notifications, no background auto-download, no MD5 check,
     * and UpdateType7Activity as its UI.
     */
    private void initUpdate() {
            AppUpdateUtils.init(this, new UpdateConfig()
                    .setDebug(true)
                    .setDataSourceType(10)
                    .setShowNotification(true)
                    //下载中在通知栏上显示的图片
                    .setNotificationIconRes(R.mipmap.ic_launcher)
                    .setUiThemeType(300)
                    //设置是否后台自动下载
                    .setAutoDownloadBackground(false)
                    .setCustomActivityClass(UpdateType7Activity.class)
                    .setNeedFileMD5Check(false)
            );

    }

    /**
     * Returns true when the dialog value equals SP_INDEX_DIALOG_SHOW_CODE. For the in-review
     * value, it returns true only if a server version and an APK URL are both set and
     * compareVersion finds them different from the installed version name. It returns false in
     * every other case, including when no dialog bean has been set.
     */
    public boolean isBtnJump() {

        boolean flag = false;

        IndexDialogShowDataApi.Bean indexDialogShow = getApplication().getIndexDialogShow();
        if (ValueUtils.isNotEmpty(indexDialogShow) && indexDialogShow.getValue().equals(Constants.SP_INDEX_DIALOG_SHOW_CODE)) {
            flag = true;
        } else if (ValueUtils.isNotEmpty(indexDialogShow) && indexDialogShow.getValue().equals(Constants.SP_INDEX_DIALOG_SHOW_CODE_IN_REVIEW)) {
            String app_version_s = getApplication().getApp_version();
            String apk_url_s = getApplication().getApp_apk_url();
            if(ValueUtils.isStrNotEmpty(app_version_s)&&ValueUtils.isStrNotEmpty(apk_url_s)){
                String app_version = AppTool.getAppVersionName();
                AppTool.getAppVersionCode();
                int result = AppTool.compareVersion(app_version_s, app_version);
                if(result != 0){
                    //跳转啊
                    flag = true;
                }
            }

        }

        return flag;
    }

    /**
     * Errors during init are swallowed, so calling this again after Umeng is already set up cannot
     * crash the caller.
     */
    public void initUmengClient() {

        try {
            UmengClient.init(mContext, AppConfig.isLogEnable(), "oppo");
        } catch (Throwable e) {

        }

    }

    /**
     * An empty url makes the two-argument overload fall back to the action stored under
     * SP_DRAINAGE_BTN_URL.
     */
    public void jumpSameBtn(Activity mContext) {

        jumpSameBtn(mContext, "");

    }

    /**
     * An explicit url, trimmed, takes precedence over the configured action. Exact-match constants
     * are checked before the matching "contains" markers, and each marker branch drops
     * marker-length characters from the front. So marker + "/pages/x" yields "/pages/x", and only
     * the goods path is URL-decoded. Unmatched strings go to ActionRouteManager; an empty action
     * opens the main mini program.
     */
    public void jumpSameBtn(Activity mContext, String url) {

        String actionStr = KeyValueManager.getInstance().getAppConfig(Constants.SP_DRAINAGE_BTN_URL);
        actionStr = ValueUtils.isStrNotEmpty(url) ? url.trim() : actionStr;
        if (ValueUtils.isStrNotEmpty(actionStr)) {
            if (actionStr.equals(Constants.SP_BANNER_QING_NAI_Wx)) {
                getApplication().jumpToQingNaiWxSapp();
            } else if (actionStr.contains(Constants.SP_BANNER_QING_NAI_Wx_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QING_NAI_Wx_URL.length(), actionStr.length());
                getApplication().jumpToQingNaiWxSapp(url2);
            } else if (actionStr.equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                getApplication().jumpToQingNaiGoods();
            } else if (actionStr.contains(Constants.SP_BANNER_QING_NAI_GOODS_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QING_NAI_GOODS_URL.length(), actionStr.length());
                getApplication().jumpToQingNaiGoods(URLDecoder.decode(url2));
            } else if (actionStr.equals(Constants.SP_BANNER_QINGNAI_QYWX)) {
                getApplication().jumpToQyWx();
            } else if (actionStr.contains(Constants.SP_BANNER_QINGNAI_QYWX_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QINGNAI_QYWX_URL.length(), actionStr.length());
                getApplication().jumpToQyWx(url2);
            }else if (actionStr.contains(Constants.SP_BANNER_QINGNAI_WXKF_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QINGNAI_WXKF_URL.length(), actionStr.length());
                getApplication().jumpToWeiXinKeFu(url2);
            }else {
                //跳转到App内部页面
                ActionRouteManager.getInstance().analysisAction(actionStr, mContext);
            }
        } else {
            jumpToQingNaiWxSapp();
        }
    }



    /**
     * Same dispatch as jumpSameBtn(Activity, String), except the url is not trimmed and a
     * non-empty customer_channel sends both enterprise WeChat branches through the jumpToQyWx2
     * variants.
     */
    public void jumpSameBtn(Activity mContext, String url,String customer_channel) {

        String actionStr = KeyValueManager.getInstance().getAppConfig(Constants.SP_DRAINAGE_BTN_URL);
        actionStr =  ValueUtils.isStrNotEmpty(url)?url:actionStr;
        if (ValueUtils.isStrNotEmpty(actionStr)) {
            if (actionStr.equals(Constants.SP_BANNER_QING_NAI_Wx)) {
                getApplication().jumpToQingNaiWxSapp();
            } else if (actionStr.contains(Constants.SP_BANNER_QING_NAI_Wx_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QING_NAI_Wx_URL.length(), actionStr.length());
                getApplication().jumpToQingNaiWxSapp(url2);
            } else if (actionStr.equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                getApplication().jumpToQingNaiGoods();
            } else if (actionStr.contains(Constants.SP_BANNER_QING_NAI_GOODS_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QING_NAI_GOODS_URL.length(), actionStr.length());
                getApplication().jumpToQingNaiGoods(URLDecoder.decode(url2));
            } else if (actionStr.equals(Constants.SP_BANNER_QINGNAI_QYWX)) {
                if(ValueUtils.isStrNotEmpty(customer_channel)){
                    getApplication().jumpToQyWx2(customer_channel);
                }else {
                    getApplication().jumpToQyWx();
                }

            } else if (actionStr.contains(Constants.SP_BANNER_QINGNAI_QYWX_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QINGNAI_QYWX_URL.length(), actionStr.length());
                if(ValueUtils.isStrNotEmpty(customer_channel)){
                    getApplication().jumpToQyWx2(url2,customer_channel);
                }else {
                    getApplication().jumpToQyWx(url2);
                }

            }else if (actionStr.contains(Constants.SP_BANNER_QINGNAI_WXKF_URL)) {
                String url2 = actionStr.substring(Constants.SP_BANNER_QINGNAI_WXKF_URL.length(), actionStr.length());
                getApplication().jumpToWeiXinKeFu(url2);
            }else {
                //跳转到App内部页面
                ActionRouteManager.getInstance().analysisAction(actionStr, mContext);
            }
        } else {
            jumpToQingNaiWxSapp();
        }
    }

    /**
     * Linear search of the drainage config's action list that returns the first entry whose key
     * equals the argument, or "" when the config, the list or a match is missing.
     */
    public String getActionUrl(String key){
        IndexDrainageConfigData indexDrainageConfigData = getApplication().getIndexDrainageConfigData();
        if(ValueUtils.isNotEmpty(indexDrainageConfigData)&&ValueUtils.isListNotEmpty(indexDrainageConfigData.getActions())){
            List<ActionsInfo> actionsInfoList = indexDrainageConfigData.getActions();
            for(ActionsInfo actionsInfo:actionsInfoList){
                if(actionsInfo.getKey().equals(key)){
                    return actionsInfo.getAction();
                }
            }
        }
        return "";

    }




    /**
     * mContext here is the static Application, while context is the calling Activity; both go to
     * AdManager.initAll with the ad id arrays. The native id arrays are not passed to initAll and
     * are only stored for other callers. Throwables from AdManager are re-thrown to the caller.
     */
    public void initAdsSdk(Activity context, AdManager.AdManagerListener mAdManagerListener) throws Throwable {

        initAdMobSdkSuccess = false;
        Timber.d("QingnaiApp初始广告sdk");

        TTADAPPID = "TT_APP_ID_PLACEHOLDER";

        String appName = this.getResources().getString(R.string.app_name);

        openAdId = new String[]{"", "", ""};
        bannerAdId = new String[]{"BANNER_AD_ID_1", "BANNER_AD_ID_2", "BANNER_AD_ID_3"};
        mrecAdId = new String[]{"", "", ""};
        rewardedAdId = new String[]{"", "", ""};//激励
        inRewardedAdId = new String[]{"", "", ""};
        interstitialAdId = new String[]{"", "", ""};//插屏
        nativeAdIdHome = new String[]{"", "", ""};
        nativeAdIdDownloaded = new String[]{"", "", ""};
        nativeAdIdMain = new String[]{"", "", ""};
        nativeAdVideoList = new String[]{"VIDEO_LIST_AD_ID_1", "VIDEO_LIST_AD_ID_2", "VIDEO_LIST_AD_ID_3"};

        try {
            AdManager.getInstance()
                    .initAll(mContext, context, false, TTADAPPID, appName
                            , openAdId, interstitialAdId, bannerAdId, mrecAdId, rewardedAdId, inRewardedAdId
                    ).setAdManagerListener(new AdManager.AdManagerListener() {
                        // The success flag is set before the caller's listener is told, so the
                        // listener already sees initAdMobSdkSuccess as true; a null caller
                        // listener is skipped.
                        @Override
                        public void onAppLovinSdkInitialized(String success) {
                            Timber.d("QingnaiAppinit 穿山甲 success");
                            initAdMobSdkSuccess = true;
                            if(ValueUtils.isNotEmpty(mAdManagerListener)) {
                                mAdManagerListener.onAppLovinSdkInitialized(success);
                            }

                        }
                    });

            Timber.d("QingnaiAppicon== init admob ==== ");
        } catch (Throwable throwable) {
            throw throwable;
        }


    }

    /**
     * When drainage config is available, its subscription flag is persisted through SPTool first;
     * otherwise the last persisted value is used, defaulting to false. It also sets the global
     * Constants.isFeeUser as a side effect: 0 when subscribed, 1 otherwise.
     */
    public boolean isEffectiveSubscription() {
        IndexDrainageConfigData indexDrainageConfigData = getApplication().getIndexDrainageConfigData();
        if(ValueUtils.isNotEmpty(indexDrainageConfigData)){
            SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, indexDrainageConfigData.isEffectiveSubscription());
        }
        boolean isEffectiveSubscription = SPTool.getInstance().get(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, false);
        Timber.d("isEffectiveSubscription 订阅状态=== " + isEffectiveSubscription);
        if (isEffectiveSubscription) {
            Constants.isFeeUser = 0;
        } else {
            Constants.isFeeUser = 1;
        }

        return isEffectiveSubscription;
    }


    /**
     * nextInt(5)+1 gives 1 to 5, so the chance is one in five, and the result is true only when
     * the robot URL config is also non-empty.
     */
    public boolean isShowSlAds() {

        SecureRandom random = new SecureRandom();
        int num = random.nextInt(5) + 1;

        return num == 1 && ValueUtils.isStrNotEmpty(KeyValueManager.getInstance().getAppConfig(Constants.SP_APP_GOODS_ORDER_ROBOT_URL));
    }

    /**
     * Returns the instance stored in onCreate; callers running before onCreate get null.
     */
    public static QingnaiApp getApplication() {
        return mContext;
    }

}
