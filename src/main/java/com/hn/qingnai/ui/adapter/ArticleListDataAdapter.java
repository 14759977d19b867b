/*
 * Shows a list of MyDataInfo entries, each row with a subtitle, title, flag text and a cover image
 * loaded through Glide, and tracks which row is selected. The constructor registers the adapter as
 * its own item click handler, so taps go to onItemClick. There, the selected index changes
 * directly when no OnArticleListener is set; otherwise the listener decides whether the tap counts
 * as a selection.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;

public class ArticleListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {

    /**
     * Index of the selected row, starting at the first item; it is read back through
     * getSelectedPosition.
     */
    private int mSelectedPosition = 0;

    public ArticleListDataAdapter(Context context) {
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
        // The span count equals the item count when this manager is created, so with a vertical
        // grid all items present then share one row.
        return new GridLayoutManager(context, getCount(), GridLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Rebinds every row, since both the old and the new selected row may need redrawing.
        notifyDataSetChanged();
    }

    private OnArticleListener mListener;

    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
         // With no listener, every tap selects the row and refreshes the list at once.
         if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
         // Taps that isFastClick flags are dropped before the listener sees them.
         if (isFastClick()) {
            return;
        }
        // The listener's return value decides the selection: true stores the position, false
        // leaves the old one.
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }

    }
    private final class ViewHolder extends AppAdapter<MyDataInfo>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;

        private final TextView tv_flag;

        private ViewHolder() {
            super(R.layout.layout_home_article_list_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            tv_flag = findViewById(R.id.tv_flag);
        }

        @Override
        public void onBindView(int position) {
            MyDataInfo myDataInfo = getItem(position);
            mTitleView.setText(myDataInfo.getSubtitle());
            item_title.setText(myDataInfo.getTitle());
            tv_flag.setText(myDataInfo.getFlag());
            GlideApp.with(getContext())
                    .load(myDataInfo.getCover())
                    .into(mIconView);

        }
    }
    /**
     * Callback asked on each accepted tap; returning true makes that position the selected one.
     */
    public interface OnArticleListener {
        boolean setOnArticleListener(int position);
    }
}
