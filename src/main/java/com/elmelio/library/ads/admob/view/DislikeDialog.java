package com.elmelio.library.ads.admob.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.elmelio.library.ads.admob.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义"不感兴趣"弹窗：列出广告提供的理由，选中一项后关闭弹窗并回调 OnDislikeItemClick
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private final List<FilterWord> mFilterWords = new ArrayList<>();
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Activity context, DislikeInfo dislikeInfo) {
        super(context);
        if (dislikeInfo != null && dislikeInfo.getFilterWords() != null) {
            for (FilterWord filterWord : dislikeInfo.getFilterWords()) {
                if (filterWord != null) {
                    mFilterWords.add(filterWord);
                }
            }
        }
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(createContentView(getContext()));
        setCanceledOnTouchOutside(true);
    }

    private View createContentView(Context context) {
        int padding = UIUtils.dp2px(context, 16);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(0, padding / 2, 0, padding / 2);

        TextView title = new TextView(context);
        title.setText("选择不感兴趣的理由");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        list.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedValue pressed = new TypedValue();
        boolean hasPressed = context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true);

        for (final FilterWord filterWord : mFilterWords) {
            TextView item = new TextView(context);
            item.setText(filterWord.getName());
            item.setTextColor(Color.parseColor("#666666"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinHeight(UIUtils.dp2px(context, 44));
            item.setPadding(padding, 0, padding, 0);
            if (hasPressed && pressed.resourceId != 0) {
                item.setBackgroundResource(pressed.resourceId);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(filterWord);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }
}
