/* Stand-in for AutoUpdateProject (no Maven Central release): the update prompt, built in code as a centred
 * card (give it a translucent theme in the manifest). Shows the installed and the new version and the log;
 * "立即更新" downloads through AppUpdateUtils and shows the progress; "以后再说" is hidden for forced updates. */
package com.cretin.www.cretinautoupdatelibrary.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;

public class UpdateType7Activity extends Activity implements AppDownloadListener {

    public static final String EXTRA_DOWNLOAD_INFO = "download_info";

    private DownloadInfo mInfo;
    private ProgressBar mProgressBar;
    private TextView mStatusView;
    private Button mLaterButton;
    private Button mUpdateButton;
    private boolean mFailed;
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (DownloadInfo) getIntent().getSerializableExtra(EXTRA_DOWNLOAD_INFO);
        if (mInfo == null) {
            finish();
            return;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        setContentView(buildContent());
        AppUpdateUtils.getInstance().addAppDownloadListener(this);
        if (AppUpdateUtils.getInstance().isDownloading()) {
            showDownloading();
        }
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(this);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        card.setBackground(background);
        root.addView(card, new FrameLayout.LayoutParams(dp(300), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView title = text("发现新版本", 18, Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(title);

        TextView versions = text("当前版本：" + AppUpdateUtils.getInstalledVersionName(this)
                + "\n最新版本：" + mInfo.getProdVersionName(), 14, Color.DKGRAY);
        card.addView(versions, marginTop(dp(12)));

        if (!TextUtils.isEmpty(mInfo.getUpdateLog())) {
            TextView log = text(mInfo.getUpdateLog(), 14, Color.DKGRAY);
            log.setMaxLines(8);
            log.setMovementMethod(new ScrollingMovementMethod());
            card.addView(log, marginTop(dp(8)));
        }

        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        card.addView(mProgressBar, marginTop(dp(12)));

        mStatusView = text("", 13, Color.GRAY);
        mStatusView.setVisibility(View.GONE);
        card.addView(mStatusView, marginTop(dp(4)));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        card.addView(buttons, marginTop(dp(16)));

        mLaterButton = new Button(this);
        mLaterButton.setText("以后再说");
        mLaterButton.setOnClickListener(v -> finish());
        mLaterButton.setVisibility(mInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        buttons.addView(mLaterButton);

        mUpdateButton = new Button(this);
        mUpdateButton.setText("立即更新");
        mUpdateButton.setOnClickListener(v -> onUpdateClick());
        buttons.addView(mUpdateButton);
        return root;
    }

    private void onUpdateClick() {
        if (mDone) {
            finish();
            return;
        }
        showDownloading();
        if (mFailed) {
            mFailed = false;
            AppUpdateUtils.getInstance().reDownload(mInfo);
        } else {
            AppUpdateUtils.getInstance().download(mInfo);
        }
    }

    private void showDownloading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setText("正在下载…");
        mUpdateButton.setEnabled(false);
    }

    @Override
    public void downloadStart() {
        mProgressBar.setProgress(0);
    }

    @Override
    public void downloading(int progress) {
        mProgressBar.setProgress(progress);
        mStatusView.setText("正在下载… " + progress + "%");
    }

    @Override
    public void downloadFail(String msg) {
        mFailed = true;
        mStatusView.setText("下载失败：" + msg);
        mUpdateButton.setText("重新下载");
        mUpdateButton.setEnabled(true);
    }

    @Override
    public void downloadComplete(String path) {
        mDone = true;
        mProgressBar.setProgress(100);
        mStatusView.setText("下载完成：" + path);
        mUpdateButton.setText("完成");
        mUpdateButton.setEnabled(true);
    }

    @Override
    public void pause() {
        mStatusView.setText("下载已暂停");
        mUpdateButton.setEnabled(true);
    }

    @Override
    public void reDownload() {
        mStatusView.setText("正在重新下载…");
    }

    @Override
    public void onBackPressed() {
        // a forced update cannot be dismissed before the download is done
        if (!mInfo.isForceUpdate() || mDone) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        AppUpdateUtils.getInstance().removeAppDownloadListener(this);
        super.onDestroy();
    }

    private TextView text(CharSequence value, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private LinearLayout.LayoutParams marginTop(int top) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = top;
        return params;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
