/*
 * Shows an about screen with the app version, a channel label and a tappable ICP line that opens
 * Constants.APP_ICP_URL in an external viewer. initView() binds the text views that initData()
 * later writes to, and an optional "action_bundle" extra can replace the title bar text.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ValueUtils;

public class AboutActivity extends AppActivity {

    private AppCompatTextView tv_version;
    private AppCompatTextView app_icp;
    private AppCompatTextView app_channel;

    /**
     * 跳转当前页
     *
     * @param context*/
    @Log
    public static void start(Context context) {
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added only in
        // that case.
        Intent  intent = new Intent(context, AboutActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If starting with the custom animation options throws anything, the catch falls back
            // to a plain start without the transition.
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable tr) {
            context.startActivity(intent);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_activity;
    }

    @Override
    protected void initView() {
        app_icp = findViewById(R.id.app_icp);
        tv_version = findViewById(R.id.tv_version);
        app_channel = findViewById(R.id.app_channel);
        initEvent();
    }

    private void initEvent() {
        app_icp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isFastClick() reports as too quick return early without opening
                // anything.
                if (isFastClick()) {
                    return;
                }
                // A failure to parse the URI or to find an app that handles ACTION_VIEW is
                // swallowed, leaving the screen as it was.
                try {
                    Uri uri = Uri.parse(Constants.APP_ICP_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable tr) {
                }
            }
        });
    }

    @Override
    protected void initData() {
        final Bundle action_bundle = getIntent().getBundleExtra("action_bundle");
        // The title changes only when the caller passed an "action_bundle"; otherwise the title
        // bar keeps what it already had.
        if (ValueUtils.isNotEmpty(action_bundle)){
            String title = action_bundle.getString("title");
            getTitleBar().setTitle(title);
        }

        tv_version.setText("v" + AppTool.getAppVersionName());

        // The channel label is a fixed string, not read from build or manifest data.
        app_channel.setText("channel: oppo");

    }

    @Override
    public void onRightClick(View v) {

    }


    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

}
