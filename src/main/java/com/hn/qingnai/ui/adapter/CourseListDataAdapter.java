/*
 * Shows course entries in a RecyclerView grid, one card per MyDataInfo, and tracks which row is
 * selected. Clicks come back through this class's own onItemClick, because it registers itself as
 * the item click listener. When no OnCourseListener is set, a click selects the row and redraws
 * every row. When a listener is set, it decides whether the click becomes the selection. Each card
 * shows text fields from the item and a cover image loaded with Glide.
 */
package com.hn.qingnai.ui.adapter;

import android.annotation.SuppressLint;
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
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;

public class CourseListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {

    /**
     * Index of the selected row, starting at 0; it changes through setSelectedPosition, a click
     * when no listener is set, or a click the listener accepts.
     */
    private int mSelectedPosition = 0;

    /**
     * May stay null; onItemClick then skips the fast-click check and selects the clicked row
     * itself.
     */
    private OnCourseListener mListener;

    public CourseListDataAdapter(Context context) {
        super(context);
        // The adapter is its own click handler, so every item click goes through onItemClick
        // below.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is whatever getCount() returns when this layout manager is built, so
        // items are laid out across that many columns in a vertical grid.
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
        // Rebinds every visible row, because any row may depend on the new selection.
        notifyDataSetChanged();
    }

    /**
     * 设置条目选择监听
     */
    public void setOnCourseListener(OnCourseListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener there is nothing to ask, so the clicked row becomes the selection right
        // away.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // If isFastClick() reports true, the click is dropped and the listener is not called.
        if (isFastClick()) {
            return;
        }

        // Only a true return moves the selection; unlike the no-listener path, no redraw is
        // requested here.
        if (mListener.setOnCourseListener(position)) {
            mSelectedPosition = position;
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnCourseListener {

        /**
         * 选择了某个条目
         *
         * @return 是否把当前点击的条目设置为选中状态
         */
        boolean setOnCourseListener(int position);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView item_title;
        private final TextView item_name;
        private final TextView tv_desc;
        private final TextView tv_see_num;
        private final TextView tv_chapter;

        ViewHolder() {
            super(R.layout.layout_home_recycler_coursel_item);
            mIconView = findViewById(R.id.item_iv);
            item_title = findViewById(R.id.item_title);
            item_name = findViewById(R.id.item_name);
            tv_desc = findViewById(R.id.tv_desc);
            tv_see_num = findViewById(R.id.tv_see_num);
            tv_chapter = findViewById(R.id.tv_chapter);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            item_title.setText(item.getTitle());
            item_name.setText(item.getSubtitle());
            tv_desc.setText(item.getDesc());
            // Example: views 120 becomes "120人", and content 12 becomes "共12节".
            tv_see_num.setText(item.getViews() + "人");
            tv_chapter.setText("共" + item.getContent() + "节");
            // Loads the cover address into the icon view using the holder's context.
            GlideApp.with(getContext())
                    .load(item.getCover())
                    .into(mIconView);
        }
    }

}
