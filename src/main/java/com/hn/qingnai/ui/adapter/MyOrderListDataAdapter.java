/*
 * Lists shop orders. Each row shows the date, a fixed paid status, the goods name, the count, the
 * unit price, the line total, the cover image and a contact-service button. Prices come from the
 * goods record in hundredths and are shown with two decimals after dividing by 100. When no
 * OnArticleListener is set, a row click selects directly. Otherwise the click passes a fast-click
 * check and goes to that listener, and the position is stored only when it returns true.
 */
package com.hn.qingnai.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.http.glide.GlideApp;

public class MyOrderListDataAdapter extends AppAdapter<ShopOrder> implements BaseAdapter.OnItemClickListener {
    private OnArticleListener mListener;
    private int mSelectedPosition = 0;

    public MyOrderListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is getCount() as read when the layout manager is created.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }
    public void setOnArticleListener(OnArticleListener listener) {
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
        if (isFastClick()) {
            return;
        }
        // Only the stored position is updated here; rows are not redrawn.
        if(mListener.setOnArticleListener(position)){
            mSelectedPosition = position;
        }
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView aiv_img;
        private final TextView atv_date;
        private final TextView atv_order_stats;
        private final TextView atv_title;
        private final TextView tv_price;
        private final TextView atv_goods_all_num;
        private final TextView atv_goods_all_price;
        private final TextView atv_call_service;

        private final TextView atv_goods_num;
        private ViewHolder() {
            super(R.layout.my_order_list_item);
            aiv_img = (ImageView) findViewById(R.id.aiv_img);
            atv_date=(TextView)findViewById(R.id.atv_date);
            atv_order_stats=(TextView)findViewById(R.id.atv_order_stats);
            atv_title=(TextView)findViewById(R.id.atv_title);
            tv_price =(TextView)findViewById(R.id.tv_price);
            atv_goods_all_num=(TextView)findViewById(R.id.atv_goods_all_num);
            atv_goods_all_price=(TextView)findViewById(R.id.atv_goods_all_price);
            atv_call_service=(TextView)findViewById(R.id.atv_call_service);
            atv_goods_num=(TextView)findViewById(R.id.atv_goods_num);
        }

        @Override
        public void onBindView(int position) {
            ShopOrder data = getItem(position);
            int goods_num=data.getNum();
            atv_date.setText(data.getOrderDate());
            // The status text is the same fixed string for every order; no field of the order is
            // read for it.
            atv_order_stats.setText("已付款");
            atv_title.setText(data.getGoods().getName());
            // goods_num fills both the total-items line and the quantity line; for example, 3
            // gives 共3件商品 and 数量x3.
            atv_goods_all_num.setText("共"+goods_num+"件商品");
            atv_goods_num.setText("数量x"+goods_num);
            // The price is divided by 100.0 and formatted with two decimals, so a stored 1999
            // shows as 19.99.
            tv_price.setText(String.format("%.2f", data.getGoods().getPrice() / 100.0));
            // The line total is unit price times quantity before scaling: 1999 with quantity 3
            // gives 5997, shown as 合计:￥59.97.
            double goods_price=data.getGoods().getPrice()*goods_num;
            atv_goods_all_price.setText("合计:￥"+String.format("%.2f", goods_price / 100.0));
            GlideApp.with(getContext())
                    .load(data.getGoods().getCover())
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) getResources().getDimension((R.dimen.dp_6)))))
                    .into(aiv_img);
            // A new listener is set on each bind, replacing the one left from the holder's
            // previous row.
            atv_call_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter's context to be an Activity; any other context
                    // throws ClassCastException on tap.
                    QingnaiApp.getApplication().jumpSameBtn((Activity) getContext());
                }
            });
        }
    }
    public interface OnArticleListener {
        boolean setOnArticleListener(int position);
    }
}
