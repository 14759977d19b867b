/*
 * Shows one shop order passed in through a start overload: initData reads the serialized ShopOrder
 * and optional title, setViewData fills the goods, price, address and order-number views, and
 * resumeGame starts a countdown whose ticks are sent through handler and shown as HH:MM:SS. The
 * order's stats value decides whether the pay button and status block or the customer-service
 * button is visible. Pay opens a dialog that either calls WxPay.toWXPay with the order info or,
 * when closed, opens a reminder dialog that can make the same call. onDestroy cancels the timer so
 * ticks stop reaching the handler.
 */
package com.hn.qingnai.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.base.BaseDialog;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.pay.WxPay;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ValueUtils;

import timber.log.Timber;

public class OrderInfoActivity extends AppActivity {
    // 图片显示

    private AppCompatImageView aiv_cover;
    // 标题
    private AppCompatTextView atv_title;
    // 商品价格
    private AppCompatTextView tv_price;
    // 数量
    private AppCompatTextView atv_goods_num;
    // 显示支付金额
    private AppCompatTextView atv_all_price;
    private AppCompatTextView tv_order_price;

    private AppCompatTextView atv_name;

    private AppCompatTextView atv_phone;
    private AppCompatTextView atv_detailed_address;
    private AppCompatTextView atv_goods_price;
    private AppCompatTextView tv_copy;
    private AppCompatTextView tv_order_id;
    private AppCompatTextView atv_create_timer;

    private LinearLayout ll_order_stars;

    private AppCompatTextView atv_go_pay;

    private AppCompatTextView tv_time;
    private AppCompatTextView atv_call_service;

    /**
     * Set true by the timer's onFinish and back to false when resumeGame starts a new timer.
     */
    private boolean isTimerOnFinish = false;
    /**
     * Only one timer is kept: createTimer cancels the previous one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Goods price times quantity, in the same unit as ShopOrder's price; every display divides it
     * by 100, and showPayDialog relies on setViewData having set it first.
     */
    private double allPrice;
    private String title;

