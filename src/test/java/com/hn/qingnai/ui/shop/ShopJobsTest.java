package com.hn.qingnai.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.ShopOrder;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.SplashActivity;
import com.hn.qingnai.wxapi.WXPayEntryActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Jobs 31-34: shop list, goods details, confirm order with WeChat Pay, orders; each started from the splash screen. */
public class ShopJobsTest extends AppRun {

    /**
     * Set by openMain and read later by tests that tap Home or the Me tab.
     */
    static Activity main;

    /** Splash (consent stored) -> Main, with the review switch answered and the uid registered. */
    static Activity openMain() throws Exception {
        KeyValueManager.getInstance().userSelectOk();
        KeyValueManager.getInstance().updateShowHomeDialogSee(false); // no guided flow over Home
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        advance(2000);
        waitUntil(() -> QingnaiApp.getApplication().isBtnJump());
        main = launchNext();
        // A positive uid means the user has been registered with the server.
        waitUntil(() -> QingnaiApp.getApplication().getUid() > 0
                && ((TextView) main.findViewById(R.id.tv_slogan_title)).length() > 0); // Home's index has loaded
        return main;
    }

    /** Home grid "好物严选" -> ShopActivity with its goods loaded. */
    static Activity openShop() throws Exception {
        openMain();
        Activity shop = tapRow(main.findViewById(R.id.listview), "好物严选");
        RecyclerView rv = shop.findViewById(R.id.rv_shop);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return shop;
    }

    /** Shop -> the named goods -> quantity dialog OK (1) -> ConfirmOrderActivity. */
    static Activity openConfirm(String goods) throws Exception {
        Activity details = tapRow(openShop().findViewById(R.id.rv_shop), goods);
        details.findViewById(R.id.atv_go_shop).performClick();
        // Accepts the dialog's default quantity of 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_ok).performClick();
        return launchNext();
    }

