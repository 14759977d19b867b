/*
 * Shows a confirmation screen for buying one product and runs its payment through WeChat Pay. The
 * ShopOrder passed under the "data" extra fills the price, quantity, title and cover, while the
 * delivery address is read from the application object and reread whenever an address-update event
 * arrives on LiveEventBus. The first tap on the order button requests server order and payment
 * data and caches it in dataData, then a bottom dialog hands that data to WxPay; later taps reuse
 * the cached data. The WeChat result arrives as another LiveEventBus event, which reports a status
 * to the server through updateOrderDataApi and, on success, puts the order at the front of the
 * app-wide order list before opening the order list screen.
 */
package com.hn.qingnai.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseDialog;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.AppGoodsOrderWebHookMsg;
import com.hn.qingnai.engtiy.MyOrderData;
import com.hn.qingnai.engtiy.OrderInfo;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.engtiy.UpdateAddressEvent;
import com.hn.qingnai.engtiy.WXPayEvent;
import com.hn.qingnai.http.api.AppGoodsOrderWebHookDataApi;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.pay.WxPay;
import com.hn.qingnai.utils.DateTool;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Date;

import okhttp3.Call;

import timber.log.Timber;

/**
 * description ：商品确认订单
 */
public class ConfirmOrderActivity extends AppActivity {
    /**
     * Read from the launch intent in initData, then given the address, server order info, an order
     * id and an order date before being passed to other screens or stored in the app-wide order
     * list.
     */
    private ShopOrder shopOrder;
    private AddressItem address;
    /**
     * Server order and payment data from getPayDataApi, null until the first successful request.
     * Whether it is set decides if the order button requests again or goes straight to the pay
     * dialog, and whether leaving reports status -1.
     */
    private OrderInfo dataData;
    /**
     * Copied from shopOrder in setViewData; num also multiplies the unit price into allPrice.
     */
    private int goods_id, num;
    private int address_id;
    /**
     * Unit price times quantity. Every display divides it by 100 and formats it with two decimals.
     */
    private double allPrice;
    /**
     * note is reread from the input on each order tap. webHookUrl comes from the stored app
     * config, or is fetched in initData when that config is empty.
     */
    private String note = "", webHookUrl = "";
    private AppCompatTextView tv_price, atv_all_price, atv_goods_num, tv_amount_payable, atv_go_order;
    private AppCompatEditText aet_note;
    private LinearLayout ll_select_address, ll_address;
    private AppCompatTextView atv_name, atv_phone, atv_detailed_address;
    private AppCompatTextView atv_address_edit;
    private AppCompatTextView atv_title;
    private AppCompatImageView aiv_cover;

    /**
     * Starts the screen without an order extra, so initData gets a null shopOrder and setViewData
     * leaves the product views and address untouched.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        // A non-activity context has no task to put the activity in, so the new-task flag is
        // needed there.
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

    public static void start(Context context, ShopOrder shopOrder) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The order must be Serializable, because initData reads it back with
        // getSerializableExtra.
        intent.putExtra("data", shopOrder);
        try {
            ActivityCompat.startActivity(context, intent,
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable error) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * The observers are registered first, and the view lookups follow; setViewData in initData
     * writes to these views, so they must be found before it runs.
     */
    @Override
    protected void initView() {
        initLiveEventBus();
        tv_price = findViewById(R.id.tv_price);
        atv_all_price = findViewById(R.id.atv_all_price);
        atv_goods_num = findViewById(R.id.atv_goods_num);
        tv_amount_payable = findViewById(R.id.tv_amount_payable);
        atv_go_order = findViewById(R.id.atv_go_order);
        ll_select_address = findViewById(R.id.ll_select_address);
        ll_address = findViewById(R.id.ll_address);
        atv_name = findViewById(R.id.atv_name);
        atv_phone = findViewById(R.id.atv_phone);
        atv_detailed_address = findViewById(R.id.atv_detailed_address);
        atv_address_edit = findViewById(R.id.atv_address_edit);
        atv_title = findViewById(R.id.atv_title);
        aiv_cover = findViewById(R.id.aiv_cover);
        aet_note = findViewById(R.id.aet_note);
        initEvent();
    }

