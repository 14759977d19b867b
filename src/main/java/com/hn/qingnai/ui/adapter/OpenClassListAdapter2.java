/*
 * Feeds a cover-flow widget from a list of class items. getView inflates an empty image layout for
 * a slot, and getData then fills that slot's image with the item's cover, loaded by Glide. The
 * list is held by reference, so later changes to it show through here.
 */
package com.hn.qingnai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hn.qingnai.R;
import com.hn.qingnai.engtiy.ClassListItem;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ValueUtils;
import com.xuexiang.xui.XUI;

import java.util.List;

public class OpenClassListAdapter2 implements ICoverFlowAdapter {

    private List<ClassListItem> imageList;

    //初始化数据
    public OpenClassListAdapter2(List<ClassListItem> imageList) {
        this.imageList = imageList;
    }

    //这里返回所要展示的数据的数量
    public int getCount() {
        return imageList.size();
    }

    //这里返回当前position的数据
    public Object getItem(int i) {
        return imageList.get(i);
    }

    //返回当前id
    public long getItemId(int i) {
        // Narrows the boxed Id to int before widening it to long, so ids keep only their int
        // range.
        return imageList.get(i).getId().intValue();
    }

    //这里加载item布局文件
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any passed-in view is never reused, so each call inflates a fresh layout. It is not
        // attached here, so the caller must add it.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_image, viewGroup, false);
    }

    //绑定当前条目的图片
    public void getData(View rootView, int i) {
        if (ValueUtils.isListNotEmpty(imageList)) {
            ImageView mImageView = rootView.findViewById(R.id.imageView);

            if (ValueUtils.isListNotEmpty(imageList)) {
                // The non-empty check does not bound i, so the index must already be valid for
                // this list.
                ClassListItem classListItem = imageList.get(i);
                GlideApp.with(XUI.getContext())
                        .load(classListItem.getCover())
                        .into(mImageView);
            }
        }
    }
}
