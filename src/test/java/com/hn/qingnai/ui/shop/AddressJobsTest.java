package com.hn.qingnai.ui.shop;

import static com.hn.qingnai.ui.shop.ShopJobsTest.launchNextScreen;
import static com.hn.qingnai.ui.shop.ShopJobsTest.leave;
import static com.hn.qingnai.ui.shop.ShopJobsTest.observed;
import static com.hn.qingnai.ui.shop.ShopJobsTest.openConfirm;
import static com.hn.qingnai.ui.shop.ShopJobsTest.tap;
import static com.hn.qingnai.ui.shop.ShopJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.AddressItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 35-36: the address list (reached from Confirm order) and the add / edit / delete form. */
public class AddressJobsTest extends AppRun {

    /** Opens the region picker and picks province, city and area by position (or cancels it). */
    static void pickRegion(Activity form, int... path) throws Exception {
        // The row is tapped through tap() so the screen's double-click guard does not swallow the
        // click.
        tap(form.findViewById(R.id.lll_regional_select));
        Dialog picker = ShadowDialog.getLatestDialog();
        if (path.length == 0) {
            // An empty path closes the picker without a choice, and the form then toasts its
            // cancel message.
            picker.findViewById(R.id.tv_address_close).performClick();
            return;
        }
        ListView lv = picker.findViewById(R.id.lv_address);
        // Each click moves the picker one level down, so every position counts within the list the
        // previous pick produced.
        for (int i : path) {
            lv.performItemClick(null, i, i);
        }
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void addEditDeleteAddressThroughTheServer() throws Exception {
        Activity confirm = openConfirm("魔芋代餐面");
        tap(confirm.findViewById(R.id.ll_select_address));
        // Opening and leaving the list once checks that the destroyed screen no longer observes
        // the address-list event.
        leave(launchNextScreen()); // opened and closed once
        assertFalse(observed(Constants.SP_UPDATE_ADDRESS_LIST_EVENT));
        tap(confirm.findViewById(R.id.ll_select_address));
        // This second visit stays open, because the rows added and edited below are read from it.
        Activity manage = launchNext();
        tap(manage.findViewById(R.id.ll_add_address));
        Activity form = launchNext();
        int uid = QingnaiApp.getApplication().getUid();

        // Each save adds one field, so the toasts check the form's order of checks: name, phone,
        // region, then detailed address.
        form.findViewById(R.id.ll_save_address).performClick();
        assertEquals("收货人不能为空！", toast());
        type(form, R.id.aet_name, "李四");
        form.findViewById(R.id.ll_save_address).performClick();
        assertEquals("手机号不能为空！", toast());
        type(form, R.id.aet_phone, "13900000000");
        form.findViewById(R.id.ll_save_address).performClick();
        assertEquals("请选择所在地区！", toast());
        pickRegion(form);
        assertEquals("取消了", toast());
        pickRegion(form, 2, 0, 1); // 广东省 广州市 天河区
        form.findViewById(R.id.ll_save_address).performClick();
        assertEquals("详细地址不能为空！！", toast());
        type(form, R.id.aet_detailedAddress, "体育西路1号");
        // Marks the new address as the default, which the server stores as defaults = 1.
        form.findViewById(R.id.iv_default_address).performClick();
        form.findViewById(R.id.ll_save_address).performClick();
        waitUntil(() -> form.isFinishing() && server.addresses(uid).size() == 1);
        assertEquals("添加成功", toast());
        JsonObject saved = server.addresses(uid).get(0);
        // The stored address is the three region names followed by the detailed address, with no
        // separator.
        assertEquals("广东省广州市天河区体育西路1号", saved.get("address").getAsString());
        assertEquals(1, saved.get("defaults").getAsInt());

        RecyclerView rv = manage.findViewById(R.id.rv_address);
        tapRow(rv, "李四");
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.atv_edit).performClick();
        Activity edit = launchNext();
        assertEquals("广东省广州市天河区", ((android.widget.TextView) edit.findViewById(R.id.atv_regional_select)).getText().toString());
        assertEquals("体育西路1号", ((EditText) edit.findViewById(R.id.aet_detailedAddress)).getText().toString());
        type(edit, R.id.aet_name, "王五");
        edit.findViewById(R.id.iv_default_address).performClick(); // no longer the default
        pickRegion(edit, 0, 0, 0); // 北京市 北京市 东城区
        edit.findViewById(R.id.ll_save_address).performClick();
        // The server still holds one row, so index 0 is the edited one, and its new name shows the
        // edit was saved.
        waitUntil(() -> edit.isFinishing() && "王五".equals(server.addresses(uid).get(0).get("name").getAsString()));
        saved = server.addresses(uid).get(0);
        assertEquals("北京市北京市东城区体育西路1号", saved.get("address").getAsString());
        tapRow(rv, "王五");

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.atv_edit).performClick();
        Activity del = launchNext();
        del.findViewById(R.id.ll_del_address).performClick();
        waitUntil(() -> del.isFinishing() && server.addresses(uid).isEmpty());
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", toast());
    }

    /** getAddress(): the last row, in list order, that is selected or default; else the first row. */
    @Test
    public void orderAddressIsTheLastSelectedOrDefaultRow() {
        // Row 2 is selected but row 3, a default (defaults 1), comes later in the list, so 3 wins.
        assertEquals(3, addressOf("{'id':1,'defaults':2},{'id':2,'defaults':2,'select':true},{'id':3,'defaults':1},{'id':4,'defaults':2}"));
        assertEquals(2, addressOf("{'id':1,'defaults':1},{'id':2,'defaults':2,'select':true},{'id':3,'defaults':2}"));
        // No row is selected or default, so the first row, id 1, is returned.
        assertEquals(1, addressOf("{'id':1,'defaults':2},{'id':2,'defaults':2}"));
    }

    static int addressOf(String rows) {
        // Gson's default parsing accepts the single quotes used in the rows.
        List<AddressItem> list = com.hjq.gson.factory.GsonFactory.getSingletonGson().fromJson("[" + rows + "]",
                new com.google.gson.reflect.TypeToken<List<AddressItem>>() { }.getType());
        QingnaiApp.getApplication().setAddressItemList(list);
        return QingnaiApp.getApplication().getAddress().getId();
    }
}
