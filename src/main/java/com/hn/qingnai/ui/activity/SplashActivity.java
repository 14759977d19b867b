/*
 * Runs the launch screen and sends the user either to a one-time consent panel or straight to the
 * main screen. initData shows a build-type badge, then checks the stored consent flag. Without
 * consent, it reveals the agreement panel after one second, and accepting it starts the SDKs,
 * stores consent, uploads device info at 100 ms and opens MainActivity at 1000 ms. With consent,
 * it fires four startup requests at 50 ms and opens MainActivity at 1800 ms. A successful device
 * upload stores the returned user and repeats those same four requests.
 */
package com.hn.qingnai.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SlantedTextView;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.ActivityManager;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.other.AppConfig;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.DeviceIdUtil;
import com.hn.qingnai.utils.ExceptionTool;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.utils.ViewUtils;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 欢迎界面
 */
@SuppressLint({"CustomSplashScreen", "SetTextI18n"})
public final class SplashActivity extends AppActivity {
    // Bound in initView before initData runs, so every later method can use these views without
    // null checks.
    private LottieAnimationView mLottieView;
    private SlantedTextView mDebugView;
    private AppCompatImageView aiv_loading_bg;
    private FrameLayout ll_user_select_dailog;
    private AppCompatButton btn_ok_go;
    private AppCompatTextView tv_on_out;
    private AppCompatTextView atv_msg;

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
        mLottieView = findViewById(R.id.lav_splash_lottie);
        mDebugView = findViewById(R.id.iv_splash_debug);
        aiv_loading_bg = findViewById(R.id.aiv_loading_bg);
        btn_ok_go = findViewById(R.id.btn_ok_go);
        tv_on_out = findViewById(R.id.tv_on_out);
        ll_user_select_dailog = findViewById(R.id.ll_user_select_dailog);
        atv_msg = findViewById(R.id.atv_msg);
        //允许首页显示更新弹窗
        KeyValueManager.getInstance().updateShowIndexUpdateDialog(true);
    }

    /**
     * 显示用户协议选择对话框
     */
    private void userSelectDialog() {
        // The colour and click spans use the half-open ranges [3, 9) and [10, 16), six characters
        // each; they assume the string resource is at least 16 characters long and that the two
        // links sit at those exact positions.
        SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.text_user_select_dailog_msg));
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c0095FF)), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c0095FF)), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first range opens SP_USER_URL and the second opens SP_PRIVACY_URL, each through its
        // own OnPrivacyClick instance.
        style.setSpan(new OnPrivacyClick(Constants.SP_USER_URL), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new OnPrivacyClick(Constants.SP_PRIVACY_URL), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // neither link would open.
        atv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        atv_msg.setText(style);
        //开始动画
        ViewUtils.fadeOut(aiv_loading_bg, 200, null);
        // The panel is made visible straight away while the background image fades out over 200
        // ms.
        ll_user_select_dailog.setVisibility(View.VISIBLE);
        // Accepting first initialises the SDK and logs the launch event, then persists consent;
        // the next launch therefore takes the consented branch in initData instead of showing this
        // panel.
        btn_ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化SDK
                QingnaiApp.getApplication().initSdk();
                //埋点
                MobclickAgent.onEvent(SplashActivity.this, Constants.SP_APP_LAUNCH);
                //用户同意
                KeyValueManager.getInstance().userSelectOk();
                showDialog();
                // The device upload is posted 100 ms after acceptance, so it runs after the SDK
                // initialisation above.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //上传用户信息
                        uploadDevInfo();
                    }
                }, 100);
                // At 1000 ms the loading dialog is hidden and MainActivity is started, whether or
                // not the upload posted at 100 ms has answered yet.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideDialog();
                        //启动首页
                        ActivityManager.getInstance().startMainActivity(SplashActivity.this, MainActivity.class, Constants.MAIN_SPLASH_PAGE_FROM_CODE);
                    }
                }, 1000);
            }
        });
        // Declining does not store consent, so the panel appears again on the next launch.
        tv_on_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出app
                ActivityManager.getInstance().finishAllActivities();
            }
        });
    }

    /**
     * 隐私协议跳转
     */
    private class OnPrivacyClick extends ClickableSpan {
        /**
         * Holds the address this span opens; the address is set once through the constructor.
         */
        String url = null;

        public OnPrivacyClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Opens the stored address in BrowserActivity, with this splash activity as the
            // starting context.
            BrowserActivity.start(SplashActivity.this, this.url);
        }

        /**
         * Replaces ClickableSpan's default drawing: the link gets the same blue as the
         * ForegroundColorSpan and loses the underline it would otherwise have.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(SplashActivity.this.getResources().getColor(R.color.c0095FF));
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void initData() {
        // The badge always shows the upper-cased build type, but it is only visible in debug
        // builds; INVISIBLE keeps its layout space in other builds.
        mDebugView.setText(AppConfig.getBuildType().toUpperCase());
        if (AppConfig.isDebug()) {
            mDebugView.setVisibility(View.VISIBLE);
        } else {
            mDebugView.setVisibility(View.INVISIBLE);
        }
        // Only returning users who already consented get the analytics event and the startup
        // requests here; first-time users get them only after accepting, through uploadDevInfo.
        if (KeyValueManager.getInstance().isUserSelectOk()) {
            //埋点
            MobclickAgent.onEvent(this, Constants.SP_APP_LAUNCH);
            Timber.d(Constants.SP_APP_LAUNCH);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //请求获取弹窗列表数据
                    try {
                        // Each request sits in its own try block, so a throw from one is logged
                        // and the remaining requests are still made.
                        getIndexDialogShow(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {
                            }
                        });
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                    //请求获取企业微信详情
                    try {
                        getKFQYWX_ID(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {
                            }
                        });
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                    //请求获取引流按钮链接
                    try {
                        getDrainageBtnUrl(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {
                            }
                        });
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                    //请求获取引流配置
                    try {
                        getDrainageConfig(new IndexDialogShowListener() {
                            @Override
                            public void onSucceed() {
                                //初始化广告SDK
                                if (!QingnaiApp.getApplication().isEffectiveSubscription()) {
                                    if (QingnaiApp.getApplication().isBtnJump()) {
                                        try {
                                            QingnaiApp.getApplication().initAdsSdk(mActivity, new AdManager.AdManagerListener() {
                                                @Override
                                                public void onAppLovinSdkInitialized(String sdkType) {
                                                }
                                            });
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Throwable e) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
            }, 50);
        }
        //判断用户是否同意过
        if (!KeyValueManager.getInstance().isUserSelectOk()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    userSelectDialog();
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //启动主页面
                    ActivityManager.getInstance().startMainActivity(SplashActivity.this, MainActivity.class, Constants.MAIN_SPLASH_PAGE_FROM_CODE);
                }
            }, 1800);
        }
    }

    @NonNull
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void initActivity() {
        // A launcher intent with ACTION_MAIN reaching a non-root instance finishes that instance
        // and returns before super.initActivity, so its layout and data are never set up.
        if (!isTaskRoot()) {
            // 如果当前 Activity 不是任务栈中的根 Activity，则不进行初始化
            // 防止用户按 Home 键再回到应用时候会重新启动一个 Activity
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                String action = intent.getAction();
                if (Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    @Override
    @Deprecated
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    /**
     * 上传设备信息
     * 获取用户信息
     */
    private void uploadDevInfo() {
        // These start as empty strings and are filled in order. If one lookup throws, the values
        // after it keep their initial value and the upload still goes out.
        String deviceId = "";
        String deviceBrand = "";
        String systemModel = "";
        String androidId = "";
        try {
            // androidId and deviceId both come from DeviceIdUtil.getDeviceId, so they hold the
            // same value when neither lookup fails.
            androidId = DeviceIdUtil.getDeviceId(getContext());
            deviceBrand = AppTool.getDeviceBrand();
            systemModel = AppTool.getSystemModel();
            deviceId = DeviceIdUtil.getDeviceId(getContext());
        }catch (Throwable e){
        }
        // The four strings go to uploadDevInfo in this order: androidId, systemModel, deviceBrand,
        // deviceId.
        EasyHttpApiManager.getInstance().uploadDevInfo(this, new HttpCallback<HttpData<UserInfo>>(this) {

            @Override
            public void onFail(Exception e) {
                // A failed upload is only logged: no user is stored and the four follow-up
                // requests are not made.
                Timber.e("uploadDevInfo %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("uploadDevInfo onStart");
            }

            @Override
            public void onSucceed(HttpData<UserInfo> data) {
                UserInfo userInfo = data.getData();
                Timber.d("uploadDevInfo  onSucceed" + userInfo);
                //保存用户信息
                if (userInfo != null) {
                    QingnaiApp.getApplication().setUserInfo(userInfo);
                }
                //请求获取弹窗列表数据
                try {
                    getIndexDialogShow(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {
                        }
                    });
                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
                //请求获取企业微信详情
                try {
                    getKFQYWX_ID(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {
                        }
                    });
                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
                //请求获取引流按钮链接
                try {
                    getDrainageBtnUrl(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {
                        }
                    });
                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
                //请求获取引流配置
                try {
                    getDrainageConfig(new IndexDialogShowListener() {
                        @Override
                        public void onSucceed() {
                        }
                    });
                } catch (Throwable e) {
                    Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
            }
        }, androidId, systemModel, deviceBrand, deviceId);
    }
    // super is not called, so the back key does nothing while the splash or consent panel is
    // showing.
    @Override
    public void onBackPressed() {
    }
}
