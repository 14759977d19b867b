/*
 * Lists experts as rows, each with a portrait, name, served-user count, intro text and specialty,
 * all bound from MyDataInfo fields. The adapter handles its own item clicks. With no
 * OnServerUserListener, a tap selects and redraws directly. Otherwise fast repeat taps are dropped
 * and the listener decides whether the tapped position is kept as the selection.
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
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;

/**
 *    desc   : 专家介绍列表适配器
 */
public class ServerUserListDataAdapter extends AppAdapter<MyDataInfo>
        implements BaseAdapter.OnItemClickListener {

    private OnServerUserListener mListener;

    private int mSelectedPosition = 0;

    public ServerUserListDataAdapter(Context context) {
        super(context);

        // The adapter is its own click listener, so onItemClick receives every tap.
        setOnItemClickListener(this);
    }

    @Override
    public ServerUserListDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerUserListDataAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is the item count read at this moment, so all current rows share one grid
        // row; later data changes do not alter it.
        return new GridLayoutManager(context, getCount(), GridLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置条目选中监听
     */
    public void setOnServerUserListener(ServerUserListDataAdapter.OnServerUserListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener set, every tap selects directly and redraws, with no fast-click
        // filtering.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // 如果点击太快的话就不进行回调
        if (isFastClick()) {
            return;
        }

        // The selection is stored only when the listener returns true, and nothing is redrawn
        // here.
        if (mListener.setOnServerUserListener(position)) {
            mSelectedPosition = position;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final View v_line;
        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView atv_content;
        private final TextView atv_desc;

        private ViewHolder() {
            super(R.layout.layout_home_server_user_list_item);
            v_line = findViewById(R.id.v_line);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            atv_content = findViewById(R.id.atv_content);
            atv_desc = findViewById(R.id.atv_desc);
        }

        @Override
        public void onBindView(int position) {
            // The divider is hidden only on the first row. It is set visible again on the other
            // rows because holders are reused.
            if(position==0){
                v_line.setVisibility(View.GONE);
            }else{
                v_line.setVisibility(View.VISIBLE);
            }
            MyDataInfo dataInfo = getItem(position);

            mTitleView.setText(dataInfo.getTitle());
            // Example: with 120 views, the text is the service_user_num_str resource followed by
            // "120+".
            item_title.setText(getContext().getString(R.string.service_user_num_str) + dataInfo.getViews() + "+");
            atv_content.setText(dataInfo.getContent());
            // The specialty is prefixed with 擅长：. A null desc would show as the word null through
            // string concatenation.
            atv_desc.setText("擅长："+dataInfo.getDesc());

            // The portrait comes from the item's cover URL and is loaded anew on each bind.
            GlideApp.with(getContext())
                    .load(dataInfo.getCover())
                    .into(mIconView);

        }
    }

    public interface OnServerUserListener {

        /**
         * 条目点击了
         * @return 是否选中成功
         */
        boolean setOnServerUserListener(int position);
    }
}
