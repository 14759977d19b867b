/*
 * Shows MyDataInfo entries as grid cells, each with a Glide-loaded cover image plus subtitle,
 * title and flag text. The adapter registers itself as its own item click listener in the
 * constructor, so every click goes through onItemClick. That method either sets the selected index
 * directly or lets an OnArticleListener decide. The selected index is kept in mSelectedPosition
 * and can also be set from outside through setSelectedPosition, which rebinds all items.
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

public class ArticleListDataAdapter3 extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {
    private OnArticleListener mListener;

    /**
     * Index of the selected item; it starts at the first item and is never checked against the
     * data size.
     */
    private int mSelectedPosition = 0;
    public ArticleListDataAdapter3(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }
    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        // The span count is the item count at the moment the manager is built, so all items sit
        // side by side in one row; for example, four items give four columns.
        return  new GridLayoutManager(context,getCount(),RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置选中监听
     */
    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position){
        // Without a listener, the clicked position becomes the selection and the whole list is
        // rebound.
        if (mListener == null) {
            // 如果没有设置监听，就直接设置选中

            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // The listener's return value decides whether the click changes the selection; on true,
        // only the field is updated and no rebind is requested here.
        if (mListener.setOnArticleListener(position)) {
            // 如果当前监听自己处理了选中逻辑，就更新当前的选中位置
            mSelectedPosition = position;
        }
    }

    public interface OnArticleListener {

        /**
         * 拦截子项的点击
         *
         * @param position          当前位置
         * @return                  是否拦截子项的点击事件
         */
        boolean setOnArticleListener(int position);
    }
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView tv_flag;
        ViewHolder() {
            super(R.layout.layout_home_article_list_item3);
            mIconView = findViewById(R.id.item_iv);
            mTitleView =findViewById(R.id.item_name);
            item_title =findViewById(R.id.item_title);
            tv_flag =findViewById(R.id.tv_flag);
        }
        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            mTitleView.setText(item.getSubtitle());
            item_title.setText(item.getTitle());
            tv_flag.setText(item.getFlag());
            GlideApp.with(getContext())
                    .load(item.getCover())
                    .into(mIconView);
        }
    }
}