    /**
     * Bound to the looper of the thread that constructs the activity; it receives the countdown
     * ticks and is the only place the timer text is written.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 66 is the what code that onTick sets, so the two values must change together.
            if (msg.what == 66) {
                // Despite the name, onTick puts milliseconds here. Example: 1,799,000 ms gives
                // hour 0, minute 1,799,000 / 60,000 = 29 and second 59,000 / 1000 = 59, shown as
                // 00:29:59.
                long secondsRemaining = (long) msg.obj;
                Timber.d("countDownTimer  seconds remaining: " + secondsRemaining);
                long hour = (secondsRemaining / (60 * 60 * 1000));
                long minute = (secondsRemaining % (60 * 60 * 1000)) / (60 * 1000);
                long second = ((secondsRemaining % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
                Timber.d("countDownTimer  seconds hour: " + hour);
                Timber.d("countDownTimer  seconds minute: " + minute);
                Timber.d("countDownTimer  seconds second: " + second);
                atv_create_timer.setText(getLongStr(hour) + ":" + getLongStr(minute) + ":" + getLongStr(second));
            }
        }
    };

    private ShopOrder shopOrder;
    private AddressItem address;


    /**
     * Starts the screen with no order extra, so initData reads shopOrder back as null.
     */
    public static void start(Context mContext) {
        Intent starter = new Intent(mContext, OrderInfoActivity.class);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to launch from it.
        if (!(mContext instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 普通跳转
        try {
            // Launches with custom enter and fade animations; if that throws, it falls back to a
            // plain startActivity with the same intent.
            ActivityCompat.startActivity(mContext, starter, ActivityOptionsCompat
                    .makeCustomAnimation(mContext, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
                    .toBundle());
        } catch (Throwable e) {
            mContext.startActivity(starter);
        }
    }
    public static void start(Context mContext, ShopOrder shopOrder) {
        Intent starter = new Intent(mContext, OrderInfoActivity.class);
        if (!(mContext instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Stored under the key that initData reads back with getSerializableExtra.
        starter.putExtra("order", shopOrder);
        // 普通跳转
        try {
            ActivityCompat.startActivity(mContext, starter, ActivityOptionsCompat
                    .makeCustomAnimation(mContext, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
                    .toBundle());
        } catch (Throwable e) {
            mContext.startActivity(starter);
        }
    }

    /**
     * Same as the two-argument overload plus a title extra, which setViewData applies only when it
     * is non-empty.
     */
    public static void start(Context mContext, ShopOrder shopOrder, String title) {
        Intent starter = new Intent(mContext, OrderInfoActivity.class);
        if (!(mContext instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("order", shopOrder);
        starter.putExtra("title", title);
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
        return R.layout.activity_order_info;
    }

    @Override
    protected void initView() {
        tv_price = findViewById(R.id.tv_price);
        atv_all_price = findViewById(R.id.atv_all_price);
        atv_goods_num = findViewById(R.id.atv_goods_num);
        tv_order_price = findViewById(R.id.tv_order_price);
        atv_name = findViewById(R.id.atv_name);
        atv_phone = findViewById(R.id.atv_phone);
        atv_detailed_address = findViewById(R.id.atv_detailed_address);
        atv_goods_price = findViewById(R.id.atv_goods_price);
        tv_copy = findViewById(R.id.tv_copy);
        tv_order_id = findViewById(R.id.tv_order_id);
        atv_create_timer = findViewById(R.id.atv_create_timer);
        atv_title = findViewById(R.id.atv_title);
        ll_order_stars = findViewById(R.id.ll_order_stars);
        atv_go_pay = findViewById(R.id.atv_go_pay);
        tv_time = findViewById(R.id.tv_time);
        aiv_cover = findViewById(R.id.aiv_cover);
        atv_call_service = findViewById(R.id.atv_call_service);
        // Listeners are attached here because they need the views found above.
        initEvent();

    }

    private void initEvent() {
        atv_call_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QingnaiApp.getApplication().jumpSameBtn(OrderInfoActivity.this);
            }
        });
        atv_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when isFastClick reports a repeat tap, so a double tap does not
                // stack two pay dialogs.
                if (isFastClick()) {
                    return;
                }
                showPayDialog();
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    return;
                }
                try {
                    // Copies the order number as shown in tv_order_id; any failure is swallowed,
                    // and the toast appears either way.
                    AppTool.copy(OrderInfoActivity.this, tv_order_id.getText().toString().trim());
                } catch (Throwable e) {
                }
                toast("已复制");
            }
        });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Null when the screen was started through the overload without an order.
        shopOrder = (ShopOrder) intent.getSerializableExtra("order");
        title = intent.getStringExtra("title");
        setViewData();
        // The countdown starts whether or not an order was passed.
        resumeGame();
    }

    /**
     * Counts down a fixed 30 minutes from the moment it runs: targetTime minus currentTime cancels
     * out to 1,800,000 ms, so the shown time does not depend on any order field.
     */
    private void resumeGame() {
        long currentTime = System.currentTimeMillis();
        long thirtyMinutes = 30 * 60 * 1000; // 30分钟的毫秒数
        long targetTime = currentTime + thirtyMinutes;
        long countdownTime = targetTime - currentTime;
        Timber.d("countDownTimer " + " 倒计时 " + countdownTime);
        createTimer(countdownTime);
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.start();
            isTimerOnFinish = false;
        }

    }

    /**
     * Cancelling first keeps an earlier timer from posting ticks after its reference is replaced.
     */
    private void createTimer(long countdownTime) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms; each onTick wraps the remaining milliseconds in a new Message with
        // what 66 for handler, which formats and displays it.
        countDownTimer = new CountDownTimer(countdownTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Message message = new Message();
                message.obj = millisUntilFinished;
                message.what = 66;
                handler.sendMessage(message);
            }

