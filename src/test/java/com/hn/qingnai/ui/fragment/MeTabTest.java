package com.hn.qingnai.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cretin.www.cretinautoupdatelibrary.activity.UpdateType7Activity;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.google.gson.JsonObject;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.AboutActivity;
import com.hn.qingnai.ui.activity.ChatActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.activity.SplashActivity;
import com.hn.qingnai.ui.shop.MyOrderListActivity;
import com.hn.qingnai.ui.shop.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 24 and 26-30: the Me tab, reached from the launcher as a user would. */
public class MeTabTest extends AppRun {

    /** Later start (consent stored) from SplashActivity to MainActivity's Me tab; returns MainActivity's controller. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> openMe() throws Exception {
        // Storing consent first sends the launch down the later-start path instead of the
        // first-run consent flow.
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        // The index dialog flag is set during splash start-up; advancing 2000 ms after it lets the
        // splash hand over to the next activity.
        waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null);
        advance(2000);
        // Robolectric only records the started intent, so the next activity is built by hand from
        // that intent's class name.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Activity> main = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        // The Me tab shows the user's id, so the tests wait until a uid above zero has arrived.
        waitUntil(() -> QingnaiApp.getApplication().getUserInfo().getUid() > 0);
        RecyclerView nav = main.get().findViewById(R.id.rv_home_navigation);
        // Navigation position 3 is the Me tab.
        nav.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        return main;
    }

    /** Waits past the app's 700 ms fast-click guard (it reads the wall clock). */
    public static void settle() throws InterruptedException {
        // The looper clock and the wall clock both have to pass 700 ms: advance covers posted
        // work, and the sleep covers the guard.
        advance(800);
        Thread.sleep(750);
    }

    static void drainStarted() {
        // Empties the started-activity queue so the next read shows only what the following click
        // started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** Clicks item i of the Me function grid (after the fast-click guard) and returns what it started. */
    static Intent clickGrid(Activity main, int i) throws InterruptedException {
        RecyclerView rv = main.findViewById(R.id.rv_me_function);
        // Without a measure and layout pass the grid has no view holders, and the lookup below
        // returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        settle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        advance(100);
        // This is null when the item opens a dialog instead of an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A null text leaves the field as it is, so OK is pressed on empty input.
     */
    static void ok(Dialog d, String text) {
        if (text != null) {
            ((EditText) d.findViewById(R.id.et_msg)).setText(text);
        }
        d.findViewById(R.id.btn_dialog_custom_ok).performClick();
        // Lets the dialog's posted work, such as its toast, run before the caller checks it.
        advance(10);
    }

    static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void meTabShowsProfileBannerAndOpensEachGridTarget() throws Exception {
        Activity main = openMe().get();
        int uid = QingnaiApp.getApplication().getUserInfo().getUid();
        // The shown id is the fixed prefix plus the uid, e.g. uid 7 gives "20240822-7".
        assertEquals("20240822-" + uid, texts(main.findViewById(R.id.tv_user_id)).trim());
        assertEquals("轻奈用户" + uid, texts(main.findViewById(R.id.tv_user_name)).trim());
        waitUntil(() -> ((android.widget.ImageView) main.findViewById(R.id.iv_user_pic)).getDrawable() != null);

        settle();
        main.findViewById(R.id.ll_cop).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20240822-" + uid, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toast());

        // personal banner from course_list PERSONAL_BANNER: a tap on an item with attachments opens its poster
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sib_corner_rectangle)).getChildAt(0);
        waitUntil(() -> pager.getChildCount() > 0);
        // Clears earlier starts so the poster intent read below comes from the banner tap.
        drainStarted();
        pager.getChildAt(0).performClick();
        Intent poster = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowPosterActivity2.class.getName(), cls(poster));

