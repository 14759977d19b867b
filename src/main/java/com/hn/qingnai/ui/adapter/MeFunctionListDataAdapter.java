/*
 * Shows function entries as a grid of icon-and-title cells and keeps one cell marked as selected.
 * When no OnMeFunctionListener is set, a click selects directly. Otherwise the click passes a
 * fast-click check and goes to that listener, and the selection moves and the grid redraws only
 * when the listener returns true. The selected position sets the selected state of both views in
 * onBindView.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.FunctionListItem;

public class MeFunctionListDataAdapter extends AppAdapter<FunctionListItem> implements BaseAdapter.OnItemClickListener {

    private OnMeFunctionListener mListener;

    /**
     * Index of the highlighted cell; it defaults to the first, so the first cell shows as selected
     * before any click.
     */
    private int mSelectedPosition = 0;

    public MeFunctionListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // getCount() is read once here as the span count.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnFunctionListener(OnMeFunctionListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, final int position) {
        if (mListener == null) {
            // 设置单选
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        if (isFastClick()) {
            return;
        }

        // Redrawing every row is what moves the highlight, because onBindView compares each
        // position with mSelectedPosition.
        if(mListener.setOnMeFunctionListener(position)){
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.layout_me_function_grid_item);
            mIconView = (ImageView) findViewById(R.id.item_iv);
            mTitleView = (TextView) findViewById(R.id.item_name);
        }

        @Override
        public void onBindView(int position) {
            FunctionListItem data = getItem(position);
            mTitleView.setText(data.getName());
            mIconView.setImageDrawable(getDrawable(data.getDrawable()));
            // Both views get the same selected state so their look can switch together. The state
            // is set to true or false on every bind, so a recycled holder always takes the current
            // state.
            mIconView.setSelected(mSelectedPosition == position);
            mTitleView.setSelected(mSelectedPosition == position);
        }
    }
    public interface OnMeFunctionListener {
        boolean setOnMeFunctionListener(int position);
    }
}
