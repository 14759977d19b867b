/*
 * Lists shop goods in a two-column staggered grid with pull-to-refresh and paged load-more. Both
 * paths go through getGoodListDataApi, whose callback closes the active refresh or load-more
 * indicator via updateListViewIsRefresh and posts updateShopListData, which replaces or appends
 * items according to listViewIsRefresh. pageNum and totalPageNum, taken from the response's
 * last_page, decide when loading stops, and a failed load-more steps pageNum back so the next
 * attempt asks for the same page. Tapping an item opens ShopDetailsActivity for the goods at that
 * position.
 */
package com.hn.qingnai.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.GoodsInfoItem;
import com.hn.qingnai.engtiy.GoodsListData;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.adapter.ShopListDataAdapter;
import com.hn.qingnai.ui.view.FullyStaggeredGridLayoutManager;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class ShopActivity extends AppActivity {
    private RecyclerView rv_shop;
    private RefreshLayout mRefreshLayout;
    private NestedScrollView nsv_data;
    private AppCompatTextView atv_call_service;

    private AppCompatTextView atv_user_name;

    private ShopListDataAdapter shopListDataAdapter;
    /**
     * Shared with the adapter through setData; a refresh replaces it with the response's own list
     * and load-more appends to that list, so click positions index the same items the adapter
     * shows.
     */
    private List<GoodsInfoItem> goodsInfoItemList = new ArrayList<>();
    /**
     * Page to request next; starts at 1 and moves forward only on a load-more.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int total = 10;
    /**
     * Copied from last_page on every response that carries data.
     */
    private int totalPageNum = 1;
    /**
     * True while a request is in flight: set in onStart and cleared on success or failure.
     */
    private boolean isLoadingData = false;
    /**
     * Chooses between a refresh (page 1, replace) and a load-more (append) for the next response;
     * set before each request.
     */
    private boolean listViewIsRefresh = true;

    private GoodsListData goodsListData;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK; if the animated launch throws, a plain
     * startActivity is used instead.
     */
    public static void start(Context mContext) {
        Intent starter = new Intent(mContext, ShopActivity.class);
        if (!(mContext instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 普通跳转
        try {
            ActivityCompat.startActivity(mContext, starter, ActivityOptionsCompat
                    .makeCustomAnimation(mContext, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
                    .toBundle());
        } catch (Throwable e) {
            mContext.startActivity(starter);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView() {
        rv_shop = findViewById(R.id.rv_shop);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        nsv_data = findViewById(R.id.nsv_data);
        atv_user_name = findViewById(R.id.atv_user_name);
        atv_call_service = findViewById(R.id.atv_call_service);
        shopListDataAdapter = new ShopListDataAdapter(this);

        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshLayout.setOnLoadMoreListener(this::loadMore);

        // Two columns laid out vertically.
        FullyStaggeredGridLayoutManager layoutManager = new FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL );
        rv_shop.setLayoutManager(layoutManager);
        // Item sizes vary with content, so fixed size is off.
        rv_shop.setHasFixedSize(false);
        // A zero change duration makes item updates redraw at once, without the change animation.
        rv_shop.getItemAnimator().setChangeDuration(0);
        rv_shop.setAdapter(shopListDataAdapter);
        initEvent();
    }

    @Override
    protected void initData() {
        atv_user_name.setText("亲爱的用户：");
        try {
            // A failure here is only logged.
            nsv_data.smoothScrollTo(0, 2);
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        try {
            // The first load uses the refresh path, so the list is replaced and finishRefresh
            // closes the indicator.
            listViewIsRefresh = true;
            pageNum = 1;
            getGoodListDataApi(pageNum);
        } catch (Throwable e) {
        }

        try {
            // Called with an empty success listener; anything it throws is rethrown as a
            // RuntimeException, unlike the swallowed errors above.
            getAppGoodsOrderRobot(new IndexDialogShowListener() {
                @Override
                public void onSucceed() {

                }
            });
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * On refresh the list becomes the response's data; on load-more only non-empty pages are
     * appended. Nothing changes when the last response had no data object.
     */
    private void updateShopListData() {
        if (ValueUtils.isNotEmpty(goodsListData)) {
            totalPageNum = goodsListData.getLast_page();
            if (listViewIsRefresh) {
                goodsInfoItemList = goodsListData.getData();
            } else if (ValueUtils.isListNotEmpty(goodsListData.getData())) {
                goodsInfoItemList.addAll(goodsListData.getData());
            }
            shopListDataAdapter.setData(goodsInfoItemList);
        }

    }

    private void initEvent() {
        atv_call_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QingnaiApp.getApplication().jumpSameBtn(ShopActivity.this);
            }
        });

        shopListDataAdapter.setOnArticleListener(new ShopListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                // Looks up the tapped goods by adapter position in the shared list and opens its
                // detail screen.
                if (ValueUtils.isListNotEmpty(goodsInfoItemList)) {
                    GoodsInfoItem goodsInfoItem = goodsInfoItemList.get(position);
                    if (ValueUtils.isNotEmpty(goodsInfoItem)) {
                        ShopDetailsActivity.start(ShopActivity.this, goodsInfoItem);
                    }
                }
                return true;
            }
        });

    }

    /**
     * 刷新
     */
    private void refresh(@NonNull RefreshLayout refreshLayout) {
        // Waits 200 ms on the layout's view, then resets to page 1 in refresh mode.
        refreshLayout.getLayout().postDelayed(() -> {
            try {
                listViewIsRefresh = true;
                pageNum = 1;
                getGoodListDataApi(pageNum);
            } catch (Throwable e) {
            }
        }, 200);
    }

    /**
     * 加载更多
     */
    private void loadMore(@NonNull RefreshLayout refreshLayout) {

        // Example: with last_page 3 and pageNum 1, calls load page 2 and then page 3; the next
        // call finds pageNum equal to totalPageNum and shows no more data without a request.
        refreshLayout.getLayout().postDelayed(() -> {
            // Set first so the response is appended and finishLoadMore, not finishRefresh, closes
            // the indicator.
            listViewIsRefresh = false;
            try {
                if (pageNum <= totalPageNum) {
                    if (pageNum == totalPageNum) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNum++;
                        getGoodListDataApi(pageNum);
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }, 100);
    }


    public void getGoodListDataApi(int pageNo) {
        EasyHttpApiManager.getInstance().getGoodListDataApi(this, new HttpCallback<HttpData<GoodsListData>>(ShopActivity.this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getGoodListDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
                isLoadingData = false;
                // Undoes the increment from loadMore so a retry asks for the same page.
                if (!listViewIsRefresh) {
                    pageNum--;
                }
                try {
                    updateListViewIsRefresh(true);
                } catch (Throwable e2) {

                }

            }

            @Override
            public void onStart(Call call) {
                Timber.i("getGoodListDataApi onStart");
                isLoadingData = true;
                try {
                    // Called as the request starts, passing false as the library's success flag to
                    // whichever indicator is active.
                    updateListViewIsRefresh(false);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onSucceed(HttpData<GoodsListData> data) {
                Timber.d("getGoodListDataApi  onSucceed" + String.valueOf(data.getData()));
                try {
                    updateListViewIsRefresh(true);
                } catch (Throwable e) {
                }
                isLoadingData = false;
                // Stored for updateShopListData, which runs from the posted runnable after this
                // callback returns.
                goodsListData = data.getData();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateGoodsView();
                    }
                });

            }
        }, pageNum);
    }
    /**
     * Closes the pull-to-refresh header in refresh mode and the load-more footer otherwise; isLoad
     * is passed through as the library's success flag.
     */
    public void updateListViewIsRefresh(boolean isLoad) throws Throwable {
        if (listViewIsRefresh) {
            mRefreshLayout.finishRefresh(isLoad);
        } else {
            mRefreshLayout.finishLoadMore(isLoad);
        }
    }

    private void updateGoodsView() {
        updateShopListData();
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
