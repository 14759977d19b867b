/*
 * Shows a list of Option names, one text row each, and styles every row the same way according to
 * healthInfoKey: two service keys give a centered button look, any other value a left-aligned list
 * look. Taps go to onItemClick, which either selects the row directly or asks an OnHealthListener
 * whether to select it. healthInfoKey should be set before rows are bound, because binding reads
 * it and setHealthInfoKey itself does not refresh rows.
 */
package com.hn.qingnai.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Option;
import com.hn.qingnai.utils.SizeUtils;
import com.hn.qingnai.utils.ValueUtils;

public class HealthListAdapter extends AppAdapter<Option> implements BaseAdapter.OnItemClickListener {

    private int mSelectedPosition = 0;

    private OnHealthListener mListener;
    /**
     * Empty by default, which picks the list style in onBindView.
     */
    private String healthInfoKey = "";

    public HealthListAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public String getHealthInfoKey() {
        return healthInfoKey;
    }

    public void setHealthInfoKey(String healthInfoKey) {
        this.healthInfoKey = healthInfoKey;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // One column per item as counted when the layout manager is created; a count of zero is
        // rejected by GridLayoutManager.
        return  new GridLayoutManager(context, getCount(), LinearLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 设置选中的条目
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置条目选择监听
     */
    public void setOnHealthListener(OnHealthListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        if (isFastClick()) {
            return;
        }

        // The listener's result alone sets the selection; no refresh is requested on this path.
        if (mListener.setOnHealthListener(position)) {
            mSelectedPosition = position;
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnHealthListener {

        /**
         * 选择了某个条目
         *
         * @return 是否把当前点击的条目设置为选中状态
         */
        boolean setOnHealthListener(int position);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_item;

        ViewHolder() {
            super(R.layout.layout_health_list_item);
            tv_item = findViewById(R.id.tv_item);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindView(int position) {
            Option item = getItem(position);
            tv_item.setText(item.getName());
            // Fresh layout params on each bind, fixed at 40dp tall, so margins from a previous
            // item never carry over to a recycled row.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = SizeUtils.dp2Px(getContext(), 40);
            // Example: with healthInfoKey equal to the customer-service constant, every row gets
            // the button background, white 20sp centered text and 16dp side margins; with an empty
            // key isStrNotEmpty fails and the list style is used.
            if(ValueUtils.isStrNotEmpty(healthInfoKey) && (healthInfoKey.equals(Constants.SP_HEALTHINFOMAP_CUSTOMER_SERVICE)
                    || healthInfoKey.equals(Constants.SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE))){
                tv_item.setBackground(getDrawable(R.mipmap.ic_msg_btn_img));
                tv_item.setGravity(Gravity.CENTER | Gravity.CENTER);
                tv_item.setTextColor(getColor(R.color.white));
                tv_item.setTextSize(20);
                layoutParams.setMargins(SizeUtils.dp2Px(getContext(), 16), SizeUtils.dp2Px(getContext(), 5), SizeUtils.dp2Px(getContext(), 16), 0);
            } else {
                tv_item.setTextSize(16);
                tv_item.setBackground(getResources().getDrawable(R.drawable.bg_msg_list_item_r10_b));
                // Both branches set background, gravity, text color and size, so a change of key
                // between binds fully restyles recycled rows.
                tv_item.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                tv_item.setTextColor(getColor(R.color.c333333));
                layoutParams.setMargins(0,SizeUtils.dp2Px(getContext(), 5),0,0);
            }
            tv_item.setLayoutParams(layoutParams);
        }
    }

}