            public void onFinish() {
                // No text is changed here, so the display keeps the last tick's value.
                isTimerOnFinish = true;
            }

        };
    }
    /**
     * Pads to two digits for the clock: 7 becomes 07 and 12 stays 12; values of 100 or more are
     * not cut.
     */
    public String getLongStr(long longTime) {
        if (longTime < 10) {
            return "0" + longTime;
        } else {
            return String.valueOf(longTime);
        }
    }

    private void setViewData() {
        if (ValueUtils.isNotEmpty(shopOrder)) {
            updateAddressEvent();
            // Only stats 1 and 2 change the panels below; any other value leaves the layout's own
            // visibility.
            int stats = shopOrder.getStats();
            String order_sn = shopOrder.getOrderInfo().getOrder_sn();
            int num = shopOrder.getNum();
            double price = shopOrder.getGoods().getPrice();
            // Example: price 1990 and num 2 give allPrice 3980, which is shown as 39.80 after the
            // divide by 100; the same total fills three views.
            allPrice = num * price;
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            tv_price.setText(String.format("%.2f", price/100));
            atv_all_price.setText(String.format("%.2f", allPrice/100));
            tv_order_price.setText(String.format("%.2f", allPrice/100));
            atv_goods_price.setText(String.format("%.2f", allPrice/100));
            atv_goods_num.setText("数量x" + num);
            tv_order_id.setText(order_sn);
            atv_title.setText(shopOrder.getGoods().getName());
            tv_time.setText(shopOrder.getOrderDate());
            // Status 1 shows the status block and pay button; status 2 hides them and shows the
            // customer-service button instead.
            if (stats == 1) {
                ll_order_stars.setVisibility(View.VISIBLE);
                atv_go_pay.setVisibility(View.VISIBLE);
                atv_call_service.setVisibility(View.GONE);
            } else if (stats == 2) {
                ll_order_stars.setVisibility(View.GONE);
                atv_go_pay.setVisibility(View.GONE);
                atv_call_service.setVisibility(View.VISIBLE);
            }
            // Only a non-empty title replaces the screen title; otherwise the layout's title
            // stays.
            if (ValueUtils.isStrNotEmpty(title)){
                setTitle(title);
            }

            RequestOptions options = new RequestOptions().transform(new RoundedCorners(12));
            // Loads the goods cover into aiv_cover, center-cropped with rounded corners.
            GlideApp.with(getContext())
                    .load(shopOrder.getGoods().getCover())
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6))))
                    .apply(options)
                    .into(aiv_cover);


        }
    }

    /**
     * Fills name, phone and address from the order's address; when the address is empty, these
     * views keep their layout text.
     */
    private void updateAddressEvent() {
        address = shopOrder.getAddress();
        if (ValueUtils.isNotEmpty(address)) {
            atv_name.setText(address.getName());
            atv_phone.setText(address.getTelephone());
            atv_detailed_address.setText(address.getAddress());
        }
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

    /**
     * Cancelling stops onTick from posting messages to handler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ValueUtils.isNotEmpty(countDownTimer))countDownTimer.cancel();
    }


    /**
     * Non-cancellable dialog that shows the total. Its close icon dismisses it and opens
     * umOrderPay's reminder; its confirm button dismisses it and, unless isFastClick reports a
     * repeat, posts WxPay.toWXPay with the order info.
     */
    private void showPayDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                // 设置 View 对象
                .setContentView(R.layout.shop_pay_dialog)
                // 设置 dialog 动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setOnKeyListener((BaseDialog dialog, KeyEvent event) -> {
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
            public void onClick(View view) {
                builder.dismiss();
                umOrderPay();
            }
        });
        btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed even when the fast-click check then returns early.
                builder.dismiss();
                if (isFastClick()) {
                    return;
                }
                // Posting defers the payment call until this click and the dismiss have finished
                // on the current looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WxPay.toWXPay(shopOrder.getOrderInfo());
                    }
                });
            }
        });
        // Uses allPrice from setViewData, so the total reads 0.00 when no order was loaded.
        tv_price.setText(String.format("%.2f", allPrice/100));
    }


    /**
     * Reminder shown after the pay dialog is closed. Its close icon and exit button only dismiss
     * it; its confirm button dismisses it and posts the same WxPay.toWXPay call as the pay dialog,
     * without the fast-click check.
     */
    public void umOrderPay() {
        BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                // 设置 View 对象
                .setContentView(R.layout.shop_unpay_dialog)
                // 设置 dialog 动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setOnKeyListener((BaseDialog dialog, KeyEvent event) -> {
                    return false;
                });

        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        AppCompatTextView atv_msg = builder.getContentView().findViewById(R.id.atv_msg);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getResources().getString(R.string.nu_pay_msg_str));

        ForegroundColorSpan foreSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // Characters 13 to 17 of nu_pay_msg_str are colored black; the string must be at least 17
        // characters long or setSpan throws, and edits to the text must keep the highlighted words
        // in that range.
        spannableString.setSpan(foreSpan, 13 , 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        atv_msg.setText(spannableString);
        builder.show();
        AppCompatButton btn_dialog_custom_ok = builder.getContentView().findViewById(R.id.btn_dialog_custom_ok);
        AppCompatTextView btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WxPay.toWXPay(shopOrder.getOrderInfo());
                    }
                });

            }
        });
    }
}
