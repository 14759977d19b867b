/*
 * Shows one product from a GoodsInfoItem sent in the launch Intent, then lets the user pick a
 * quantity in a bottom dialog and go on to order confirmation. The item is put under the "data"
 * extra by start. initData reads it back and setViewData fills the bound views, the attachment
 * list and both cover images. Both ll_select and atv_go_shop open the quantity dialog built in
 * selectGoods, whose confirm button wraps the item and quantity in a ShopOrder. The goodsNum field
 * and the cover URL saved by setViewData are shared between the page and every opening of that
 * dialog.
 */
package com.hn.qingnai.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.base.BaseDialog;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.GoodsInfoItem;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.ui.adapter.PosterListItemAdapter;
import com.hn.qingnai.ui.view.RoundImage;
import com.hn.qingnai.utils.CornerTransform;
import com.hn.qingnai.utils.ValueUtils;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.List;

public class ShopDetailsActivity extends AppActivity {

    /**
     * Opens the screen without a "data" extra, so initData gets null and setViewData leaves every
     * view at its layout default.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);

        // A non-Activity context such as the Application has no task to join, so the Intent needs
        // FLAG_ACTIVITY_NEW_TASK or the system refuses to start it.
        if (!(context instanceof Activity)) {
            // 设置一个新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Tries the custom enter and fade animation first; if that throws anything at all, the
        // Activity is started plainly with no animation.
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }


    public static void start(Context context, GoodsInfoItem goodsInfoItem) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);

        if (!(context instanceof Activity)) {
            // 设置一个新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // initData reads the item back with getSerializableExtra under the same "data" key, so the
        // two keys must stay identical.
        intent.putExtra("data", goodsInfoItem);
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);

        }
    }
    private AppCompatTextView atv_title;
    private RecyclerView rv_imgs;
    private AppCompatTextView tv_price;
    /**
     * Persists across dialog openings. A quantity confirmed earlier is still shown the next time
     * the dialog opens.
     */
    private int goodsNum = 1;//默认是一件商品
    private AppCompatTextView atv_go_shop;
    private PosterListItemAdapter posterListItemAdapter;
    private LinearLayout ll_service;
    private LinearLayout ll_select;
    private AppCompatImageView aiv_img;
    private AppCompatImageView aiv_service_btn;
    private AppCompatImageView iv_select_img;
    private AppCompatTextView atv_origin_price,atv_sell_num,atv_inventory;
    private GoodsInfoItem goodsInfoItem;
    /**
     * Saved by setViewData and later loaded into the dialog's cover image by selectGoods. It stays
     * null if no item was passed.
     */
    private String cover;
    @Override
    protected void initView() {
        atv_title = findViewById(R.id.atv_title);
        tv_price = findViewById(R.id.tv_price);
        rv_imgs = findViewById(R.id.rv_imgs);
        atv_go_shop = findViewById(R.id.atv_go_shop);
        ll_service = findViewById(R.id.ll_service);
        ll_select = findViewById(R.id.ll_select);
        aiv_img = findViewById(R.id.aiv_img);
        aiv_service_btn = findViewById(R.id.aiv_service_btn);
        iv_select_img = findViewById(R.id.iv_select_img);
        atv_origin_price = findViewById(R.id.atv_origin_price);
        atv_sell_num = findViewById(R.id.atv_sell_num);
        atv_inventory = findViewById(R.id.atv_inventory);
        posterListItemAdapter = new PosterListItemAdapter(this);
        // A one-column grid stacks the attachment images vertically, one per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        rv_imgs.setLayoutManager(gridLayoutManager);
        rv_imgs.setAdapter(posterListItemAdapter);

        initEvent();
    }

