/*
 * Feeds a list of community posts. Each row shows the author avatar and nickname, a formatted
 * update time, a view count, content, a description, a reply preview and a grid of attached
 * images. Each row holder owns one nested ImgMsgListDataAdapter that renders the attachments and
 * opens ImagePreviewActivity on tap. The adapter is its own item click listener: with no
 * OnAllActivityListener set, a click just selects the row; otherwise fast repeat clicks are
 * dropped and the listener decides whether the selection moves. showNativeAd places a feed ad's
 * view into a container.
 */
package com.hn.qingnai.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.ui.activity.ImagePreviewActivity;
import com.hn.qingnai.utils.DateTool;
import com.hn.qingnai.utils.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {
    private OnAllActivityListener mListener;

    /**
     * Index of the selected row. setSelectedPosition redraws all rows, while a listener-approved
     * click stores it with no redraw.
     */
    private int mSelectedPosition = 0;
    public CommunityListDataAdapter(Context context) {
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
        // One span per item present when the layout manager is created, so those items share a
        // single grid row; GridLayoutManager rejects a span count below one.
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
    public void setOnAllActivityListener(OnAllActivityListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position){
        if (mListener == null) {
            // 如果没有设置监听，就直接设置选中

            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        // Only the listener path is throttled: when isFastClick() reports true, the click is
        // dropped before the listener sees it, while the branch above always selects.
        if (isFastClick()) return ;
        if (mListener.setOnAllActivityListener(position)) {
            // 如果当前监听自己处理了选中逻辑，就更新当前的选中位置
            mSelectedPosition = position;
        }
    }

    public void showNativeAd(FrameLayout nav, int ad_location, TTFeedAd nativeAd) throws Throwable {
        View adView = nativeAd.getAdView();
        if (adView != null) {
            nav.removeAllViews();
            // Android refuses to add a view that already has a parent, so a view still attached
            // elsewhere is not added and the container stays empty after the clear.
            if (adView.getParent() == null) {
                nav.addView(adView);
            }
        }
    }

    public interface OnAllActivityListener {

        /**
         * 拦截子项的点击
         *
         * @param position          当前位置
         * @return                  是否拦截子项的点击事件
         */
        boolean setOnAllActivityListener(int position);
    }
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private ImageView mIconView;
        private TextView mTitleView;
        private TextView item_title;
        private TextView atv_starts;
        private TextView atv_start_end_time;
        private TextView atv_views;
        private FrameLayout nav;
        private LinearLayout ll_title;
        private RelativeLayout rl_time;
        private TextView atv_update_time;
        private TextView atv_user_name;
        private TextView tv_reply_message;
        private TextView tv_reply_name;
        private ImageView ri_reply_avatar;
        private RecyclerView rv_imgs;
        private LinearLayout ll_reply;
        private ImgMsgListDataAdapter imgMsgListDataAdapter;
        private List<String> imgUrls;
        private GridLayoutManager  imgLayoutManager;
        ViewHolder() {
            super(R.layout.layout_home_all_community_list_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView =findViewById(R.id.item_name);
            item_title =findViewById(R.id.item_title);
            atv_starts =findViewById(R.id.atv_starts);
            atv_start_end_time =findViewById(R.id.atv_start_end_time);
            atv_views =findViewById(R.id.atv_views);
            nav =findViewById(R.id.nav);
            ll_title =findViewById(R.id.ll_title);
            rl_time =findViewById(R.id.rl_time);
            atv_update_time =findViewById(R.id.atv_update_time);
            atv_user_name =findViewById(R.id.atv_user_name);
            tv_reply_message =findViewById(R.id.tv_reply_message);
            tv_reply_name =findViewById(R.id.tv_reply_name);
            ri_reply_avatar =findViewById(R.id.ri_reply_avatar);
            rv_imgs =findViewById(R.id.rv_imgs);
            ll_reply =findViewById(R.id.ll_reply);
            imgMsgListDataAdapter = new ImgMsgListDataAdapter(getContext());
        }
        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            List<Attachments> attachments = item.getAttachments();
            // Holders are recycled, so visibility is reset on every bind: the ad container is
            // hidden, and the icon, title block and time block are shown again.
            nav.setVisibility(View.GONE);
            mIconView.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            // mTitleView and item_title are each written twice, and the later calls win, so
            // mTitleView ends up with the content and item_title with the description.
            mTitleView.setText(item.getTitle().trim());
            item_title.setText(item.getSubtitle().trim());
            DateTool.getToDayTime();
            // DateTool turns update_time into a Date, and getDay6 formats its milliseconds for
            // display.
            Date date1 = DateTool.dateToWeek3(item.getUpdate_time());
            // The status label always gets the same text, color and background, whatever the item
            // holds.
            atv_starts.setTextColor(getColor(R.color.color_333333));
            atv_starts.setBackground(getDrawable(R.drawable.bg_index_r18_g));
            atv_update_time.setText(DateTool.getDay6(date1.getTime()));
            atv_user_name.setText(item.getAuthor_nickname());
            mTitleView.setText(item.getContent());
            tv_reply_message.setText(item.getReply_message());
            tv_reply_name.setText(item.getReply_name());
            atv_starts.setText("进行中");
            atv_views.setText(""+item.getViews());
            item_title.setText(item.getDesc());

            if (ValueUtils.isListNotEmpty(attachments)){
                imgUrls = new ArrayList<>();
                // imgUrls is rebuilt from each attachment's file URL in attachment order, so its
                // indices match the positions the preview receives.
                for (Attachments attachm: attachments){
                    imgUrls.add(attachm.getFile_url());
                }

                //根据图片张数设置不同的列数
                imgLayoutManager = new GridLayoutManager(getContext(),3);
                // Three columns at height 100 is the default that stays for odd counts above one.
                // For example, with 5 images, 5%3=2 and 5%2=1, so no branch below matches.
                imgMsgListDataAdapter.setImgViewHeight(100);
                // Branches are tried in order. 6 images match %3 and get three columns at 100. 4
                // images fail %3 but match %2, giving two columns at 145. A single image gets two
                // columns at 150.
                if (attachments.size()%3 == 0){
                    imgLayoutManager =new GridLayoutManager(getContext(),3);
                    imgMsgListDataAdapter.setImgViewHeight(100);
                }else if (attachments.size()%2 == 0){
                    imgLayoutManager =new GridLayoutManager(getContext(),2);
                    imgMsgListDataAdapter.setImgViewHeight(145);
                } else if (attachments.size() == 1){
                    imgLayoutManager =new GridLayoutManager(getContext(),2);
                    imgMsgListDataAdapter.setImgViewHeight(150);
                }
                // The grid is rebuilt and the adapter reattached on each bind that has
                // attachments, so the column count follows the current item.
                rv_imgs.setLayoutManager(imgLayoutManager);
                rv_imgs.setAdapter(imgMsgListDataAdapter);
                imgMsgListDataAdapter.setData(attachments);
            }
            GlideApp.with(getContext())
                    .load(item.getReply_avatar())
                    .into(ri_reply_avatar);
            GlideApp.with(getContext())
                    .load(item.getAuthor_avatar())
                    .into(mIconView);

            // Tapping the reply block casts the holder's context to Activity and calls
            // jumpSameBtn. Any Throwable, including a failed cast, is swallowed, so the tap cannot
            // crash the list.
            ll_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        QingnaiApp.getApplication().jumpSameBtn((Activity) getContext());
                    } catch (Throwable ignored) {
                    }
                }
            });
            // The image tap listener is set only when imgUrls holds entries. It opens
            // ImagePreviewActivity with the whole URL list and the tapped index, and returns true.
            if (ValueUtils.isListNotEmpty(imgUrls)){
                imgMsgListDataAdapter.setOnAllActivityListener(new ImgMsgListDataAdapter.OnAllActivityListener() {
                    @Override
                    public boolean setOnAllActivityListener(int post)  {
                        ImagePreviewActivity.start(getContext(), imgUrls, post);
                        return true;
                    }
                });
            }

        }
    }
}