    private void initEvent() {
        // Both address entries open the address manager without waiting for a result; this screen
        // refreshes only when the address-update event arrives.
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so two manager screens are not opened.
                if (isFastClick()) {
                    return;
                }
                AddressManageActivity.start(ConfirmOrderActivity.this);
            }
        });
        atv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                AddressManageActivity.start(ConfirmOrderActivity.this);
            }
        });
        atv_go_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is taken at tap time; an empty value after trimming is set to "" so an
                // empty string is sent.
                note = aet_note.getText().toString().trim();
                if (ValueUtils.isEmpty(address)) {
                    toast("收货地址不能为空！");
                    return;
                }
                if (ValueUtils.isStrEmpty(note)) {
                    note = "";
                }
                // Once a server order exists, further taps reopen the pay dialog for that same
                // order; the current note and address are not sent again.
                if (ValueUtils.isNotEmpty(dataData)) {
                    showPayDialog();
                } else {
                    getPayDataApi(goods_id, address.getId(), note, num);
                }
            }
        });
    }

    /**
     * Requests order and payment data for the current user id with the given goods, address, note
     * and quantity. The parameters shadow the fields of the same names.
     */
    public void getPayDataApi(int goods_id, int address_id, String note, int num) {
        EasyHttpApiManager.getInstance().getPayDataApi(this, new HttpCallback<HttpData<OrderInfo>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("getDrainageConfig onStart");
                // The progress dialog stays up until onSucceed or onFail hides it.
                showDialog2();
            }

            @Override
            public void onSucceed(HttpData<OrderInfo> result) {
                Timber.d("getDrainageConfig  onSucceed" + result.getData());
                hideDialog();
                dataData = result.getData();
                // The pay dialog opens 100 ms after the progress dialog is hidden. Just before it
                // opens, the order id on shopOrder is set to a fixed prefix followed by the
                // current time in milliseconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shopOrder.setOrderId("DS26547" + System.currentTimeMillis());
                        showPayDialog();
                    }
                }, 100);
            }

            @Override
            public void onFail(Exception e) {
                // On failure only the progress dialog is closed; dataData keeps its earlier value,
                // so if it is still null the next tap requests again.
                Timber.e("getDrainageConfig %s - onFail", ExceptionTool.getExceptionDetail(e));
                hideDialog();
            }
        }, QingnaiApp.getApplication().getUid(), goods_id, address_id, note, num);
    }

    /**
     * Bottom pay dialog that back and outside taps cannot cancel, so it closes only through the
     * exit icon or the pay button. The key listener returns false and leaves key handling to the
     * dialog's default.
     */
    private void showPayDialog() {
        final BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                .setContentView(R.layout.shop_pay_dialog)                // 设置 Dialog 布局
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)                    // 设置 Dialog 动画
                .setOnKeyListener((dialog, event) -> {
                    //  处理返回键
                    return false;
                });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
        AppCompatButton btn_dialog_custom_ok = builder.getContentView().findViewById(R.id.btn_dialog_custom_ok);
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatTextView tv_price = builder.getContentView().findViewById(R.id.tv_price);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // WxPay is posted rather than called in place, so it runs after this click handler returns
        // and the dismiss has been issued.
        btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WxPay.toWXPay(dataData);
                    }
                });
            }
        });
        // The local tv_price belongs to the dialog and shadows the field; it uses the same
        // divide-by-100, two-decimal format, e.g. 3980 becomes "39.80".
        tv_price.setText(String.format("%.2f", allPrice / 100));
    }


    /**
     * Dialog for an order left unpaid. The exit icon and the exit button each report status 1 for
     * the server order and, when that call succeeds, open OrderInfoActivity with the address and
     * order info attached. The ok button starts WeChat payment again with the cached data.
     */
    public void umOrderPay() {
        final BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                .setContentView(R.layout.shop_unpay_dialog)                // 设置 Dialog 布局
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)                    // 设置 Dialog 动画
                .setOnKeyListener((dialog, event) -> {
                    //  处理返回键
                    return false;
                });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        AppCompatTextView atv_msg = builder.getContentView().findViewById(R.id.atv_msg);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getResources().getString(R.string.nu_pay_msg_str));
        // The span covers characters 13 to 16 of the resource string (end index 17 is exclusive),
        // so that string must be at least 17 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        atv_msg.setText(spannableString);
        builder.show();

        AppCompatButton btn_dialog_custom_ok = builder.getContentView().findViewById(R.id.btn_dialog_custom_ok);
        AppCompatTextView btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // If dataData is null, getOrder_id throws and the catch drops the error, so the
                // dialog simply closes.
                try {
                    updateOrderDataApi(dataData.getOrder_id(), 1, new PayStatsListener() {
                        @Override
                        public void paySuccess() {
                            shopOrder.setAddress(address);
                            shopOrder.setOrderInfo(dataData);
                            OrderInfoActivity.start(ConfirmOrderActivity.this, shopOrder);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } catch (Throwable error) {
                }
            }
        });
        btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the fast-click check, so it closes even when the
                // tap is ignored as a repeat.
                builder.dismiss();
                if (isFastClick()) {
                    return;
                }
                try {
                    updateOrderDataApi(dataData.getOrder_id(), 1, new PayStatsListener() {
                        @Override
                        public void paySuccess() {
                            shopOrder.setAddress(address);
                            shopOrder.setOrderInfo(dataData);
                            OrderInfoActivity.start(ConfirmOrderActivity.this, shopOrder);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } catch (Throwable error) {
                }
            }
        });
        btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (isFastClick()) {
                    return;
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WxPay.toWXPay(dataData);
                    }
                });
            }
        });
    }


    /**
     * Reads the order and fills the views, then loads the stored robot URL. When that is empty, it
     * fetches the config and rereads the URL in the success callback.
     */
    @Override
    protected void initData() {
        shopOrder = (ShopOrder) getIntent().getSerializableExtra("data");
        setViewData();
        webHookUrl = KeyValueManager.getInstance().getAppConfig(Constants.SP_APP_GOODS_ORDER_ROBOT_URL);
        if (ValueUtils.isStrEmpty(webHookUrl)) {
            try {
                getAppGoodsOrderRobot(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {
                        webHookUrl = KeyValueManager.getInstance().getAppConfig(Constants.SP_APP_GOODS_ORDER_ROBOT_URL);
                    }
                });
            } catch (Throwable error) {
                // Any error thrown while starting the config request leaves initData as an
                // unchecked exception.
                throw new RuntimeException(error);
            }
        }
    }

    private void setViewData() {
        // With no order, all of this is skipped, including the first address refresh.
        if (ValueUtils.isNotEmpty(shopOrder)) {
            updateAddressEvent();
            goods_id = shopOrder.getGoods().getId();
            String goodsName = shopOrder.getGoods().getName();
            num = shopOrder.getNum();
            // Example: unit price 1990 and quantity 2 give 3980, shown as "39.80" in all three
            // price views.
            allPrice = shopOrder.getGoods().getPrice() * num;
            tv_price.setText(String.format("%.2f", allPrice / 100));
            atv_all_price.setText(String.format("%.2f", allPrice / 100));
            tv_amount_payable.setText(String.format("%.2f", allPrice / 100));
            atv_goods_num.setText("数量x" + num);
            atv_title.setText(goodsName);
            // The cover is center-cropped and then given corners rounded by the dp_6 dimension, in
            // that order.
            GlideApp.with(getContext()).load(shopOrder.getGoods().getCover()).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6)))).into(aiv_cover);
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    /**
     * Title-bar back. Once a server order exists, it reports status -1 and finishes whether that
     * call succeeds or fails. If the call itself throws, it finishes at once.
     */
    @Override
    public void onLeftClick(View view) {
        if (ValueUtils.isNotEmpty(dataData)) {
            try {
                updateOrderDataApi(dataData.getOrder_id(), -1, new PayStatsListener() {
                    @Override
                    public void paySuccess() {
                        finish();
                    }

                    @Override
                    public void onFail() {
                        finish();

                    }
                });
            } catch (Throwable error) {
                finish();
            }
        } else {
            finish();
        }
    }


    public void initLiveEventBus() {
        // The event's contents are not used; a non-null event only triggers a reread of the
        // address from the application object.
        LiveEventBus.get(Constants.SP_UPDATE_ADDRESS_EVENT, UpdateAddressEvent.class).observe(this, new Observer<UpdateAddressEvent>() {
            @Override
            public void onChanged(UpdateAddressEvent event) {
                if (ValueUtils.isNotEmpty(event)) {
                    updateAddressEvent();
                }
            }
        });
        // 订阅微信支付结果
        LiveEventBus.get(Constants.SP_WX_PAY_EVENT, WXPayEvent.class).observe(this, new Observer<WXPayEvent>() {
            @Override
            public void onChanged(WXPayEvent o) {
                if (ValueUtils.isNotEmpty(o)) {
                    try {
                        // Any error from handling the payment result is logged here, so it does
                        // not escape the observer.
                        getWXPayEvent(o);
                    } catch (Throwable error) {
                        Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(error));
                    }
                }
            }
        });
    }

    /**
     * Maps the WeChat result code to an order status: -2 (cancelled) and -1 (failed) both report 1
     * and ignore the outcome; 0 reports 2 and records the order. Any other code is ignored. If
     * dataData is null, each branch throws inside its try and the error is dropped.
     */
    private void getWXPayEvent(WXPayEvent event) {
        switch (event.getErrCode()) {
            case -2:
                Timber.d("支付取消");
                try {
                    updateOrderDataApi(dataData.getOrder_id(), 1, new PayStatsListener() {
                        @Override
                        public void paySuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                } catch (Throwable error) {
                }
                break;
            case -1:
                Timber.d("支付失败");
                try {
                    updateOrderDataApi(dataData.getOrder_id(), 1, new PayStatsListener() {
                        @Override
                        public void paySuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                } catch (Throwable error) {
                }
                break;
            case 0:
                toast("支付成功");
                try {
                    // Only after the server accepts status 2 is the order stamped with the
                    // address, order info and current date, then stored in the app-wide list.
                    updateOrderDataApi(dataData.getOrder_id(), 2, new PayStatsListener() {
                        @Override
                        public void paySuccess() {
                            MyOrderData myOrder = QingnaiApp.getApplication().getMyOrder();
                            String yearSeconds = DateTool.getYearSeconds(new Date().getTime());
                            shopOrder.setAddress(address);
                            shopOrder.setOrderInfo(dataData);
                            shopOrder.setOrderDate(yearSeconds);
                            // Index 0 puts the newest order first; the stored list must be
                            // non-null and mutable.
                            myOrder.getOrderList().add(0, shopOrder);
                            QingnaiApp.getApplication().setMyOrder(myOrder);
                            // The list screen opens 1500 ms later and this screen then finishes.
                            // By then the order is already in the stored list, which
                            // MyOrderListActivity reads.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyOrderListActivity.start(ConfirmOrderActivity.this);
                                    finish();
                                }
                            }, 1500);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } catch (Throwable error) {
                }
                break;
        }
    }

    /**
     * Wraps the text in a message of the given type, serialises it with the shared Gson instance
     * and posts the JSON. Success and failure are only logged.
     */
    private void sendAppGoodsOrderMsg(String type, String content) {
        AppGoodsOrderWebHookMsg msg = new AppGoodsOrderWebHookMsg();
        msg.setMsgtype(type);
        msg.getText().setContent(content);
        String json = GsonFactory.getSingletonGson().toJson(msg);
        // EasyHttp send
        EasyHttpApiManager.getInstance().sendAppGoodsOrderWebHookDataApi(this, new HttpCallback<HttpData<AppGoodsOrderWebHookDataApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
                Timber.i("sendAppGoodsOrderWebHookDataApi onStart");
            }

            @Override
            public void onSucceed(HttpData<AppGoodsOrderWebHookDataApi.Bean> result) {
                Timber.d("sendAppGoodsOrderWebHookDataApi  onSucceed" + result.getData().toString());
            }

            @Override
            public void onFail(Exception e) {
                Timber.e("sendAppGoodsOrderWebHookDataApi %s - onFail", ExceptionTool.getExceptionDetail(e));
            }
        }, json);
    }

    /**
     * Reloads the address from the application object and shows either the filled address block or
     * the select-address entry, never both.
     */
    private void updateAddressEvent() {
        address = QingnaiApp.getApplication().getAddress();
        if (ValueUtils.isNotEmpty(address)) {
            ll_select_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            atv_name.setText(address.getName());
            atv_phone.setText(address.getTelephone());
            atv_detailed_address.setText(address.getAddress());
        } else {
            ll_select_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        }
    }
}
