/*
 * Runs the settings screen: it shows the installed version and opens a dialog comparing it with
 * the version held on the application object. The base activity calls getLayoutId, then initView,
 * which binds views and wires the update click, then initData, which sets the title and version
 * label. The dialog's confirm button dismisses it, and when a newer build exists it posts an
 * AppUpdateEvent on LiveEventBus for another component to handle.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hjq.base.BaseDialog;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AppUpdateEvent;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 *    desc   : 设置界面
 */
public class SettingActivity extends AppActivity {

    /**
     * Bound in initView, so these are null until the base class has inflated the layout.
     */
    private AppCompatTextView tv_version;
    private AppCompatTextView tv_update;
    private AppCompatTextView tv_cancel_account;

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // A non-Activity context such as the application has no task to launch into, so the intent
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any failure while starting with the custom enter animation falls back to a plain start
        // with the same intent.
        try {
            ActivityCompat.startActivity(
                    context,
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                            context,
                            R.anim.picture_anim_enter,
                            R.anim.picture_anim_fade_in
                    ).toBundle()
            );
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_activity;
    }

    @Override
    protected void initView() {
        tv_version = findViewById(R.id.tv_version);
        tv_update = findViewById(R.id.tv_update);
        tv_cancel_account = findViewById(R.id.tv_cancel_account);
        // Must run after the findViewById calls because it attaches a listener to tv_update, which
        // would otherwise still be null.
        initEvent();
    }

    private void initEvent() {
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSysSetDialog("版本更新");
            }
        });
    }

    @Override
    protected void initData() {
        // The title bar keeps its layout title unless the caller passed a non-empty
        // "action_bundle" extra.
        Bundle params = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(params)) {
            String title = params.getString("title");
            getTitleBar().setTitle(title);
        }
        // Prefixes the installed version name, so 1.2.0 is shown as v1.2.0.
        tv_version.setText("v" + AppTool.getAppVersionName());
    }

    //系统设置弹框
    private void showSysSetDialog(String title) {
        String app_version = QingnaiApp.getApplication().getApp_version();
        String app_apk_url = QingnaiApp.getApplication().getApp_apk_url();
        String versionName = AppTool.getAppVersionName();
        AppTool.getAppVersionCode();
        // The button label and the confirm action both depend on this result; any value other than
        // 1 makes confirm only close the dialog.
        int compareVersion = AppTool.compareVersion(app_version, versionName);
        // 1 means a newer version is available
        String content = compareVersion == 1 ? "立即更新" : "已是最新版本";
        BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                .setContentView(R.layout.sys_set_dialog)
                .setAnimStyle(BaseDialog.ANIM_IOS)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_subtitle, "")
                .setText(R.id.btn_dialog_custom_ok, content)
                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                    dialog.dismiss();
                    if (compareVersion == 1) {
                        // Both the download URL and the remote version must be non-empty before
                        // the update event is posted; otherwise nothing happens after dismissal.
                        if (ValueUtils.isStrNotEmpty(app_apk_url) && ValueUtils.isStrNotEmpty(app_version)) {
                            LiveEventBus.get(Constants.SP_APP_UPDATE_EVENT).post(
                                    new AppUpdateEvent(
                                            false,
                                            0,
                                            app_version,
                                            "发现新版本",
                                            0,
                                            app_apk_url
                                    )
                            );
                        }
                    }
                })
                .setOnKeyListener((dialog, event) -> false);
        // The dialog's own views are found through the builder's content view; this tv_version is
        // a local that shadows the activity field, so the screen's label is untouched.
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatTextView tv_new_version = builder.getContentView().findViewById(R.id.tv_new_version);
        AppCompatTextView tv_version = builder.getContentView().findViewById(R.id.tv_version);
        tv_new_version.setText(getString(R.string.new_version_str) + app_version);
        tv_version.setText(getString(R.string.today_version_str) + versionName);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the icon never posts an update event.
                builder.dismiss();//暂不升级
            }
        });
        builder.show();
    }

    /**
     * Right and title clicks are handled but do nothing.
     */
    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button closes this screen.
        finish();
    }

    @Override
    public void onTitleClick(View view) {

    }
}