        drainStarted();
        assertEquals(MyOrderListActivity.class.getName(), cls(clickGrid(main, 0)));
        // Items 1 and 2 open dialogs, so they start no activity.
        assertNull(clickGrid(main, 1));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("实名认证"));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(clickGrid(main, 2));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("投诉"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(ShowPosterActivity2.class.getName(), cls(clickGrid(main, 3)));
        assertEquals(ChatActivity.class.getName(), cls(clickGrid(main, 4)));
        assertEquals(ShopActivity.class.getName(), cls(clickGrid(main, 5)));
        assertEquals(ShowPosterActivity2.class.getName(), cls(clickGrid(main, 6)));
        assertEquals(ShowPosterActivity2.class.getName(), cls(clickGrid(main, 7)));
    }

    @Test
    public void reviewSwitchOffHidesUserRowAndSendsChatAndShopToPosters() throws Exception {
        // With the switch off, the user row is hidden and chat and shop turn into posters.
        server.setConfig("oppo_index_pop", "0");
        try {
            Activity main = openMe().get();
            assertFalse(QingnaiApp.getApplication().isBtnJump());
            assertEquals(View.GONE, main.findViewById(R.id.rl_urer_info).getVisibility());
            RecyclerView rv = main.findViewById(R.id.rv_me_function);
            // The grid has 7 items here; the first test clicks index 7, so with the switch on it
            // has at least 8.
            assertEquals(7, rv.getAdapter().getItemCount());
            drainStarted();
            assertEquals(ShowPosterActivity2.class.getName(), cls(clickGrid(main, 4)));
            assertEquals(ShowPosterActivity2.class.getName(), cls(clickGrid(main, 5)));
        } finally {
            // Restored in finally, so later tests still see the switch on even when an assertion
            // fails.
            server.setConfig("oppo_index_pop", "1");
        }
    }

    @Test
    public void realNameSavesAnElevenDigitPhoneOnly() throws Exception {
        Activity main = openMe().get();
        clickGrid(main, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        ok(d, "");
        assertEquals("请填写手机号", toast());
        // Ten digits are rejected and the dialog stays open for another try.
        ok(d, "1380013800");
        assertEquals("亲，手机号长度为11位", toast());
        assertTrue(d.isShowing());
        ok(d, "13800138000");
        assertEquals("提交成功", toast());
        assertEquals("13800138000", KeyValueManager.getInstance().getPhoneNo());
    }

    @Test
    public void complaintGoesToServer() throws Exception {
        Activity main = openMe().get();
        clickGrid(main, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ok(d, null);
        assertEquals("请填写内容", toast());
        assertTrue(d.isShowing());
        ok(d, "客服回复太慢");
        assertEquals("提交成功", toast());
        waitUntil(() -> server.complaints().stream().anyMatch(c -> c.get("content").getAsString().equals("客服回复太慢")));
        // The newest complaint is last; it must carry a non-empty uuid.
        JsonObject c = server.complaints().get(server.complaints().size() - 1);
        assertFalse(c.get("uuid").getAsString().isEmpty());
    }

    @Test
    public void contactUsAndAbout() throws Exception {
        Activity main = openMe().get();
        settle();
        main.findViewById(R.id.tv_call_me).performClick();
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("联系我们") && dialog.contains("400-000-0000"));
        ShadowDialog.getLatestDialog().dismiss();

        drainStarted();
        settle();
        main.findViewById(R.id.tv_about).performClick();
        Activity about = launchNext();
        assertTrue(about instanceof AboutActivity);
        assertEquals("v1.1.0", texts(about.findViewById(R.id.tv_version)).trim());
        assertEquals("channel: oppo", texts(about.findViewById(R.id.app_channel)).trim());
    }

    @Test
    public void settingsOffersTheServersNewerVersionAndOpensTheUpdateDialog() throws Exception {
        server.setAppVersion("1.2.0", "/static/apk/qingnai-1.2.0.apk");
        try {
            Activity main = openMe().get();
            // The server version is fetched at start-up; the settings dialog compares it with the
            // installed 1.1.0.
            waitUntil(() -> "1.2.0".equals(QingnaiApp.getApplication().getApp_version()));
            advance(500);
            drainStarted();
            main.findViewById(R.id.tv_setting).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            String t = texts(d.getWindow().getDecorView());
            // The title is matched with line breaks around it, so a longer text that only contains
            // the phrase does not pass.
            assertTrue(t, t.contains("1.1.0") && t.contains("1.2.0") && t.contains("立即更新") && t.contains("\n发现新版本\n"));
            d.findViewById(R.id.btn_dialog_custom_ok).performClick();
            advance(100);
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UpdateType7Activity.class.getName(), cls(update));
            DownloadInfo info = (DownloadInfo) update.getSerializableExtra(UpdateType7Activity.EXTRA_DOWNLOAD_INFO);
            // The server gives a path with a leading slash, and it is joined to baseUrl without
            // doubling the slash.
            assertEquals(server.baseUrl() + "static/apk/qingnai-1.2.0.apk", info.getApkUrl());
        } finally {
            // 1.0.0 is older than the installed 1.1.0; the last test relies on this to get
            // "已是最新版本".
            server.setAppVersion("1.0.0", "/static/apk/qingnai-1.0.0.apk");
        }
    }

    @Test
    public void settingsWithAnOlderServerVersionOffersNoUpdate() throws Exception {
        Activity main = openMe().get();
        waitUntil(() -> QingnaiApp.getApplication().getApp_version() != null);
        advance(500);
        drainStarted();
        main.findViewById(R.id.tv_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String t = texts(d.getWindow().getDecorView());
        assertTrue(t, t.contains("已是最新版本") && t.contains("确认"));
        d.findViewById(R.id.btn_dialog_custom_ok).performClick();
        advance(100);
        // Confirming the up-to-date dialog starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