    private void initEvent() {

        aiv_service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service button hands the jump to the application object, passing this
                // Activity as the context.
                QingnaiApp.getApplication().jumpSameBtn(ShopDetailsActivity.this);
            }
        });

        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click that isFastClick reports as repeated is dropped, so one tap cannot
                // open two stacked dialogs. The same guard is used for ll_service and atv_go_shop.
                if (isFastClick()) {
                    return;
                }
                selectGoods();
            }
        });

        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                BaseDialog.Builder builder = new BaseDialog.Builder<>(ShopDetailsActivity.this)
                        .setContentView(R.layout.shop_details_service_dialog)
                        .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                        .setOnKeyListener((dialog, event) -> {
                            // Returning false leaves key events, including Back, to the dialog's
                            // default handling.
                            return false;
                        });
                builder.show();

                // The exit button can only be looked up after show(), once the builder's content
                // view exists.
                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        builder.dismiss();
                    }
                });
            }
        });


        atv_go_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                selectGoods();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void initData() {
        goodsInfoItem = (GoodsInfoItem) getIntent().getSerializableExtra("data");
        setViewData();
    }

    private void setViewData() {
        // Nothing is filled when no item was passed in. This also guards the cover and price reads
        // in selectGoods.
        if (ValueUtils.isNotEmpty(goodsInfoItem)) {
            cover = goodsInfoItem.getCover();
            setTitle(goodsInfoItem.getName());
            Integer sell_num = goodsInfoItem.getSell_num();
            Integer inventory = goodsInfoItem.getInventory();
            atv_title.setText(goodsInfoItem.getName());
            // The displayed count is the item's sell_num plus 3180. For example, a sell_num of 20
            // shows "已销3200".
            atv_sell_num.setText("已销"+(sell_num+3180));
            atv_inventory.setText("剩余销"+inventory);
            // Prices are divided by 100.0 and shown with two decimals. For example, 1999 becomes
            // "19.99", and the original price gets a "￥" prefix.
            tv_price.setText(String.format("%.2f",goodsInfoItem.getPrice()/100.0));
            atv_origin_price.setText("￥"+String.format("%.2f",goodsInfoItem.getOrigin_price()/100.0));
            // ORing in STRIKE_THRU_TEXT_FLAG adds a strike line to the original price and keeps
            // the view's other paint flags.
            atv_origin_price.setPaintFlags(atv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            showAttachments(goodsInfoItem.getAttachments());
            GlideApp.with(getContext())
                    .load(goodsInfoItem.getCover())
                    .into(aiv_img);


            // The same cover is loaded twice: plain into the header image, and centre-cropped with
            // dp_6 rounded corners for the smaller select row.
            GlideApp.with(getContext())
                    .load(goodsInfoItem.getCover())
                    .transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners((int)getResources().getDimension(R.dimen.dp_6))))
                    .into(iv_select_img);

        }
    }
    /**
     * Builds a fresh dialog on every call and wires its buttons to the shared goodsNum. The item
     * is read from the activity, so the dialog works on whatever setViewData loaded.
     */
    public void selectGoods() {
        BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                .setContentView(R.layout.select_goods_dialog)
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                .setOnKeyListener((dialog, event) -> {
                    return false;
                });
        builder.show();

        // All child views are looked up after show(), because the content view is only inflated
        // then.
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        RoundImage aiv_cover = builder.getContentView().findViewById(R.id.aiv_cover);
        AppCompatEditText aet_num = builder.getContentView().findViewById(R.id.aet_num);
        AppCompatTextView atv_reduce_num = builder.getContentView().findViewById(R.id.atv_reduce_num);
        AppCompatTextView atv_add_num = builder.getContentView().findViewById(R.id.atv_add_num);
        AppCompatTextView atv_price = builder.getContentView().findViewById(R.id.atv_price);
        AppCompatButton btn_dialog_custom_ok = builder.getContentView().findViewById(R.id.btn_dialog_custom_ok);

        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();
            }
        });

        atv_reduce_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing uses goodsNum, not the typed text. The text only has to be
                // non-empty, so a typed value is overwritten by goodsNum - 1.
                String s = aet_num.getText().toString().trim();
                if(ValueUtils.isStrNotEmpty(s)){
                    // The count never drops below 1. At 1 the count stays put and a toast explains
                    // the minimum.
                    if(goodsNum-1>0){
                        goodsNum--;
                        aet_num.setText(goodsNum+"");
                    }else {
                        toast("商品数量最小为1");
                    }
                }
            }
        });

        // This listener is empty, so a click on the field has no extra effect.
        aet_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        atv_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here. Each tap adds one to goodsNum and rewrites the
                // field from it.
                goodsNum++;
                aet_num.setText(goodsNum+"");
            }
        });

        btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //立即购买
                builder.dismiss();
                // The dialog has already been dismissed at this point. If validation fails, the
                // toast appears and the user has to reopen the dialog.
                String s = aet_num.getText().toString().trim();
                if(ValueUtils.isStrNotEmpty(s)){
                    // Up to nine digits always fits in an int (at most 999,999,999). Longer or
                    // non-digit input, or "0", gives 0 and is rejected below.
                    int num = s.matches("\\d{1,9}") ? Integer.valueOf(s) : 0;
                    if(num<1){
                        toast("请输入正确的商品数量");
                        return;
                    }
                    // A typed value replaces goodsNum only after it passes validation. Empty text
                    // keeps the last count from the plus and minus buttons.
                    goodsNum = num;
                }
                //去生成订单
                ShopOrder shopOrder = new ShopOrder();
                // The order takes the item as loaded and the final quantity. For example, typing
                // "3" orders three of this item.
                shopOrder.setGoods(goodsInfoItem);
                shopOrder.setNum(goodsNum);
                ConfirmOrderActivity.start(ShopDetailsActivity.this,shopOrder);
            }
        });


        // The dialog is filled only when an item exists. Without one, the price and cover keep
        // their layout defaults.
        if(ValueUtils.isNotEmpty(goodsInfoItem)){
            atv_price.setText(String.format("%.2f",goodsInfoItem.getPrice()/100.0));
            aet_num.setText(""+goodsNum);

            // The 6 dp radius is converted to pixels for this display, and all four corners are
            // set to be rounded.
            CornerTransform cornerTransform = new CornerTransform(getContext(), DensityUtils.dp2px(getContext(), 6));
            cornerTransform.setNeedCorner(true,true,true,true);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .transform(cornerTransform );
            GlideApp.with(getContext())
                    .load(cover)
                    .apply(options)
                    .into(aiv_cover);
        }

    }
    /**
     * Passes the item's attachment list straight to the adapter backing rv_imgs.
     */
    private void showAttachments(List<Attachments> list) {
        posterListItemAdapter.setData(list);
    }


    @Override
    public void onLeftClick(View v) {
        // The title bar's left button closes the screen. The title and right-button handlers below
        // do nothing.
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }
}
