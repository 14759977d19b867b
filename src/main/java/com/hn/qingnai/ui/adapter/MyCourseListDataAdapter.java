/*
 * Lists courses; each row shows a title, an optional name, a view count and an icon drawable. When
 * no OnCourseListener is set, a click selects the row directly. Otherwise, after a fast-click
 * check, the listener is asked, and the position is stored only when it returns true. Row binding
 * never reads the selected position, so it matters only to callers of getSelectedPosition.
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
import com.hn.qingnai.engtiy.CourseListItem;
import com.hn.qingnai.utils.ValueUtils;

public class MyCourseListDataAdapter extends AppAdapter<CourseListItem> implements BaseAdapter.OnItemClickListener {

    private OnCourseListener mListener;

    private int mSelectedPosition = 0;

    public MyCourseListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count comes from getCount() at the time the layout manager is created.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnCourseListener(OnCourseListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mListener == null) {
            // 设置单选
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // Clicks rejected by isFastClick never reach the listener.
        if (isFastClick()) {
            return;
        }

        // On true only the stored position changes; no redraw is requested.
        if(mListener.setOnCourseListener(position)){
            mSelectedPosition = position;
        }

    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mIconView;
        private final TextView item_see_num;
        private final TextView item_name;
        private final TextView item_title;
        private ViewHolder() {
            super(R.layout.layout_course_list_item);
            mIconView = (ImageView) findViewById(R.id.item_iv);
            item_see_num=(TextView)findViewById(R.id.item_see_num);
            item_name=(TextView)findViewById(R.id.item_name);
            item_title=(TextView)findViewById(R.id.item_title);
        }

        @Override
        public void onBindView(int position) {
            CourseListItem data = getItem(position);

            item_title.setText(data.getTitle());
            item_name.setText(data.getName());
            // The name view is hidden when ValueUtils.isStrEmpty reports the name empty and shown
            // otherwise. The else branch is needed because holders are reused and may still be
            // hidden from an earlier row.
            if (ValueUtils.isStrEmpty(data.getName())){
                item_name.setVisibility(View.GONE);
            }else{
                item_name.setVisibility(View.VISIBLE);
            }
            // The count follows the label 浏览量：, so a count of 12 shows as 浏览量：12.
            item_see_num.setText("浏览量："+data.getSeeNum());
            mIconView.setImageDrawable(getDrawable(data.getDrawable()));
        }
    }
    public interface OnCourseListener {
        boolean setOnCourseListener(int position);
    }
}
