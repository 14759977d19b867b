/*
 * Lists the answer options of a health test as cards, one per Option. Clicks are routed to this
 * class's own onItemClick. That method either records the selection directly when no
 * OnHealthTestListener is set, or asks the listener. The card colour during binding comes from the
 * item's own isSelected flag, not from mSelectedPosition, so what is highlighted depends on the
 * Option objects' state.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.Option;

public class HealthTestListDataAdapter extends AppAdapter<Option> implements BaseAdapter.OnItemClickListener {

    /**
     * Last selected index, starting at 0; only the click and setter paths change it, and binding
     * does not read it.
     */
    private int mSelectedPosition = 0;

    private OnHealthTestListener mListener;

    public HealthTestListDataAdapter(Context context) {
        super(context);
        // Makes this adapter receive its own item clicks.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // Column count is taken from getCount() when this layout manager is created.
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
        // Requests a full rebind after the index changes.
        notifyDataSetChanged();
    }

    /**
     * 设置条目选择监听
     */
    public void setOnHealthTestListener(OnHealthTestListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Without a listener, the click is stored as the selection and all rows are redrawn.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // Clicks for which isFastClick() is true are discarded.
        if (isFastClick()) {
            return;
        }

        // The listener's return value decides whether the index moves; no redraw is requested on
        // this path.
        if (mListener.setOnHealthTestListener(position)) {
            mSelectedPosition = position;
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnHealthTestListener {

        /**
         * 选择了某个条目
         *
         * @return 是否把当前点击的条目设置为选中状态
         */
        boolean setOnHealthTestListener(int position);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_select;
        private final CardView cv_health_test_list_item;

        ViewHolder() {
            super(R.layout.layout_health_testi_list_item);
            cv_health_test_list_item = findViewById(R.id.cv_health_test_list_item);
            tv_select = findViewById(R.id.tv_select);
        }

        @Override
        public void onBindView(int position) {
            Option item = getItem(position);
            // Label is the serial number, a dot, then the name, e.g. 1 and "A" give "1.A".
            tv_select.setText(item.getSerialNum() + "." + item.getName());
            // Both branches set a colour, so a recycled card never keeps the previous option's
            // background.
            if(item.isSelected()){
                cv_health_test_list_item.setCardBackgroundColor(getContext().getResources().getColor(R.color._82ef60));
            }else{
                cv_health_test_list_item.setCardBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
        }

    }

}