    /** Lays the list out, taps the first row showing text, and launches what it started (if anything). */
    static Activity tapRow(RecyclerView rv, String text) throws Exception {
        View[] row = new View[1];
        waitUntil(() -> {
            // A height spec of 0 is UNSPECIFIED, so the list takes the height its rows need and
            // rows past one screen also get view holders.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
            rv.layout(0, 0, 720, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && texts(h.itemView).contains(text)) {
                    row[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        advance(10);
        // peek leaves the intent queued for launchNext, and a row that starts no screen gives
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : launchNext();
    }

    static String text(Object parent, int id) {
        // parent must be an Activity or a Dialog, or the cast fails.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Waits out the screens' 700 ms double-click guard, then clicks. */
    static void tap(View v) throws InterruptedException {
        // 750 ms clears the 700 ms guard with a margin, even right after a previous click.
        Thread.sleep(750);
        v.performClick();
    }

    /** The activity the app started last, launched with its controller so that the test can destroy it later. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launchNextScreen() throws ClassNotFoundException {
        // get, unlike peek, removes the intent, so a later launchNext does not open this screen a
        // second time.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** Taps the screen's title-bar Back, then destroys it as Android does after finish(). */
    static void leave(ActivityController<Activity> screen) {
        ((AppActivity) screen.get()).getTitleBar().getChildAt(0).performClick();
        assertTrue(screen.get().isFinishing());
        // Running the lifecycle to its end removes the screen's lifecycle-bound bus observers,
        // which observed() checks afterwards.
        screen.pause().stop().destroy();
    }

    /** Whether any screen still listens for the bus event. */
    static boolean observed(String key) {
        // Reads the library's private liveData field by name, so a rename inside LiveEventBus
        // breaks this helper.
        return ((LiveData<?>) ReflectionHelpers.getField(LiveEventBus.get(key), "liveData")).hasObservers();
    }

    @Test
    public void shopListShowsGoodsInTwoColumns() throws Exception {
        Activity shop = openShop();
        RecyclerView rv = shop.findViewById(R.id.rv_shop);
        // The first page holds 10 goods, and page 2 adds 2 more, giving the 12 checked below.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        tapRow(rv, "魔芋代餐面");
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("魔芋代餐面\n￥\n19.90\n月销30件\n", texts(first));
        ImageView cover = first.findViewById(R.id.item_iv);
        waitUntil(() -> cover.getDrawable() != null);

        SmartRefreshLayout refresh = shop.findViewById(R.id.refreshLayout);
        server.setFailing("phone/v1/goods_list", true);
        try {
            refresh.autoLoadMore(); // page 2 fails: the next pull asks for it again
            advance(1000);
            // The failed load must settle, with the flag cleared and the refresh state idle,
            // before the server works again; otherwise a retry could succeed early.
            waitUntil(() -> !(Boolean) ReflectionHelpers.getField(shop, "isLoadingData") && refresh.getState() == RefreshState.None);
        } finally {
            // Restored in finally so a timeout above does not leave the endpoint failing.
            server.setFailing("phone/v1/goods_list", false);
        }
        assertEquals(10, rv.getAdapter().getItemCount());
        refresh.autoLoadMore(); // page 2 of 2 follows page 1
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void goodsDetailsQuantityDialogOpensConfirmOrder() throws Exception {
        Activity details = tapRow(openShop().findViewById(R.id.rv_shop), "魔芋代餐面");
        assertEquals("魔芋代餐面", text(details, R.id.atv_title));
        assertEquals("19.90", text(details, R.id.tv_price));
        assertEquals("￥29.90", text(details, R.id.atv_origin_price));
        assertEquals("已销3210", text(details, R.id.atv_sell_num));
        assertEquals("剩余销50", text(details, R.id.atv_inventory));
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.rv_imgs)).getAdapter().getItemCount());

        details.findViewById(R.id.atv_go_shop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.aet_num)).setText("0");
        dialog.findViewById(R.id.btn_dialog_custom_ok).performClick();
        assertEquals("请输入正确的商品数量", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // tap() is used because this button was clicked just before, inside the 700 ms guard.
        tap(details.findViewById(R.id.atv_go_shop));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", text(dialog, R.id.aet_num));
        // Going below 1 is refused, and the two adds that follow take 1 to 3.
        dialog.findViewById(R.id.atv_reduce_num).performClick();
        assertEquals("商品数量最小为1", toast());
        dialog.findViewById(R.id.atv_add_num).performClick();
        dialog.findViewById(R.id.atv_add_num).performClick();
        assertEquals("3", text(dialog, R.id.aet_num));
        dialog.findViewById(R.id.btn_dialog_custom_ok).performClick();
        ActivityController<Activity> screen = launchNextScreen();
        Activity confirm = screen.get();
        ShopOrder order = (ShopOrder) confirm.getIntent().getSerializableExtra("data");
        assertEquals(1, (int) order.getGoods().getId());
        assertEquals(3, order.getNum());
        // 3 × 19.90 = 59.70.
        assertEquals("59.70", text(confirm, R.id.tv_amount_payable));
        leave(screen);
        // Leaving the order screen must remove its address observer.
        assertFalse(observed(Constants.SP_UPDATE_ADDRESS_EVENT));
    }

    /** Adds an address for the app's user on the server and lets the user pick it from the address list. */
    static void pickServerAddress(Activity confirm) throws Exception {
        int uid = QingnaiApp.getApplication().getUid();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + "phone/v1/add_user_address").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + uid + "&name=%E5%BC%A0%E4%B8%89&telephone=13800000000"
                + "&address=%E5%8C%97%E4%BA%AC&defaults=1").getBytes());
        // A 200 means the server stored the address before the list screen loads it.
        assertEquals(200, c.getResponseCode());
        tap(confirm.findViewById(R.id.ll_select_address));
        Activity manage = launchNext();
        tapRow(manage.findViewById(R.id.rv_address), "张三");
        // Picking a row closes the list and hands the address back to the order screen.
        assertTrue(manage.isFinishing());
        assertEquals("张三", text(confirm, R.id.atv_name));
    }

