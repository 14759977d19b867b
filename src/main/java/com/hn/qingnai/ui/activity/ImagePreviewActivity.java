package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.RecyclerPagerAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.ui.adapter.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 *    desc   : 查看大图：左右滑动浏览图片，从指定的那一张开始
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_IMAGE_LIST = "imageList";
    private static final String INTENT_KEY_IN_IMAGE_INDEX = "imageIndex";

    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;

    @Log
    public static void start(Context context, List<String> urls, int index) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_IN_IMAGE_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable tr) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview);
        mCircleIndicator = findViewById(R.id.ci_image_preview);
    }

    @Override
    protected void initData() {
        ArrayList<String> images = getIntent().getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST);
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        adapter.setData(images);
        // 单击图片关闭预览
        adapter.setOnItemClickListener((recyclerView, itemView, position) -> finish());
        mViewPager.setAdapter(new RecyclerPagerAdapter(adapter));

        int index = getIntent().getIntExtra(INTENT_KEY_IN_IMAGE_INDEX, 0);
        // 超出范围的位置按最近的一张处理
        index = Math.max(0, Math.min(index, images.size() - 1));
        mViewPager.setCurrentItem(index, false);

        if (images.size() > 1) {
            mCircleIndicator.setViewPager(mViewPager);
        } else {
            mCircleIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        // 黑色背景上用白色状态栏文字
        return false;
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
}
