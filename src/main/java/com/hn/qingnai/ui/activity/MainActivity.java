/*
 * Main screen that hosts a four-page ViewPager driven by a bottom grid of navigation items, plus
 * the startup work that runs once the views exist. initView builds the menu, then initData
 * registers event-bus observers, fills the pager and starts network requests whose path depends on
 * whether the stored user has a positive uid. Signed-in users go straight to the dialog and
 * drainage-config requests, while others first upload device details and then run the same
 * requests from that success callback. Later bus events start the app-update flow, a test-result
 * dialog or the configurable home dialog, whose buttons read the shared drainage config held by
 * QingnaiApp. Back must be pressed twice to leave.
 */
package com.hn.qingnai.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.AppFragment;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.ListModel;
import com.hn.qingnai.engtiy.TabPageSelectedEvent;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.engtiy.WXPayEvent;
import com.hn.qingnai.http.api.IndexDialogShowDataApi;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.http.model.HttpListData;
import com.hn.qingnai.manager.ActivityManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.manager.WebViewManager;
import com.hn.qingnai.other.DoubleClickHelper;
import com.hn.qingnai.ui.adapter.NavigationAdapter;
import com.hn.qingnai.ui.fragment.ActivityFragment;
import com.hn.qingnai.ui.fragment.HomeFragment;
import com.hn.qingnai.ui.fragment.MeFragment;
import com.hn.qingnai.ui.fragment.ServiceFragment;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.DeviceIdUtil;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class MainActivity extends AppActivity implements NavigationAdapter.OnNavigationListener {
    /**
     * 首页fragmentIndex Tag
     */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    /**
     * 首页fragmentClass Tag
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";

    /**
     * Request code that onRequestPermissionsResult checks to recognise the answer to the
     * phone-state request; results for any other code are only passed to super.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 35;

    /**
     * Starts as an empty string and is overwritten only when the phone-state permission is granted
     * on Android O or later; getImei can also put null here if its own permission check fails at
     * that moment.
     */
    private String IMEI = "";

    /*
     * viewPager
     * */
    private ViewPager mViewPager;

    /*
     * 菜单列表
     * */
    private RecyclerView mNavigationView;

    /**
     * Fragment 管理器
     */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    /**
     * 菜单选项
     */
    private List<NavigationAdapter.MenuItem> menuItemList;
    /**
     * 底部导航条
     */
    private NavigationAdapter mNavigationAdapter;


    /**
     * Sends the given IMEI through EasyHttpApiManager; the callback only logs, so the returned
     * bean is not kept anywhere, and callers must handle the declared Throwable.
     */
    public void sendOPPOAdFlagDataApi(String imei) throws Throwable{
        EasyHttpApiManager.getInstance().sendOPPOAdFlagDataApi(MainActivity.this, new HttpCallback<HttpData<IndexDialogShowDataApi.Bean>>(MainActivity.this) {
            @Override
            public void onStart(Call call) {
                Timber.i("sendOPPOAdFlagDataApi onStart");
            }

            @Override
            public void onSucceed(HttpData<IndexDialogShowDataApi.Bean> result) {
                // result.getData() is concatenated into the log text, so a null body is logged as
                // the word null instead of throwing.
                Timber.d("sendOPPOAdFlagDataApi  onSucceed" + result.getData());

            }

            @Override
            public void onFail(Exception e) {
                Timber.e("sendOPPOAdFlagDataApi %s - onFail",ExceptionTool.getExceptionDetail(e));
            }

        },imei);
    }

    private void isSendOppoAdFlag(){

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is inspected, and an empty results array falls into the
        // denied branch together with a refusal.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This check matches getImei, which reads the IMEI only on O or later; below that
                // the field keeps its empty default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    IMEI = getImei();
                }
                isSendOppoAdFlag();
                // 权限已授予，继续执行操作
            } else {
                // 权限被拒绝，显示提示
                Toast.makeText(this, "Permission denied to read phone state", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, an empty string below Android O, and
     * otherwise the value from TelephonyManager.getImei; the permission check comes first, so a
     * missing permission yields null even on older devices.
     */
    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = telephonyManager.getImei();
        }
        return imei;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initView() {
        // Builds the four bottom menu items in the same order as the pages that initData adds to
        // the pager, so menu position i selects page i; the grid span of 4 puts all four items on
        // one row.
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);
        mNavigationAdapter = new NavigationAdapter(this);
        menuItemList = new ArrayList<>();
        menuItemList.add(new NavigationAdapter.MenuItem(getString(R.string.home_nav_index), ContextCompat.getDrawable(this, R.drawable.home_home_selector),"ic_index.json"));
        // The second item's label and icon depend on isBtnJump, but both variants use the same
        // ic_activity.json animation, and the page behind this item is ActivityFragment either
        // way.
        if(QingnaiApp.getApplication().isBtnJump()){
            menuItemList.add(new NavigationAdapter.MenuItem(getString(R.string.home_nav_im), ContextCompat.getDrawable(this, R.drawable.home_im_data_selector),"ic_activity.json"));
        }else{
            menuItemList.add(new NavigationAdapter.MenuItem(getString(R.string.home_nav_activity), ContextCompat.getDrawable(this, R.drawable.home_activity_selector),"ic_activity.json"));
        }

        menuItemList.add(new NavigationAdapter.MenuItem(getString(R.string.home_nav_service), ContextCompat.getDrawable(this, R.drawable.home_service_selector),"ic_service.json"));
        menuItemList.add(new NavigationAdapter.MenuItem(getString(R.string.home_nav_me), ContextCompat.getDrawable(this, R.drawable.home_me_selector),"ic_me.json"));

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this,4);
        mNavigationView.setLayoutManager(mGridLayoutManager);
        mNavigationView.setAdapter(mNavigationAdapter);
        // Registers this activity as the navigation listener; initData later passes a different
        // listener to the same setter.
        mNavigationAdapter.setOnNavigationListener(this);
        mNavigationAdapter.setData(menuItemList);
    }

    /**
     * Order matters here: observers are registered first, the pager adapter must exist before
     * onNewIntent because that override calls mPagerAdapter.getFragmentIndex, and the network
     * calls come after. Each block has its own catch, so a failure in one step is logged or
     * dropped and the later steps still run.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        initLiveEventBus();
        // Passes 1 to KeyValueManager.updateFastUse; isShowRetainPage reads the stored fast-use
        // value back through isFastUse and compares it with 1.
        KeyValueManager.getInstance().updateFastUse(1);
        MobclickAgent.onEvent(this, Constants.SP_HOME_PAGE_SHOW);
        Timber.d(Constants.SP_HOME_PAGE_SHOW);
        try {
            mPagerAdapter = new FragmentPagerAdapter<>(this);
            mPagerAdapter.addFragment(HomeFragment.newInstance());
            mPagerAdapter.addFragment(ActivityFragment.newInstance());
            mPagerAdapter.addFragment(ServiceFragment.newInstance());
            mPagerAdapter.addFragment(MeFragment.newInstance());
            mViewPager.setAdapter(mPagerAdapter);

            // Applies the fragment class carried by the launch intent; toTabPageEvent(0) runs
            // right after it and moves both the pager and the menu highlight to page 0.
            onNewIntent(getIntent());
            toTabPageEvent(0);
            // The page listener is added after the initial toTabPageEvent(0), so that first
            // selection is not broadcast.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every later page change, whether from a swipe or from setCurrentItem, is
                    // posted on the bus as a TabPageSelectedEvent carrying the new index.
                    LiveEventBus.get(Constants.SP_TAB_PAGE_SELECTED_EVENT)
                            .post(new TabPageSelectedEvent(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // This listener replaces the one set in initView; it forwards every position to the
            // pager and returns true for each tap.
            mNavigationAdapter.setOnNavigationListener(new NavigationAdapter.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int position) {
                    Timber.e("onNavigationItemSelected "+ position);
                    mViewPager.setCurrentItem(position);
                    return true;
                }
            });
        }catch (Throwable e){
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        // Errors from WebView setup are caught and dropped so that the user checks below still
        // run.
        try {
            WebViewManager.getInstance().init(this);
        }catch (Throwable e){

        }

        UserInfo user = QingnaiApp.getApplication().getUserInfo();
        // A stored user with a positive uid counts as signed in; otherwise uploadDevInfo first
        // obtains a user from the server and triggers the same follow-up requests from its success
        // callback.
        if(ValueUtils.isNotEmpty(user) && user.getUid()>0){

            try {
                getIndexDialogShow(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });
            }catch (Throwable e){
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }



            // The two extra requests run only while QingnaiApp holds no drainage config data,
            // whereas getDrainageConfig below runs in both cases.
            if(ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDrainageConfigData())) {
                try {
                    getKFQYWX_ID(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {

                        }
                    });
                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }

                try {
                    getDrainageBtnUrl(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {

                        }
                    });

                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
            }

            try {
                getDrainageConfig(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });

            }catch (Throwable e){
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }else{

            try {
                uploadDevInfo();
            }catch (Throwable e){
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }
        // The address-list and goods-order requests run for every user, outside the sign-in
        // branch, so they use whatever uid QingnaiApp holds at this moment, possibly before
        // uploadDevInfo has stored a user.
        getAddressListData();

        try {
            getAppGoodsOrderRobot(new IndexDialogShowListener() {
                @Override
                public void onSucceed() {

                }
            });
        }catch (Throwable e){

        }

        try {
            // Ads are prepared only when there is no effective subscription and isBtnJump is set;
            // if the ad SDK is already initialised, preloading starts at once, otherwise it starts
            // from the initialisation callback.
            if(!QingnaiApp.getApplication().isEffectiveSubscription()){
                if(QingnaiApp.getApplication().isBtnJump()) {
                    if(QingnaiApp.getApplication().initAdMobSdkSuccess){
                        preloadingAds();
                    }else{
                        QingnaiApp.getApplication().initAdsSdk(mActivity, new AdManager.AdManagerListener() {
                            @Override
                            public void onAppLovinSdkInitialized(String configuration) {
                                preloadingAds();
                            }
                        });
                    }
                }
            }

        }catch (Throwable e){

        }


    }

    private void preloadingAds(){

    }


    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white);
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
     * Negative ids are ignored; otherwise the pager and the menu highlight are moved together so
     * they stay in step. Unlike switchFragment, there is no upper bound check here.
     */
    private void toTabPageEvent(int page_id) throws Throwable {
        Timber.d("切换指定页面");
        if (page_id >= 0) {
            mViewPager.setCurrentItem(page_id);
            mNavigationAdapter.setSelectedPosition(page_id);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Needs mPagerAdapter to be set already, which is why initData calls this only after
        // creating the adapter; switchFragment treats a -1 index from getFragmentIndex as no
        // match.
        super.onNewIntent(intent);
        // 根据Fragment的Class取出对应的Fragment所在ViewPager中的位置
        int fragmentIndex = mPagerAdapter.getFragmentIndex((Class<?>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS));
        switchFragment(fragmentIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前的 Fragment 索引位置
        Timber.d("保存当前 Fragment 索引位置");
        // The current page is stored under INTENT_KEY_IN_FRAGMENT_INDEX so that
        // onRestoreInstanceState can return to it.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复当前的 Fragment 索引位置
        Timber.e("恢复当前 Fragment 索引位置");
        // If the key is absent, Bundle.getInt returns 0, which selects the first page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    /**
     * 切换一个 Fragment
     */
    private void switchFragment(int position) {
        // Only positions 0 to 3, the four pages added in initData, move the pager and the menu
        // highlight; -1 returns early, and any other value falls through the switch with no
        // effect.
        Timber.d("switchFragment " + position);
        if (position == -1) {
            return;
        }
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                mViewPager.setCurrentItem(position);
                mNavigationAdapter.setSelectedPosition(position);
                break;
        }
    }

    /**
     * Handles only positions 0 and 1 and returns false for the rest, and it moves only the pager
     * without updating the highlight; initData later passes another listener to
     * setOnNavigationListener.
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        Timber.d("onNavigationItemSelected "+ position);
        switch (position) {
            case 0:
            case 1:
                mViewPager.setCurrentItem(position);
                return true;
        }
        return false;
    }

    /**
     * Unless DoubleClickHelper reports a double press, the press only shows the exit hint. The
     * second press moves the task to the background and, 300 ms later, finishes every activity
     * held by ActivityManager.
     */
    @Override
    public void onBackPressed() {
        // 需连续点击两次返回键才退出
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        moveTaskToBack(false);
        postDelayed(() -> ActivityManager.getInstance().finishAllActivities(), 300);
    }

    /**
     * Fills the listModel field with fixed settings (no forced update, no MD5 check, UI type 307,
     * source type 10) and passes the event's version data to updateVersion. Only the event's
     * isForceUpdate value reaches the download info, because updateVersion does not read the
     * listModel force flag.
     */
    private void getAppUpdateEvent(AppUpdateEvent appUpdateEvent) {
        listModel = new ListModel();
        listModel.setForceUpdate(false);
        listModel.setUiTypeValue(307);
        listModel.setCheckFileMD5(false);
        listModel.setSourceTypeValue(10);

        updateVersion(listModel, appUpdateEvent.getNewVersion(), appUpdateEvent.getNewVersionInfo(), appUpdateEvent.getUpdateUrl(), appUpdateEvent.getNewVersionSize(), appUpdateEvent.getIsForceUpdate());
    }

    private void updateVersion(ListModel listModel, String newVersion, String newVersionInfo, String updateUrl, Integer newVersionSize, int forceUpdate) {
        // Each '#' in the version notes becomes a line break, so "Faster start#Bug fixes" is shown
        // as two lines in the update log.
        if (newVersionInfo.contains("#")) {
            newVersionInfo = newVersionInfo.replace("#", "\n");
        }


        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setApkUrl(updateUrl)
                .setFileSize(newVersionSize)
                .setProdVersionName(newVersion)
                .setForceUpdateFlag(forceUpdate)
                .setUpdateLog(newVersionInfo);
        // If getnewVersionNum throws or returns an empty value, the version code stays unset and
        // only the version name is passed on.
        try {
            Integer newVersionNum = getnewVersionNum(newVersion);
            if (ValueUtils.isNotEmpty(newVersionNum)) {
                downloadInfo.setProdVersionCode(newVersionNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The library's shared update config is overwritten on every call, so the most recent
        // event decides the theme, the data source and background downloading.
        AppUpdateUtils.getInstance().getUpdateConfig().setUiThemeType(listModel.getUiTypeValue());
        AppUpdateUtils.getInstance().getUpdateConfig().setNeedFileMD5Check(false);
        AppUpdateUtils.getInstance().getUpdateConfig().setDataSourceType(listModel.getSourceTypeValue());
        AppUpdateUtils.getInstance().getUpdateConfig().setAutoDownloadBackground(listModel.isAutoUpdateBackground());
        if (listModel.isAutoUpdateBackground()) {//后台更新，关闭默认的通知栏更新提示
            AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(false);
        } else {
            AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(true);
        }

        // A new pair of listeners is passed on each call and they only log; checkUpdate receives
        // the prepared DownloadInfo after they are attached.
        AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean latest) {
                Log.e("HHHHHHHHHHHHHHH", "isLatest:" + latest);
            }
        }).addAppDownloadListener(new AppDownloadListener() {
            @Override
            public void downloadStart() {
                Log.e("HHHHHHHHHHHHHHH", "start");
            }

            @Override
            public void downloading(int progress) {
                Log.e("HHHHHHHHHHHHHHH", "progress:" + progress);
            }

            @Override
            public void downloadFail(String msg) {
                Log.e("HHHHHHHHHHHHHHH", "msg:" + msg);
            }

            @Override
            public void downloadComplete(String path) {
                Log.e("HHHHHHHHHHHHHHH", "path:" + path);
            }

            @Override
            public void reDownload() {

            }

            @Override
            public void pause() {

            }

        })
                .checkUpdate(downloadInfo);
        // Clears the stored flag for showing the index update dialog once the check has been
        // started.
        KeyValueManager.getInstance().updateShowIndexUpdateDialog(false);
    }

    /**
     * Each observer is bound to this activity's lifecycle, so events are delivered only while it
     * is active and the observers are removed when it is destroyed. Every handler skips empty
     * payloads and catches its own errors, so an exception is logged instead of propagating.
     */
    public void initLiveEventBus() {
        LiveEventBus
                .get(Constants.SP_APP_UPDATE_EVENT, AppUpdateEvent.class)
                .observe(this, new Observer<AppUpdateEvent>() {
                    @Override
                    public void onChanged(AppUpdateEvent appUpdateEvent) {
                        // Events whose isSetting is true are ignored here; the remaining events
                        // start the in-app update flow.
                        if (ValueUtils.isNotEmpty(appUpdateEvent)) {
                            if (!appUpdateEvent.isSetting()) {
                                try {
                                    getAppUpdateEvent(appUpdateEvent);
                                } catch (Throwable e) {
                                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                                }
                            }
                        }

                    }

                });

        LiveEventBus
                .get(Constants.SP_APP_UPDATE_SL_EVENT, AppUpdateEvent.class)
                .observe(this, new Observer<AppUpdateEvent>() {
                    @Override
                    public void onChanged(AppUpdateEvent appUpdateEvent) {
                        // This channel uses the same AppUpdateEvent type and the same isSetting
                        // filter, but it routes events to getSLAds instead of the update dialog.
                        if (ValueUtils.isNotEmpty(appUpdateEvent)) {
                            if (!appUpdateEvent.isSetting()) {
                                try {
                                    getSLAds(appUpdateEvent);
                                } catch (Throwable e) {
                                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                                }
                            }
                        }

                    }

                });

        LiveEventBus.get(Constants.SP_WX_PAY_EVENT, WXPayEvent.class).observe(this, new Observer<WXPayEvent>() {
            @Override
            public void onChanged(WXPayEvent wxPayEvent) {
                if (ValueUtils.isNotEmpty(wxPayEvent)) {
                    try {
                        getWXPayEvent(wxPayEvent);
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }

            }

        });

        LiveEventBus.get(Constants.SP_TEST_RESULT,String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String type) {
                // The non-empty string becomes the subtitle of the test result dialog.
                if(ValueUtils.isNotEmpty(type)){
                    try {
                        showTestResult(type);
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
            }
        });

        LiveEventBus.get(Constants.SP_SHOW_HOME_DIALOG_SEE,String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String type) {
                // The string's content is not used beyond this check; whether the dialog appears
                // is decided by KeyValueManager and by showMyFastDialog.
                if(ValueUtils.isNotEmpty(type)){
                    try {
                        showHomeDialogSeeEvent(type);
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
            }
        });
    }

    private void getSLAds(AppUpdateEvent appUpdateEvent) {
        getAds(appUpdateEvent);
    }

    private void getWXPayEvent(WXPayEvent wxPayEvent){
        int errCode = wxPayEvent.getErrCode();
    }

    private void showHomeDialogSeeEvent(String type){
        // showMyFastDialog also requires isBtnJump, so both conditions must hold for the dialog to
        // appear.
        if(KeyValueManager.getInstance().isShowHomeDialogSee()){
            //如果满足显示条件
            showMyFastDialog();
        }
    }

    /**
     * Holds the builder while the home dialog is open. Every button handler dismisses the dialog
     * and sets this back to null, and a non-null value makes showMyFastDialog skip building, which
     * keeps a second copy from stacking on top.
     */
    private BaseDialog.Builder<?> myFastDialog;
    /**
     * Builds and shows the home dialog. When the drainage config value is "7" or "8" (isMyUse),
     * the dialog is customised from IndexDrainageConfigData: the background, OK and close images,
     * and the OK and close actions. Otherwise it keeps the layout defaults and every OK path opens
     * ChatActivity with an empty argument.
     */
    public void showMyFastDialog(){
        try {
            if(QingnaiApp.getApplication().isBtnJump()){
                //显示
                IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
                String drainage_config = ValueUtils.isNotEmpty(indexDrainageConfigData) ? indexDrainageConfigData.getDrainage_config() : null;
                boolean isMyUse = false;
                if(ValueUtils.isStrNotEmpty(drainage_config)) {
                    // For example, a config of "8" turns on the custom look, while "3" or a
                    // missing config keeps the defaults.
                    if(drainage_config.equals("7") || drainage_config.equals("8")){
                        isMyUse = true;
                    }
                }
                if(myFastDialog==null){
                    myFastDialog = new BaseDialog.Builder<>(getActivity())
                            .setContentView(R.layout.index_fast_us_dialog)
                            .setAnimStyle(BaseDialog.ANIM_SCALE)
                            .setOnKeyListener((dialog, event) -> false);

                    // The config object was read once above and is captured by the handlers, so
                    // later changes in QingnaiApp reach the buttons only after the dialog is
                    // closed and rebuilt.
                    View contentView = myFastDialog.getContentView();
                    ImageView exitView = contentView.findViewById(R.id.iv_exit);


                    View exitTopView = contentView.findViewById(R.id.exit_top);
                    View exitDownView = contentView.findViewById(R.id.exit_dow);
                    ImageView okButton = contentView.findViewById(R.id.btn_dialog_custom_ok);
                    ImageView ivBgImg = contentView.findViewById(R.id.iv_bg_img);
                    boolean finalIsMyUse = isMyUse;
                    // Only the lower close control is treated as a close: it logs the close event
                    // and, in custom mode with a closure action set, lets isShowRetainPage decide
                    // whether to jump.
                    exitDownView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(MainActivity.this, Constants.SP_HOME_DIALOG_CLOSE);
                            myFastDialog.dismiss();
                            if(finalIsMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_closure_btn_action())){
                                isShowRetainPage(indexDrainageConfigData.getDialog_closure_btn_action());
                            }
                            myFastDialog = null;
                        }
                    });
                    // In custom mode the background image becomes a third OK target, with the same
                    // action as the OK button and the top control.
                    if(isMyUse){
                        ivBgImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myFastDialog.dismiss();
                                MobclickAgent.onEvent(MainActivity.this, Constants.SP_HOME_DIALOG_OK);
                                if(finalIsMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_ok_btn_action())) {
                                    String actionUrl = QingnaiApp.getApplication().getActionUrl(indexDrainageConfigData.getDialog_ok_btn_action());
                                    if(ValueUtils.isStrNotEmpty(actionUrl)){
                                        QingnaiApp.getApplication().jumpSameBtn(MainActivity.this, actionUrl);
                                    }else{
                                        ChatActivity.start(MainActivity.this,"");
                                    }
                                }else {
                                    ChatActivity.start(MainActivity.this,"");
                                }
                                myFastDialog = null;
                            }
                        });

                    }
                    // OK path: a configured OK action that resolves to a non-empty URL is opened
                    // with jumpSameBtn; an empty URL, a missing action or non-custom mode opens
                    // ChatActivity instead.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myFastDialog.dismiss();
                            MobclickAgent.onEvent(MainActivity.this, Constants.SP_HOME_DIALOG_OK);
                            if(finalIsMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_ok_btn_action())) {
                                String actionUrl = QingnaiApp.getApplication().getActionUrl(indexDrainageConfigData.getDialog_ok_btn_action());
                                if(ValueUtils.isStrNotEmpty(actionUrl)){
                                    QingnaiApp.getApplication().jumpSameBtn(MainActivity.this, actionUrl);
                                }else{
                                    ChatActivity.start(MainActivity.this,"");
                                }
                            }else {
                                ChatActivity.start(MainActivity.this,"");
                            }
                            myFastDialog = null;
                        }
                    });
                    // The top control runs the same OK path and logs the OK event, not the close
                    // event.
                    exitTopView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myFastDialog.dismiss();
                            MobclickAgent.onEvent(MainActivity.this, Constants.SP_HOME_DIALOG_OK);
                            if(finalIsMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_ok_btn_action())) {
                                String actionUrl = QingnaiApp.getApplication().getActionUrl(indexDrainageConfigData.getDialog_ok_btn_action());
                                if(ValueUtils.isStrNotEmpty(actionUrl)){
                                    QingnaiApp.getApplication().jumpSameBtn(MainActivity.this, actionUrl);
                                }else{
                                    ChatActivity.start(MainActivity.this,"");
                                }
                            }else {
                                ChatActivity.start(MainActivity.this,"");
                            }
                            myFastDialog = null;
                        }
                    });
                    // The dialog is not cancelable and the key listener does not consume keys, so
                    // it has to be closed through one of the buttons, which also clear
                    // myFastDialog.
                    myFastDialog.setCancelable(false);

                    if(isMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_bg_img())){
                        // A URL that contains ".gif" anywhere is loaded as an animated GIF; any
                        // other URL is loaded as a static image.
                        if(indexDrainageConfigData.getDialog_bg_img().contains(".gif")){
                            GlideApp.with(getContext()).asGif().load(indexDrainageConfigData.getDialog_bg_img()).into(ivBgImg);
                        }else{
                            GlideApp.with(getContext()).load(indexDrainageConfigData.getDialog_bg_img()).into(ivBgImg);
                        }
                    }

                    if(isMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_ok_btn_img())){
                        if(indexDrainageConfigData.getDialog_ok_btn_img().contains(".gif")){
                            GlideApp.with(getContext()).asGif().load(indexDrainageConfigData.getDialog_ok_btn_img()).into(okButton);
                        }else{
                            GlideApp.with(getContext()).load(indexDrainageConfigData.getDialog_ok_btn_img()).into(okButton);
                        }
                    }else{
                        // In custom mode without an OK image, the OK button and its caption are
                        // hidden, which leaves the background image and the two top and bottom
                        // controls as the ways to act.
                        if(isMyUse){
                            okButton.setVisibility(View.GONE);
                            contentView.findViewById(R.id.tv_ok_word).setVisibility(View.GONE);
                        }
                    }

                    if(isMyUse && ValueUtils.isNotEmpty(indexDrainageConfigData) && ValueUtils.isStrNotEmpty(indexDrainageConfigData.getDialog_closure_btn_img())){
                        GlideApp.with(getContext()).load(indexDrainageConfigData.getDialog_closure_btn_img()).into(exitView);
                    }

                    // The builder was just created, so this check passes and the show event is
                    // logged once for each displayed dialog.
                    if(!myFastDialog.isShowing()) {
                        MobclickAgent.onEvent(MainActivity.this, Constants.SP_HOME_SHOW_DIALOG);
                        myFastDialog.show();
                    }
                }
            }

        }catch (Throwable e){
            Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
    }

    /**
     * Decides whether the close action jumps to its URL. With no config value it jumps; with "7"
     * it jumps when constitution_test_old_user is "1", and otherwise unless that value is "2" and
     * fastUse is above 1; any other config value, such as "8", suppresses the jump.
     */
    public void isShowRetainPage(String action){
        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        String drainage_config = null;
        String constitution_test_old_user = null;
        String actionUrl = null;
        // The action URL is resolved only when config data exists, so with no data isShow becomes
        // true but the null URL still prevents the jump.
        if(ValueUtils.isNotEmpty(indexDrainageConfigData)){
            drainage_config = indexDrainageConfigData.getDrainage_config();
            constitution_test_old_user = indexDrainageConfigData.getConstitution_test_old_user();
            actionUrl = QingnaiApp.getApplication().getActionUrl(action);
        }
        int fastUse = KeyValueManager.getInstance().isFastUse();
        boolean isShow = false;
        if(ValueUtils.isStrNotEmpty(drainage_config)) {
            if(drainage_config.equals("7")) {
                if(ValueUtils.isStrNotEmpty(constitution_test_old_user) && constitution_test_old_user.equals("1")){
                    isShow = true;
                }else{
                    // Example: config "7", old user "2" and fastUse 3 give no jump, while fastUse
                    // 1 or old user "0" gives a jump.
                    if(!(ValueUtils.isStrNotEmpty(constitution_test_old_user) && constitution_test_old_user.equals("2") && fastUse>1)){
                        isShow = true;
                    }
                }
            }
        }else{
            isShow = true;
        }
        if(isShow){
            if(ValueUtils.isStrNotEmpty(actionUrl)){
                QingnaiApp.getApplication().jumpSameBtn(MainActivity.this, actionUrl);
            }
        }
    }


    /**
     * Shows a new dialog on each call, with the given text as the subtitle; btn_dialog_custom_ok,
     * iv_exit and btn_dialog_custom_exit each only dismiss it. The last two listeners are attached
     * to the builder's content view after show() has been called.
     */
    private void showTestResult(String subtitle) {
        BaseDialog.Builder builder = new BaseDialog.Builder<>(getActivity())
                // 设置dialog的布局：
                .setContentView(R.layout.my_test_result_dialog)
                // 设置dialog动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                // 设置副标题
                .setText(R.id.tv_subtitle, subtitle)
                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, view) -> {
                    dialog.dismiss();
                })
                .setOnKeyListener((dialog, event) -> false);
        builder.show();

        AppCompatImageView exitView = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatButton okButton = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);

        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    /**
     * Collects the device id, brand and model and sends them to the server. If a lookup throws,
     * the values already read are kept and the rest stay empty. devImei comes from the same
     * getDeviceId call as deviceId, so both parameters carry that value.
     */
    private void uploadDevInfo() throws Throwable {
        String deviceId = "";
        String deviceBrand = "";
        String systemModel = "";
        String devImei = "";
        try {
            deviceId = DeviceIdUtil.getDeviceId(getContext());
            deviceBrand = AppTool.getDeviceBrand();
            systemModel = AppTool.getSystemModel();
            devImei = DeviceIdUtil.getDeviceId(getContext());
        }catch (Throwable e){

        }
        //开始请求
        EasyHttpApiManager.getInstance().uploadDevInfo(MainActivity.this, new HttpCallback<HttpData<UserInfo>>(MainActivity.this) {
            @Override
            public void onStart(Call call) {
                Timber.i("uploadDevInfo onStart");
            }

            @Override
            public void onSucceed(HttpData<UserInfo> result) {
                Timber.d("uploadDevInfo  onSucceed" + result.getData());

                // The returned user is stored before the follow-up requests start, so those
                // requests see the newly registered user; a null body leaves the previous user in
                // place, and the requests still run.
                UserInfo userInfo = result.getData();
                if(userInfo != null){
                    QingnaiApp.getApplication().setUserInfo(userInfo);
                }

                try {
                    getIndexDialogShow(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {

                        }
                    });
                }catch (Throwable e){
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }


                if(ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDrainageConfigData())) {
                    try {
                        getKFQYWX_ID(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {

                            }
                        });
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }

                    try {
                        getDrainageBtnUrl(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {

                            }
                        });

                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }

                try {
                    getDrainageConfig(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {

                        }
                    });

                }catch (Throwable e){
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
            }

            @Override
            public void onFail(Exception e) {
                Timber.e("uploadDevInfo %s - onFail",ExceptionTool.getExceptionDetail(e));
            }

        },deviceId,systemModel,deviceBrand,devImei);
    }

    /**
     * Requests the address list for the uid that QingnaiApp holds at call time and stores the
     * returned list on QingnaiApp as received; a failure is only logged and does not touch the
     * stored list.
     */
    public void getAddressListData(){
        EasyHttpApiManager.getInstance().getAddressListDataApi(MainActivity.this, new HttpCallback<HttpListData<AddressItem>>(MainActivity.this) {
            @Override
            public void onStart(Call call) {
                Timber.i("getAddressListData onStart");
            }

            @Override
            public void onSucceed(HttpListData<AddressItem> result) {
                Timber.d("getAddressListData  onSucceed" + result.getData());
                List<AddressItem> addressItemList = result.getData();
                QingnaiApp.getApplication().setAddressItemList(addressItemList);

            }

            @Override
            public void onFail(Exception e) {
                Timber.e("getAddressListData %s - onFail",ExceptionTool.getExceptionDetail(e));
            }

        },QingnaiApp.getApplication().getUid());
    }


}
