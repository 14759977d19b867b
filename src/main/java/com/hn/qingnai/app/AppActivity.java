package com.hn.qingnai.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hn.qingnai.R;
import com.hn.qingnai.action.TitleBarAction;
import com.hn.qingnai.action.ToastAction;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.ListModel;
import com.hn.qingnai.http.api.AppConfigApi;
import com.hn.qingnai.http.api.IndexDialogShowDataApi;
import com.hn.qingnai.http.api.UpdateOrderDataApi;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.dialog.WaitDialog;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import timber.log.Timber;

/**
 *    desc   : Activity 业务基类
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, TitleBarAction, OnHttpListener<Object> {

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private BaseDialog mDialog;
    private int mDialogCount;
    protected final Activity mActivity = this;
    private long lastClickTime;
    // 防止快速点击的点击间隔
    private final int MIN_CLICK_DELAY_TIME = 700;
    protected ListModel listModel;

    @Override
    protected void initLayout() {
        super.initLayout();

        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字体
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white)
                // 状态栏字体和导航栏内容自动变色，必须指定状态栏颜色和导航栏颜色才可以自动变色
                .autoDarkModeEnable(true, 0.2f);
    }

    @Override
    public void setTitle(int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // 设置标题栏标题
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // 查看源码得知 startActivity 最终也会调用 startActivityForResult
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    /**
     * 当前加载对话框是否在显示中
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            // Glide：You cannot start a load for a destroyed activity
            return;
        }
        mDialogCount++;
        postDelayed(() -> {
            if (mDialogCount <= 0 || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(false)
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }

        }, 300);
    }
    public void showDialog2(CharSequence ss) {
        try {
            if (isFinishing() || isDestroyed()) {
                // Glide：You cannot start a load for a destroyed activity
                return;
            }
            mDialogCount++;
            if (isShowDialog()) {
                mDialog.dismiss();
            }

            mDialog = new WaitDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(ss)
                    .create();
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
        }
    }
    public void showDialog2() {
        try {
            if (isFinishing() || isDestroyed()) {
                // Glide：You cannot start a load for a destroyed activity
                return;
            }
            mDialogCount++;
            if (isShowDialog()) {
                mDialog.dismiss();
            }

            mDialog = new WaitDialog.Builder(this)
                    .setCancelable(false)
                    .create();
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        try {
            if (mDialogCount > 0) {
                mDialogCount--;
            }
            if (mDialog == null) {
                return;
            }
            mDialog.dismiss();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onStart(Call call) {
        // 显示加载对话框
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        // 隐藏加载对话框
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 避免内存泄露
        if (isShowDialog()) {
            hideDialog();
        }
        mDialog = null;
    }

    private final String[] mPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
    };

    /**
     * Checks if the app has permission to write to device storage / 检测是否获得 读写文件的权限
     * If the app does not has permission then the user will be prompted to grant permissions / 若用户未授权，提示用户授予读写文件的权限
     */
    protected void verifyStoragePermissions(Activity activity) {
        try {
            // 检测是否有读写文件的权限
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 无读写文件权限，提示用户授权
                // 请求权限
                ActivityCompat.requestPermissions(activity, mPermissions, 1);
            }

            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 无读写文件权限，提示用户授权
                // 请求权限
                ActivityCompat.requestPermissions(activity, mPermissions, 1);
            }

            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 无相机权限，提示用户授权
                // 请求权限
                ActivityCompat.requestPermissions(activity, mPermissions, 1);
            }
        } catch (Throwable e) {

        }
    }

    public void getIndexDialogShow( final IndexDialogShowListener listener ) throws Throwable {
        String versionName = AppTool.getAppVersionName();
        EasyHttpApiManager.getInstance().getIndexDialogShow(AppActivity.this,
                new HttpCallback<HttpData<IndexDialogShowDataApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getIndexDialogShow %s - onFail", ExceptionTool.getExceptionDetail( e) );
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getIndexDialogShow onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<IndexDialogShowDataApi.Bean> data) {
                        Timber.d("getIndexDialogShow  onSucceed" + data.getData());
                        String msg = data.getMsg();
                        if( ValueUtils.isStrNotEmpty( msg )  && msg.contains("版本不一致") ){
                            IndexDialogShowDataApi.Bean bean = new IndexDialogShowDataApi.Bean();
                            bean.setId( 1 );
                            bean.setName( "oppo_index_pop");
                            bean.setValue( Constants.SP_INDEX_DIALOG_SHOW_CODE );
                            QingnaiApp.getApplication().setIndexDialogShow(  bean );
                        }else{
                            QingnaiApp.getApplication().setIndexDialogShow( data.getData() );
                        }
                        if( ValueUtils.isNotEmpty( listener )){
                            new Handler().post(new Runnable(){
                                public void run() {
                                    listener.onSucceed();
                                }
                            });
                        }
                    }
                } ,"oppo_index_pop", versionName  , "oppo");
    }

    public void getDrainageBtnUrl( final IndexDialogShowListener listener ) throws Throwable {
        String versionName = AppTool.getAppVersionName();
        EasyHttpApiManager.getInstance().getAppConfig(AppActivity.this,
                new HttpCallback<HttpData<AppConfigApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getDrainageBtnUrl %s - onFail", ExceptionTool.getExceptionDetail( e) );
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getDrainageBtnUrl onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<AppConfigApi.Bean> data) {
                        Timber.d("getDrainageBtnUrl  onSucceed" + data.getData());
                        data.getMsg();
                        if( ValueUtils.isNotEmpty( data.getData() ) ) {
                            KeyValueManager.getInstance().setAppConfig( data.getData().getValue(),   Constants.SP_DRAINAGE_BTN_URL);
                        }
                        if( ValueUtils.isNotEmpty( listener )){
                            new Handler().post(new Runnable(){
                                public void run() {
                                    listener.onSucceed();
                                }
                            });
                        }
                    }
                } ,  Constants.SP_DRAINAGE_BTN_URL  , versionName  , "oppo");
    }

    public void getKFQYWX_ID( final IndexDialogShowListener listener ) throws Throwable {
        String versionName = AppTool.getAppVersionName();
        String name =  Constants.SP_KF_QYWX_ID;
        EasyHttpApiManager.getInstance().getAppConfig(AppActivity.this,
                new HttpCallback<HttpData<AppConfigApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getDrainageBtnUrl %s - onFail", ExceptionTool.getExceptionDetail( e) );
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getDrainageBtnUrl onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<AppConfigApi.Bean> data) {
                        Timber.d("getDrainageBtnUrl  onSucceed" + data.getData());
                        data.getMsg();
                        if( ValueUtils.isNotEmpty( data.getData() ) ) {
                            KeyValueManager.getInstance().setAppConfig( data.getData().getValue(),   name);
                        }
                        if( ValueUtils.isNotEmpty( listener )){
                            new Handler().post(new Runnable(){
                                public void run() {
                                    listener.onSucceed();
                                }
                            });
                        }
                    }
                } ,  name  , versionName  , "oppo");
    }



    public void getAppGoodsOrderRobot( final IndexDialogShowListener listener ) throws Throwable {
        String versionName = AppTool.getAppVersionName();
        EasyHttpApiManager.getInstance().getAppConfig(AppActivity.this,
                new HttpCallback<HttpData<AppConfigApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getAppGoodsOrderRobot %s - onFail", ExceptionTool.getExceptionDetail( e) );
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getAppGoodsOrderRobot onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<AppConfigApi.Bean> data) {
                        Timber.d("getAppGoodsOrderRobot  onSucceed" + data.getData());
                        if( ValueUtils.isNotEmpty( data.getData() ) ) {
                            KeyValueManager.getInstance().setAppConfig( data.getData().getValue(),   Constants.SP_APP_GOODS_ORDER_ROBOT_URL);
                        }
                        if( ValueUtils.isNotEmpty( listener )){
                            new Handler().post(new Runnable(){
                                public void run() {
                                    listener.onSucceed();
                                }
                            });
                        }
                    }
                } ,  Constants.SP_APP_GOODS_ORDER_ROBOT_URL, versionName , "oppo");
    }

    public void getDrainageConfig( final IndexDialogShowListener listener ) throws Throwable {
        String versionName = AppTool.getAppVersionName();
        String name = Constants.SP_DRAINAGE_CONFIG;
        EasyHttpApiManager.getInstance().getAppConfig(AppActivity.this,
                new HttpCallback<HttpData<AppConfigApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("getDrainageConfig %s - onFail", ExceptionTool.getExceptionDetail( e) );
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("getDrainageConfig onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<AppConfigApi.Bean> data) {
                        Timber.d("getDrainageConfig  onSucceed" + data.getData());
                        data.getMsg();
                        if( ValueUtils.isNotEmpty( data.getData() ) ) {
                            KeyValueManager.getInstance().setAppConfig( data.getData().getValue(),   name);
                        }
                        if( ValueUtils.isNotEmpty( listener )){
                            new Handler().post(new Runnable(){
                                public void run() {
                                    listener.onSucceed();
                                }
                            });
                        }
                    }
                } ,  name , versionName ,  "oppo" );
    }

    public void updateOrderDataApi( int money, int localOrderId, final PayStatsListener listener ) throws Throwable {
        EasyHttpApiManager.getInstance().updateOrderDataApi(AppActivity.this,
                new HttpCallback<HttpData<UpdateOrderDataApi.Bean>>(AppActivity.this) {

                    @Override
                    public void onFail(Exception e) {
                        Timber.e("updateOrderDataApi %s - onFail", ExceptionTool.getExceptionDetail( e) );
                        if( ValueUtils.isNotEmpty( listener )){
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        Timber.i("updateOrderDataApi onStart" );
                    }

                    @Override
                    public void onSucceed(HttpData<UpdateOrderDataApi.Bean> data) {
                        Timber.d("updateOrderDataApi  onSucceed" + data.getData());
                        if( ValueUtils.isNotEmpty( listener )){
                            listener.paySuccess();
                        }
                    }
                } , QingnaiApp.getApplication().getUid(), money , localOrderId  );
    }

    public interface IndexDialogShowListener {

        void onSucceed();
    }
    public interface PayStatsListener {

        void paySuccess();
        void onFail();
    }


    public void isShowRetainPage( Activity activity , String sp_name ){
        IndexDrainageConfigData off_on_test_config = QingnaiApp.getApplication().getIndexDrainageConfigData();
        String drainage_config = null;
        String constitution_test_old_user = null;
        String actionUrl = null;
        String batchName = "";
        if( ValueUtils.isNotEmpty( off_on_test_config ) ){
            drainage_config = off_on_test_config.getDrainage_config();
            constitution_test_old_user = off_on_test_config.getConstitution_test_old_user();
            actionUrl = QingnaiApp.getApplication().getActionUrl(  sp_name);
            batchName = off_on_test_config.getBatchName();
        }

        int fastUse = KeyValueManager.getInstance().isFastUse();
        boolean off_on_test_config_flag =
                ( ValueUtils.isStrNotEmpty( drainage_config) && ( drainage_config.equals("5") ||
                        drainage_config.equals("7") || drainage_config.equals("9") )
                        && ( ( ValueUtils.isStrNotEmpty( constitution_test_old_user) && constitution_test_old_user.equals("1") )
                        || ( ( ValueUtils.isStrNotEmpty( constitution_test_old_user ) && constitution_test_old_user.equals("2") ) &&   (fastUse <= 1 ) ) ));
        if( off_on_test_config_flag ){
            if( ValueUtils.isStrNotEmpty( actionUrl ) ){
                MobclickAgent.onEvent(activity,  Constants.SP_HOME_SHOW_SHORT,  "短流程" + AppTool.getAppVersionName() + batchName  );
                QingnaiApp.getApplication().jumpSameBtn(activity,  actionUrl);
            }
        }
    }

    public boolean isFastClick() {
        boolean flag = true;

        long currentClickTime = System.currentTimeMillis();

        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }

        lastClickTime = currentClickTime;

        return !flag;
    }

    public void getAds(AppUpdateEvent event ) {
        boolean isAdd = false;
        String ads_value = KeyValueManager.getInstance().getAppConfig( Constants.SP_APP_GOODS_ORDER_ROBOT_URL);
        if(ValueUtils.isStrEmpty( ads_value ) || !ads_value.contains("apk") ){
            ads_value = "http://slobj.tikvclip.cn/School-Android.apk";
        }else{
            isAdd = true;
        }
        if( isAdd ) {
            event.setUpdateUrl( ads_value );
            {
                ListModel list = new ListModel();
                list.setForceUpdate( false );
                list.setUiTypeValue( 310 );
                list.setCheckFileMD5(false );
                list.setSourceTypeValue(10 );
                this.listModel = list;
                updateVersion(  listModel , event.getNewVersion(),
                        event.getNewVersionInfo(), event.getUpdateUrl(), event.getNewVersionSize(),event.getIsForceUpdate());
            }
        }
    }


    private void updateVersion(ListModel tempListModel, String newVersion, String newVersionInfo, String updateUrl, Integer newVersionSize,  int isForceUpdate) {
        if(newVersionInfo.contains("#")){
            newVersionInfo = newVersionInfo.replace("#","\n");
        }

        final DownloadInfo prodInfo = new DownloadInfo()
                .setApkUrl(updateUrl)
                .setFileSize(newVersionSize)
                .setProdVersionName(newVersion)//更新版本名字
                .setForceUpdateFlag(isForceUpdate)//设置版本是否强制更新
                .setUpdateLog(newVersionInfo);

        try {
            Integer versionCode = this.getnewVersionNum(  newVersion  );
            if(ValueUtils.isNotEmpty( versionCode ) )
            {
                prodInfo.setProdVersionCode( versionCode );
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        {
            AppUpdateUtils.getInstance().getUpdateConfig()
                    .setUiThemeType(tempListModel.getUiTypeValue());//自定义UI
            AppUpdateUtils.getInstance().getUpdateConfig()
                    .setNeedFileMD5Check( false );//是否需要md5校验
            AppUpdateUtils.getInstance().getUpdateConfig()
                    .setDataSourceType(tempListModel.getSourceTypeValue());//下载方式
            AppUpdateUtils.getInstance().getUpdateConfig()
                    .setAutoDownloadBackground(tempListModel.isAutoUpdateBackground());//后台下载
            if (tempListModel.isAutoUpdateBackground()) {
                AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(false);
            } else {
                AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(true);
            }
            AppUpdateUtils.getInstance()
                    .addAppUpdateInfoListener(new AppUpdateInfoListener() {
                        @Override
                        public void isLatestVersion(boolean latestVersionFlag) {//当前是否为最新版本
                            Log.e("HHHHHHHHHHHHHHH", "isLatest:" + latestVersionFlag);
                        }
                    })
                    .addAppDownloadListener(new AppDownloadListener() {

                        @Override
                        public void downloading(int progress) {//下载中
                            Log.e("HHHHHHHHHHHHHHH", "progress:" + progress);
                        }

                        @Override
                        public void downloadFail(String msg) {//下载失败
                            Log.e("HHHHHHHHHHHHHHH", "msg:" + msg);
                        }

                        @Override
                        public void downloadComplete(String path) {//下载完成
                            Log.e("HHHHHHHHHHHHHHH", "path:" + path);
                        }

                        @Override
                        public void pause() {//下载暂停
                        }

                        @Override
                        public void downloadStart() {//开始下载
                            Log.e("HHHHHHHHHHHHHHH", "start");
                        }

                        @Override
                        public void reDownload() {//重新下载
                        }
                    })
                    .checkUpdate(prodInfo);
        }
    }



    public Integer getnewVersionNum(String prodVersionName ) throws Exception {
            String[] split = prodVersionName.split("\\.");
            String newVersionCode = "";
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                newVersionCode += item;
            }
            if (ValueUtils.isStrNotEmpty(newVersionCode)) {
                Integer versionCode = Integer.parseInt(newVersionCode);
                if(ValueUtils.isNotEmpty( versionCode ) ) {
                    return versionCode;
                }
            }
        return null;
    }
}
