/*
 * Shows the user's delivery addresses, lets them pick one or open the edit screen, and reloads
 * when an edit screen reports a change. getAddressListData fetches the list for the current uid
 * and stores it both in the addressItemList field and in QingnaiApp. It then refreshes the adapter
 * and the empty-state views. A lifecycle-bound LiveEventBus observer on the address-list key
 * triggers that reload. Picking an item, pressing back or tapping the left title button posts an
 * address-selection event before finishing.
 */
package com.hn.qingnai.ui.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.UpdateAddressEvent;
import com.hn.qingnai.engtiy.UpdateAddressListEvent;
import com.hn.qingnai.http.model.HttpListData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.adapter.AddressListDataAdapter;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * description: 地址管理
 */
public class AddressManageActivity extends AppActivity {

    /**
     * Holds the last list from the server and is also written to QingnaiApp, so
     * AddedDeliveryAddressActivity can read entries by position. It is null until the first fetch
     * succeeds.
     */
    private List<AddressItem> addressItemList;

    public static void start(Context context) {
        Intent intent = new Intent(context,AddressManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            @SuppressLint("ResourceType") ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter,
                    R.anim.picture_anim_fade_in);
            ActivityCompat.startActivity(context,intent, compat.toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onLeftClick(View v) {
        // Notifies observers of the selection key before closing, the same as the back key in
        // onKeyDown.
        LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_EVENT).post(new UpdateAddressEvent());
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manage;
    }

    private RecyclerView rv_address;
    private LinearLayout ll_add_address;
    private LinearLayout ll_not_address;

    private AddressListDataAdapter addressListDataAdapter;

    @Override
    protected void initView() {
        // The observer is tied to this Activity's lifecycle, so it stops receiving events once the
        // screen is destroyed.
        initLiveEventBus();
        ll_add_address = findViewById(R.id.ll_add_address);
        ll_not_address = findViewById(R.id.ll_not_address);
        rv_address = findViewById(R.id.rv_address);
        addressListDataAdapter = new AddressListDataAdapter(this);
        // A span count of one gives a single-column list.
        GridLayoutManager mgr = new GridLayoutManager(this, 1);
        rv_address.setLayoutManager(mgr);
        rv_address.setAdapter(addressListDataAdapter);

        initEvent();
    }

    private void initEvent() {
        ll_add_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(isFastClick()){
                    return;
                }
                AddedDeliveryAddressActivity.start(AddressManageActivity.this);
            }
        });

        addressListDataAdapter.setOnArticleListener(new AddressListDataAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                // Clears every item's select flag and marks only the tapped one. It then stores
                // the list in QingnaiApp so the chosen address is still available after this
                // screen finishes.
                for(AddressItem addressItem:addressItemList){
                    addressItem.setSelect(false);
                }
                addressItemList.get(position).setSelect(true);
                addressListDataAdapter.setData(addressItemList);
                QingnaiApp.getApplication().setAddressItemList(addressItemList);
                LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_EVENT).post(new UpdateAddressEvent());
                finish();
                return true;
            }

            @Override
            public boolean editArticleListener(int position) {
                // Passes the tapped position, which the edit screen uses as an index into the
                // cached list.
                AddedDeliveryAddressActivity.start(AddressManageActivity.this,position);
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the check below uses the list cached from an earlier
        // fetch to show the list at once. The empty state is set later by updateAddressListEvent.
        getAddressListData();
        if(ValueUtils.isListNotEmpty(QingnaiApp.getApplication().getAddressItemList())){
            ll_not_address.setVisibility(View.GONE);
            rv_address.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 获取地址列表数据
     */
    public void getAddressListData(){
        int uid = QingnaiApp.getApplication().getUid();
        EasyHttpApiManager.getInstance().getAddressListDataApi(this, new HttpCallback<HttpListData<AddressItem>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("getAddressListData onStart");
            }

            @Override
            public void onSucceed(HttpListData<AddressItem> data) {
                Timber.d("getAddressListData  onSucceed" + data.getData());
                addressItemList= data.getData();
                QingnaiApp.getApplication().setAddressItemList(addressItemList);

                // The adapter and visibility updates run 1 ms later through a Handler on the
                // current thread's looper.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        updateAddressListEvent();

                    }

                }, 1);

            }

            @Override
            public void onFail(Exception e) {
                Timber.e("getAddressListData %s - onFail", ExceptionTool.getExceptionDetail(e));

            }
        },uid);
    }

    /**
     * 监听地址列表更新事件
     */
    public void initLiveEventBus(){

        LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_LIST_EVENT, UpdateAddressListEvent.class).observe(this, new Observer<UpdateAddressListEvent>() {
            @Override
            public void onChanged(UpdateAddressListEvent event) {
                // Reloads only when the event is not empty.
                if (ValueUtils.isNotEmpty(event)) {
                    getAddressListData();
                }
            }
        });
    }

    /**
     * Switches between the list and the empty-state layout based on the latest fetched list,
     * showing the empty state for a null or empty list.
     */
    private void updateAddressListEvent(){
        addressListDataAdapter.setData(addressItemList);
        if(ValueUtils.isListNotEmpty(addressItemList)){
            ll_not_address.setVisibility(View.GONE);
            rv_address.setVisibility(View.VISIBLE);
        }else{
            ll_not_address.setVisibility(View.VISIBLE);
            rv_address.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the selection event and finishes, then returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_EVENT).post(new UpdateAddressEvent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
