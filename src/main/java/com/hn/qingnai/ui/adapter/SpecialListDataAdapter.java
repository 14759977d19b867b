/*
 * Shows SpecialListItem entries as a grid and tracks one selected index. The adapter registers
 * itself as its own item-click listener. It either changes the selection directly or asks an
 * optional OnSpecialListener whether to accept it. Each bind compares its position with the stored
 * index to set the selected state of the icon and name views.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.SpecialListItem;

public class SpecialListDataAdapter extends AppAdapter<SpecialListItem> implements BaseAdapter.OnItemClickListener {

    private OnSpecialListener mListener;
    /**
     * Index of the highlighted item, starting at the first row; it is not checked against the item
     * count.
     */
    private int mSelectedPosition = 0;

    public SpecialListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is the item count when the manager is built, so 4 items give 4 columns
        // side by side in one row.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int index) {
        mSelectedPosition = index;
        // A full rebind is needed so both the previously selected row and the new one redraw their
        // selected state.
        notifyDataSetChanged();
    }

    public void setOnSpecialListener(OnSpecialListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener, every click selects at once and skips the fast-click check.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        if (isFastClick()) {
            return;
        }
        // The listener's return value decides: false leaves the selection and views unchanged.
        if (mListener.setOnSpecialListener(position)) {
            setSelectedPosition(position);
        }
    }

    public interface OnSpecialListener {
        boolean setOnSpecialListener(int position);
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final RelativeLayout rl_special;

        private ViewHolder() {
            super(R.layout.layout_home_recycler_special_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            rl_special = findViewById(R.id.rl_special);
        }

        @Override
        public void onBindView(int position) {
            SpecialListItem item = getItem(position);

            mTitleView.setText(item.getName());
            // getTitleColor is used as a color resource id resolved through resources, not as a
            // raw color value.
            mTitleView.setTextColor(getResources().getColor(item.getTitleColor()));
            item_title.setText(item.getTitle());
            rl_special.setBackground(getDrawable(item.getBackground()));
            mIconView.setImageDrawable(getDrawable(item.getDrawable()));
            // Both views get the same flag so their selected-state drawables or colors change
            // together.
            mIconView.setSelected(mSelectedPosition == position);
            mTitleView.setSelected(mSelectedPosition == position);
        }
    }

}
