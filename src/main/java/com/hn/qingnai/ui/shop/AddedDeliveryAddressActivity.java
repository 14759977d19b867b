/*
 * Lets the user enter or edit a delivery address, and saves, updates or deletes it on the server.
 * When started with an addressPosition extra, initData takes that entry from the app-wide cached
 * address list and fills the form; otherwise the form starts blank. To fill the form, it splits
 * the single stored address string into a region prefix and the detail text. The save button
 * checks the fields, then calls addAddress or updateAddress depending on whether an id was loaded.
 * Each successful request posts an address-list update event and then closes the screen, so the
 * list screen reloads.
 */
package com.hn.qingnai.ui.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.UpdateAddressListEvent;
import com.hn.qingnai.http.api.AddAddressDataApi;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.ui.dialog.AddressDialog;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * description: 添加收货地址
 */
public class AddedDeliveryAddressActivity extends AppActivity {

    /**
     * Opens the screen without an addressPosition extra, so initData leaves the form blank and
     * saving creates a new address. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start
     * an Activity. If the custom enter animation cannot be applied, the catch falls back to a
     * plain start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddedDeliveryAddressActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            @SuppressLint("ResourceType") ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter,
                    R.anim.picture_anim_fade_in);
            ActivityCompat.startActivity(context, intent, compat.toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen in edit mode. addressPosition is an index into the list held by
     * QingnaiApp.getAddressItemList, and initData reads that entry with it, so it must be within
     * the list.
     */
    public static void start(Context context,int addressPosition) {
        Intent intent = new Intent(context, AddedDeliveryAddressActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("addressPosition",addressPosition);
        try {
            @SuppressLint("ResourceType") ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.picture_anim_enter,
                    R.anim.picture_anim_fade_in);
            ActivityCompat.startActivity(context, intent, compat.toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    /**
     * Toggled by the default-address icon. Save requests send it as 1 when true and 2 when false.
     */
    private boolean isDefault = false;
    private int addressPosition = -1;
    private ImageView iv_default_address;
    private LinearLayout ll_save_address;
    private LinearLayout ll_del_address;
    private LinearLayout lll_regional_select;
    private AppCompatTextView atv_regional_select;
    private AppCompatEditText aet_name;
    private AppCompatEditText aet_phone;
    private AppCompatEditText aet_detailedAddress;
    private String name;
    private String phone;
    /**
     * Province, city and area joined with no separator. It is set by the region dialog or parsed
     * back from a stored address, and it is saved as the leading part of the address string.
     */
    private String regionalSelect;
    private String detailedAddress;
    /**
     * Server id of the address being edited. It stays -1 for a new address, and only a value above
     * 0 makes save call updateAddress instead of addAddress.
     */
    private int address_id = -1;

    @Override
    public void onLeftClick(View v) {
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
        return R.layout.activity_added_delivery_address;
    }

    @Override
    protected void initView() {
        iv_default_address = findViewById(R.id.iv_default_address);
        ll_save_address = findViewById(R.id.ll_save_address);
        ll_del_address = findViewById(R.id.ll_del_address);
        lll_regional_select = findViewById(R.id.lll_regional_select);
        atv_regional_select = findViewById(R.id.atv_regional_select);
        aet_name = findViewById(R.id.aet_name);
        aet_phone = findViewById(R.id.aet_phone);
        aet_detailedAddress = findViewById(R.id.aet_detailedAddress);
        initEvent();
    }

    private void initEvent() {
        lll_regional_select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Drops the tap when isFastClick reports a rapid repeat.
                if(isFastClick()){
                    return;
                }
                new AddressDialog.Builder(AddedDeliveryAddressActivity.this)
                        .setTitle(getString(R.string.address_title))
                        .setListener(new AddressDialog.OnListener() {

                            @Override
                            public void onSelected(BaseDialog dialog, String province, String city, String area) {
                                // Example: province P, city C and area A give "PCA".
                                // getRegionalSelect later matches this same concatenation against
                                // stored addresses.
                                regionalSelect = province + city + area;
                                atv_regional_select.setText(regionalSelect);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                toast("取消了");

                            }
                        })
                        .show();
            }
        });

        iv_default_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                hideKeyboard(iv_default_address);
                if (isDefault) {
                    isDefault = false;
                    iv_default_address.setImageDrawable(getDrawable(R.mipmap.ic_unselect_type_2));
                } else {
                    isDefault = true;
                    iv_default_address.setImageDrawable(getDrawable(R.mipmap.ic_select_type_2));
                }
            }
        });

        ll_save_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The fields are read and trimmed only at save time, so a field holding only
                // spaces counts as empty.
                name = aet_name.getText().toString().trim();
                phone = aet_phone.getText().toString().trim();
                detailedAddress = aet_detailedAddress.getText().toString().trim();

                if(ValueUtils.isStrEmpty(name)){
                    toast("收货人不能为空！");
                    return;
                }
                // Rejects an empty number or one longer than 11 characters. Both cases show the
                // same empty-number message.
                if(ValueUtils.isStrEmpty(phone) | phone.length()>11){
                    toast("手机号不能为空！");
                    return;
                }
                if(ValueUtils.isStrEmpty(regionalSelect)){
                    toast("请选择所在地区！");
                    return;
                }
                if(ValueUtils.isStrEmpty(detailedAddress)){
                    toast("详细地址不能为空！！");
                    return;
                }
                // Region and detail are joined into one address string. For example, region "PCA"
                // plus "No.5 Road" gives "PCANo.5 Road", which initData splits apart again on
                // edit.
                int uid = QingnaiApp.getApplication().getUid();
                if(address_id>0){
                    updateAddress(address_id,name,phone,regionalSelect+detailedAddress,isDefault?1:2, uid);
                }else{
                    addAddress(name,phone,regionalSelect+detailedAddress,isDefault?1:2, uid);
                }
            }
        });


        ll_del_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Deletes by the id that initData loaded from the cached entry.
                deleteAddress(address_id);
            }
        });
    }

    /**
     * 添加地址
     */
    private void addAddress(String name, String telephone,String address,int defaults,int user_id){
        // On success, the server message is shown, the loading dialog is closed, and the
        // list-update event is posted before the screen finishes. On failure, only the dialog is
        // closed and the form stays open for another try.
        EasyHttpApiManager.getInstance().addAddressDataApi(this,new HttpCallback<HttpData<AddAddressDataApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("addAddressDataApi onStart");
                showDialog2();
            }

            @Override
            public void onSucceed(HttpData<AddAddressDataApi.Bean> data) {
                Timber.d("addAddressDataApi  onSucceed" + data.getData());
                toast(data.getMsg());
                hideDialog();
                updateListAndFinish();
            }

            @Override
            public void onFail(Exception e) {
                Timber.e("addAddressDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
            }
        },name,telephone,address,defaults,user_id);
    }

    /**
     * 修改地址
     */
    private void updateAddress(int address_id,String name, String telephone,String address,int defaults,int user_id){
        // Follows the same flow as addAddress but sends address_id first. The toast and finish run
        // 10 ms later through a Handler on the current thread's looper, after the loading dialog
        // is hidden.
        EasyHttpApiManager.getInstance().updateAddressDataApi(this,new HttpCallback<HttpData<AddAddressDataApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("updateAddressDataApi onStart");
                showDialog2();
            }

            @Override
            public void onSucceed(HttpData<AddAddressDataApi.Bean> data) {
                Timber.d("updateAddressDataApi  onSucceed" + data.getData());
                hideDialog();
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        toast(data.getMsg());
                        updateListAndFinish();
                    }

                }, 10);

            }

            @Override
            public void onFail(Exception e) {
                Timber.e("updateAddressDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
            }
        },address_id,name,telephone,address,defaults,user_id);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(int address_id){
        // Posts the same list-update event as save, so the list screen refetches after a delete.
        EasyHttpApiManager.getInstance().deleteAddressDataApi(this,new HttpCallback<HttpData<AddAddressDataApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("deleteAddressDataApi onStart");
                showDialog2();
            }

            @Override
            public void onSucceed(HttpData<AddAddressDataApi.Bean> data) {
                Timber.d("deleteAddressDataApi  onSucceed" + data.getData());
                hideDialog();
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        toast(data.getMsg());
                        updateListAndFinish();
                    }

                }, 10);

            }

            @Override
            public void onFail(Exception e) {
                Timber.e("deleteAddressDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
            }
        },address_id);
    }

    /**
     * 地址开头的所在地区（地区选择里的省市区），没有时为空
     */
    private String getRegionalSelect(String address){
        // Scans every province, city and area in the region data that AddressDialog loads,
        // building each full region name and returning the first one the address starts with.
        // Example: province P, city C and area A against "PCANo.5 Road" returns "PCA". Missing
        // city or area arrays are skipped. If nothing matches, the empty string is returned, so
        // the caller keeps the whole address as detail.
        JSONArray provinces = AddressDialog.Builder.loadRegions(this);
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.optJSONObject(i);
            JSONArray cities = province.optJSONArray("city");
            for (int j = 0; cities != null && j < cities.length(); j++) {
                JSONObject city = cities.optJSONObject(j);
                JSONArray areas = city.optJSONArray("area");
                for (int k = 0; areas != null && k < areas.length(); k++) {
                    String regional = province.optString("name") + city.optString("name") + areas.optString(k);
                    if (address.startsWith(regional)) {
                        return regional;
                    }
                }
            }
        }
        return "";
    }

    private void updateListAndFinish(){
        // AddressManageActivity observes this key and refetches its list. The event is posted
        // before finish, so the reload starts as this screen closes.
        LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_LIST_EVENT).post(new UpdateAddressListEvent());
        finish();
    }

    @Override
    protected void initData() {
        // -1 means no position extra was passed, which is add mode.
        addressPosition = getIntent().getIntExtra("addressPosition",-1);
        if(addressPosition>=0){
            List<AddressItem> addressItemList = QingnaiApp.getApplication().getAddressItemList();
            // The delete button is made visible only in this branch. With an empty cached list
            // nothing is filled in.
            if(ValueUtils.isListNotEmpty(addressItemList)){
                ll_del_address.setVisibility(View.VISIBLE);
                AddressItem addressItem = addressItemList.get(addressPosition);
                isDefault = addressItem.getDefaults()==1;
                name = addressItem.getName();
                phone = addressItem.getTelephone();
                regionalSelect = getRegionalSelect(addressItem.getAddress());
                // Strips the matched region prefix. With an empty prefix, the whole address
                // becomes the detail text.
                detailedAddress = addressItem.getAddress().substring(regionalSelect.length());
                aet_name.setText(name);
                aet_phone.setText(phone);
                aet_detailedAddress.setText(detailedAddress);
                atv_regional_select.setText(regionalSelect);
                address_id = addressItem.getId();
                if (isDefault) {
                    iv_default_address.setImageDrawable(getDrawable(R.mipmap.ic_select_type_2));
                } else {
                    iv_default_address.setImageDrawable(getDrawable(R.mipmap.ic_unselect_type_2));
                }
            }

        }
    }
}
