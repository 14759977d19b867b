/*
 * Shows function entries as a grid of icon-and-title cells and highlights the selected cell.
 * Clicks come back through this class's own onItemClick. A click is applied directly when no
 * OnFunctionListener is set. Otherwise the listener decides, and an accepted click both moves
 * mSelectedPosition and triggers a full redraw. During binding, each cell's icon and title are
 * marked selected when their position equals mSelectedPosition, so a redraw is what moves the
 * highlight.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.FunctionListItem;

public class FunctionListDataAdapter extends AppAdapter<FunctionListItem> implements BaseAdapter.OnItemClickListener {

    /**
     * Selected cell index, starting at 0; onBindView compares each position with it to set the
     * selected state.
     */
    private int mSelectedPosition = 0;

    private OnFunctionListener mListener;

    public FunctionListDataAdapter(Context context) {
        super(context);
        // Routes item clicks to this adapter's onItemClick.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public FunctionListDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunctionListDataAdapter.ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // Column count is the value getCount() returns at this moment, in a vertical grid.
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
        // The redraw rebinds all cells, so the old cell loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }

    /**
     * 设置条目选择监听
     */
    public void setOnFunctionListener(OnFunctionListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // A click for which isFastClick() returns true is ignored before the listener sees it.
        if (isFastClick()) {
            return;
        }

        // Example: selection 0, click on 2, listener returns true; the field becomes 2, and after
        // the redraw cell 0 is unselected and cell 2 is selected. If the listener returns false,
        // nothing changes.
        if (mListener.setOnFunctionListener(position)) {
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnFunctionListener {

        /**
         * 选择了某个条目
         *
         * @return 是否把当前点击的条目设置为选中状态
         */
        boolean setOnFunctionListener(int position);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        ViewHolder() {
            super(R.layout.layout_home_recycler_view_grid_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
        }

        @Override
        public void onBindView(int position) {
            FunctionListItem item = getItem(position);
            mTitleView.setText(item.getName());
            // getDrawable resolves the item's drawable value into the icon.
            mIconView.setImageDrawable(getDrawable(item.getDrawable()));
            // Both views are set on every bind, so a reused holder never keeps a stale highlight.
            mIconView.setSelected(mSelectedPosition == position);
            mTitleView.setSelected(mSelectedPosition == position);
        }
    }

}