    /** Replaces the app's WeChat API by one that records every request and hands it on to the real SDK. */
    static List<Object> recordWeChatRequests() {
        List<Object> sent = new ArrayList<>();
        IWXAPI real = QingnaiApp.getApplication().iwxapi;
        QingnaiApp.getApplication().iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
                    // Only sendReq calls are recorded, but every call goes on to the real API.
                    if (m.getName().equals("sendReq")) {
                        synchronized (sent) {
                            sent.add(a[0]);
                        }
                    }
                    return m.invoke(real, a);
                });
        return sent;
    }

    static void deliverPayResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Hands the result to the pay entry screen as WeChat would: 0 is success and -2 is a user
        // cancel.
        launch(WXPayEntryActivity.class).onResp(resp);
    }

    static int serverStatus() {
        List<JsonObject> orders = server.orders();
        // Status of the newest order; an empty order list throws here.
        return orders.get(orders.size() - 1).get("status").getAsInt();
    }

    @Test
    public void confirmOrderPaysWithWeChatAndStoresTheOrder() throws Exception {
        Activity confirm = openConfirm("无糖燕麦片"); // paying raises its sales; the details test reads goods 1
        confirm.findViewById(R.id.atv_go_order).performClick();
        assertEquals("收货地址不能为空！", toast());
        pickServerAddress(confirm);
        List<Object> sent = recordWeChatRequests();
        int before = server.orders().size();

        confirm.findViewById(R.id.atv_go_order).performClick();
        waitUntil(() -> server.orders().size() == before + 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_price) != null);
        // The server appends orders, so index before holds the one this press created.
        JsonObject order = server.orders().get(before);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("张三", order.getAsJsonObject("address").get("name").getAsString());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("29.90", text(pay, R.id.tv_price));
        pay.findViewById(R.id.btn_dialog_custom_ok).performClick();
        waitUntil(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        // The pay request must carry the prepay id the server issued for this order.
        assertEquals(order.get("prepay_id").getAsString(), req.prepayId);
        assertEquals("1900000001", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertNotNull(req.sign);

        deliverPayResult(0);
        assertEquals("支付成功", toast());
        waitUntil(() -> !QingnaiApp.getApplication().getMyOrder().getOrderList().isEmpty());
        // Status goes from 1 on creation to 2 once paid.
        assertEquals(2, serverStatus());
        List<ShopOrder> stored = QingnaiApp.getApplication().getMyOrder().getOrderList();
        assertEquals(1, stored.size());
        assertEquals(order.get("order_sn").getAsString(), stored.get(0).getOrderInfo().getOrder_sn());
        // Moves the clock past the delay before the order list opens.
        advance(1500);
        assertEquals(MyOrderListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void cancelledPaymentLeavesOrderUnpaidAndBackAbandonsIt() throws Exception {
        Activity confirm = openConfirm("魔芋代餐面");
        pickServerAddress(confirm);
        recordWeChatRequests();
        int before = server.orders().size();
        confirm.findViewById(R.id.atv_go_order).performClick();
        waitUntil(() -> server.orders().size() == before + 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_price) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_ok).performClick();
        String created = server.orders().get(before).get("update_time").getAsString();
        // Sleeping past a second lets the cancel's update_time differ from the creation time,
        // which the wait below needs.
        Thread.sleep(1100);

        deliverPayResult(-2);
        waitUntil(() -> !server.orders().get(before).get("update_time").getAsString().equals(created));
        // A cancelled payment leaves status 1.
        assertEquals(1, serverStatus());
        // Cleared so that the check below sees only a dialog opened by the second press.
        ShadowDialog.reset();
        confirm.findViewById(R.id.atv_go_order).performClick(); // the second press reuses the order
        assertNotNull(ShadowDialog.getLatestDialog());
        // No new order is created, so the count is still the one after the first press.
        assertEquals(before + 1, server.orders().size());
        assertTrue(QingnaiApp.getApplication().getMyOrder().getOrderList().isEmpty());

        ((com.hn.qingnai.app.AppActivity) confirm).getTitleBar().getChildAt(0).performClick();
        // Back abandons the unpaid order, setting status -1, and closes the screen.
        waitUntil(() -> serverStatus() == -1 && confirm.isFinishing());
    }

    @Test
    public void orderListShowsPaidOrdersAndOrderDetails() throws Exception {
        openMain();
        String json = "{\"orderList\":[{\"goods\":{\"id\":1,\"name\":\"魔芋代餐面\",\"price\":1990},\"num\":2,"
                + "\"orderDate\":\"2025-03-01 10:00:00\",\"stats\":1,\"address\":{\"id\":7,\"name\":\"张三\","
                + "\"telephone\":\"13800000000\",\"address\":\"北京市北京市东城区一号\",\"defaults\":1},"
                + "\"orderInfo\":{\"order_sn\":\"QN20250301100000000001\",\"order_id\":1}}]}";
        // The paid order goes straight into the app's store and is not fetched from the server.
        QingnaiApp.getApplication().setMyOrder(
                com.hjq.gson.factory.GsonFactory.getSingletonGson().fromJson(json, com.hn.qingnai.engtiy.MyOrderData.class));
        tapRow(main.findViewById(R.id.rv_home_navigation), "我的");
        Activity list = tapRow(main.findViewById(R.id.rv_me_function), "全部订单");
        RecyclerView rv = list.findViewById(R.id.rv_order_list);
        Activity info = tapRow(rv, "已付款");
        // The price 1990 is in cents, so 2 × 19.90 = 39.80.
        assertTrue(texts(rv).contains("合计:￥39.80"));

        String shown = texts(info.getWindow().getDecorView());
        for (String s : new String[]{"魔芋代餐面", "39.80", "张三", "13800000000", "北京市北京市东城区一号", "QN20250301100000000001"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // A paid order shows no pay button.
        assertEquals(View.GONE, info.findViewById(R.id.atv_go_pay).getVisibility());
        info.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制", toast());
    }
}
