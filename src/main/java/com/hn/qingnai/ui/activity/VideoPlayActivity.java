package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;

/**
 *    desc   : 视频播放：全屏播放一个视频地址
 */
public class VideoPlayActivity extends AppActivity {

    private static final String INTENT_KEY_IN_VIDEO_TITLE = "videoTitle";
    private static final String INTENT_KEY_IN_VIDEO_SOURCE = "videoSource";
    private static final String INTENT_KEY_IN_ORIENTATION = "activityOrientation";
    private static final String STATE_KEY_POSITION = "playPosition";

    private VideoView mVideoView;
    private ProgressBar mProgressBar;

    /** 暂停或重建时的播放进度（毫秒） */
    private int mPlayPosition;
    /** 离开页面前用户已在控制条上暂停：回来时停在原处，不自动续播 */
    private boolean mPausedByUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the requested orientation is already in effect when the
        // page is built. UNSPECIFIED leaves the orientation alone.
        int orientation = getIntent().getIntExtra(INTENT_KEY_IN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        // Read before super.onCreate so the prepared listener finds the position whenever it
        // fires. mPausedByUser is not saved, so a recreated page starts playing.
        if (savedInstanceState != null) {
            mPlayPosition = savedInstanceState.getInt(STATE_KEY_POSITION);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        // 全屏播放，不使用沉浸式状态栏
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        // 隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        mVideoView = findViewById(R.id.vv_video_play);
        mProgressBar = findViewById(R.id.pb_video_play);

        MediaController controller = new MediaController(this);
        mVideoView.setMediaController(controller);
        // Runs once the source is ready. It seeks to the saved position, and starts playback only
        // if the user had not paused before leaving.
        mVideoView.setOnPreparedListener(mp -> {
            mProgressBar.setVisibility(View.GONE);
            if (mPlayPosition > 0) {
                mVideoView.seekTo(mPlayPosition);
            }
            if (!mPausedByUser) {
                mVideoView.start();
            }
            controller.show();
        });
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            // 缓冲时显示加载圈
            if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END
                    || what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mProgressBar.setVisibility(View.GONE);
            }
            // Returning false marks the event as unhandled, so the player's own info handling
            // still runs.
            return false;
        });
        mVideoView.setOnCompletionListener(mp -> {
            // Resets the position so onResume and onPrepared do not seek back to the end. show(0)
            // keeps the controller visible until it is hidden.
            mPlayPosition = 0;
            controller.show(0);
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mProgressBar.setVisibility(View.GONE);
            toast("视频播放失败");
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener does not run.
            return true;
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(INTENT_KEY_IN_VIDEO_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (getTitleBar() != null) {
            getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.white));
        }
        String source = getIntent().getStringExtra(INTENT_KEY_IN_VIDEO_SOURCE);
        // Without a source there is nothing to prepare, so the page closes instead of showing an
        // endless spinner.
        if (TextUtils.isEmpty(source)) {
            toast("视频地址为空");
            finish();
            return;
        }
        mVideoView.setVideoURI(Uri.parse(source));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after a real pause. On first launch the position is 0, so the prepared
        // listener starts playback instead.
        if (mPlayPosition > 0 && !mPausedByUser && !mVideoView.isPlaying()) {
            mVideoView.seekTo(mPlayPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        // Not playing but past 0 means the user paused on the controller. A video that has not
        // been prepared yet reports 0 and counts as not paused.
        mPausedByUser = !mVideoView.isPlaying() && mVideoView.getCurrentPosition() > 0;
        if (mVideoView.isPlaying() || mPausedByUser) {
            mPlayPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes the larger value because VideoView reports 0 outside a playback state.
        // mPlayPosition is only updated on pause.
        outState.putInt(STATE_KEY_POSITION, Math.max(mPlayPosition, mVideoView.getCurrentPosition()));
    }

    @Override
    protected void onDestroy() {
        // Releases the media player together with the page.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    /**
     * 播放参数构建器
     */
    public static final class Builder {

        private String mVideoTitle;
        private String mVideoSource;
        private int mActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        public Builder setVideoTitle(String title) {
            mVideoTitle = title;
            return this;
        }

        public Builder setVideoSource(String url) {
            mVideoSource = url;
            return this;
        }

        public Builder setActivityOrientation(int orientation) {
            mActivityOrientation = orientation;
            return this;
        }

        @Log
        public void start(Context context) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra(INTENT_KEY_IN_VIDEO_TITLE, mVideoTitle);
            intent.putExtra(INTENT_KEY_IN_VIDEO_SOURCE, mVideoSource);
            intent.putExtra(INTENT_KEY_IN_ORIENTATION, mActivityOrientation);
            // A Context that is not an Activity, such as an Application or Service, needs NEW_TASK
            // to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
