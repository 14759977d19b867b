/*
 * Lists the orders held in the application's MyOrderData in a single-column vertical list, and
 * shows an empty-state layout when there are none. Tapping a row sets that order's stats to 2 and
 * opens OrderInfoActivity with the "已付款订单" label.
 */
package com.hn.qingnai.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.ui.adapter.MyOrderListDataAdapter;
import com.hn.qingnai.ui.view.FullyStaggeredGridLayoutManager;
import com.hn.qingnai.utils.ValueUtils;

import java.util.List;

/**
 * description ：我的订单列表
 */
public class MyOrderListActivity extends AppActivity {
    private RecyclerView rv_order_list;
    private LinearLayout ll_not_address;
    private ShopOrder shopOrder;
    /**
     * Holds the list object taken from the application, so changes made through it, such as
     * setStats, affect the stored orders.
     */
    private List<ShopOrder> shopOrderList;
    private MyOrderListDataAdapter orderListDataAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyOrderListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent,
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable error) {
            context.startActivity(intent);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void initView() {
        rv_order_list = findViewById(R.id.rv_order_list);
        ll_not_address = findViewById(R.id.ll_not_address);
        orderListDataAdapter = new MyOrderListDataAdapter(this);
        // A span count of 1 with vertical orientation gives one column of rows.
        FullyStaggeredGridLayoutManager layoutManager = new FullyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv_order_list.setLayoutManager(layoutManager);
        rv_order_list.setAdapter(orderListDataAdapter);
        initEvent();
    }

    private void initEvent() {
        orderListDataAdapter.setOnArticleListener(new MyOrderListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                // position indexes shopOrderList directly, so the adapter must hold this same list
                // in the same order. The listener returns true whether or not a row was opened.
                if (ValueUtils.isListNotEmpty(shopOrderList)) {
                    shopOrder = shopOrderList.get(position);
                    shopOrder.setStats(2);
                    OrderInfoActivity.start(MyOrderListActivity.this, shopOrder, "已付款订单");
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        setViewData();
    }

    private void setViewData() {
        // Read only when setViewData runs, which here happens from initData. Orders added while
        // this screen stays open are not picked up.
        shopOrderList = QingnaiApp.getApplication().getMyOrder().getOrderList();
        if (ValueUtils.isListNotEmpty(shopOrderList)) {
            ll_not_address.setVisibility(View.GONE);
        } else {
            // Shown when the list is null or empty.
            ll_not_address.setVisibility(View.VISIBLE);
        }
        // The adapter gets the list even when it is null or empty.
        orderListDataAdapter.setData(shopOrderList);
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }


}
