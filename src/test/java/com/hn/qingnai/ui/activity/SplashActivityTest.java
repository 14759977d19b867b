package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.manager.KeyValueManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Start-up jobs (jobs.md 1-4): consent panel, agree, exit, later start, device registration, remote config. */
public class SplashActivityTest extends AppRun {

    static QingnaiApp app() {
        return QingnaiApp.getApplication();
    }

    static KeyValueManager kv() {
        return KeyValueManager.getInstance();
    }

    /** Splash after 1 s, when the consent panel is due. */
    static SplashActivity splashAfter1s() {
        SplashActivity splash = launch(SplashActivity.class);
        // advance moves the looper clock, not wall time; tests that inspect the consent panel rely
        // on this 1000 ms step having run.
        advance(1000);
        return splash;
    }

    /** The bottom navigation labels of MainActivity. */
    static String tabs(Activity main) {
        RecyclerView nav = main.findViewById(R.id.rv_home_navigation);
        // The 10 ms step lets the navigation adapter bind its rows before their texts are read.
        advance(10);
        // texts gives one label per line, so four tabs come out as "首页,社区,服务,我的" after trimming
        // and joining with commas.
        return texts(nav).trim().replace('\n', ',');
    }

    /** Job 1: the panel shows the message with its two links, each opening BrowserActivity; Back does nothing. */
    @Test
    public void firstStartShowsConsentWithTwoLinks() throws Exception {
        SplashActivity splash = splashAfter1s();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_user_select_dailog).getVisibility());
        TextView msg = splash.findViewById(R.id.atv_msg);
        Spanned text = (Spanned) msg.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order; sorting by span start makes links[0] the user
        // agreement and links[1] the privacy policy, matching the order of urls.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        String[] urls = {Constants.SP_USER_URL, Constants.SP_PRIVACY_URL};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(msg);
            Activity browser = launchNext();
            assertTrue(browser instanceof BrowserActivity);
            assertEquals(urls[i], browser.getIntent().getStringExtra("url"));
            // Each browser is finished before the next click so that launchNext picks up the
            // screen started by that click.
            browser.finish();
        }
        // Back while the panel is up must neither close the splash nor store consent.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertFalse(kv().isUserSelectOk());
    }

    /** Jobs 1, 2, 6: Agree stores consent, registers the device and opens Main with its four tabs. */
    @Test
    public void agreeRegistersDeviceAndOpensMainWithFourTabs() throws Exception {
        SplashActivity splash = splashAfter1s();
        splash.findViewById(R.id.btn_ok_go).performClick();
        assertTrue(kv().isUserSelectOk());
        // Both must be present: the uid read below comes from the stored user info, and Main is
        // started only after index_pop_show has answered.
        waitUntil(() -> kv().getUserInfo().contains("\"uid\":") && app().getIndexDialogShow() != null);
        int uid = app().getUid();
        assertTrue(uid > 0);
        advance(1000);
        assertTrue(splash.isFinishing());
        Activity main = launchNext();
        assertTrue(main instanceof MainActivity);
        // index_pop_show answered "1": the second tab is the community (IM) tab
        assertEquals("首页,社区,服务,我的", tabs(main));

        // the uid goes in the uid header of later requests: send a complaint from the Me tab
        RecyclerView nav = main.findViewById(R.id.rv_home_navigation);
        // Position 3 is the fourth label, the Me tab; the pager must follow to page 3.
        nav.findViewHolderForAdapterPosition(3).itemView.performClick();
        advance(100);
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.vp_home_pager);
        assertEquals(3, pager.getCurrentItem());
        RecyclerView functions = main.findViewById(R.id.rv_me_function);
        // Position 2 of the Me function list opens the complaint dialog.
        functions.findViewHolderForAdapterPosition(2).itemView.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_msg)).setText("太慢了");
        dialog.findViewById(R.id.btn_dialog_custom_ok).performClick();
        waitUntil(() -> !server.complaints().isEmpty());
        JsonObject complaint = server.complaints().get(0);
        // The complaint must carry the same uid that registration stored.
        assertEquals(uid, complaint.get("uid").getAsInt());
    }

    /** Job 1: "Exit" finishes every activity. */
    @Test
    public void exitFinishesEveryActivity() {
        SplashActivity splash = splashAfter1s();
        splash.findViewById(R.id.tv_on_out).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(kv().isUserSelectOk());
        // Two seconds is past the splash's delayed start of Main; after Exit nothing may be
        // started.
        advance(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Jobs 1, 3, 4: with consent stored there is no panel; the config is fetched and stored, then Main opens. */
    @Test
    public void laterStartFetchesConfigAndOpensMain() throws Exception {
        // Consent stored and SDKs initialised before launch, as on a later start, so no panel is
        // shown.
        kv().userSelectOk();
        app().initSdk();
        SplashActivity splash = splashAfter1s();
        assertEquals(View.GONE, splash.findViewById(R.id.ll_user_select_dailog).getVisibility());
        // The three config keys and index_pop_show may arrive separately, so all are awaited
        // together.
        waitUntil(() -> app().getIndexDialogShow() != null && !kv().getAppConfig("drainage_config").isEmpty()
                && !kv().getAppConfig("kf_qywx_id").isEmpty() && !kv().getAppConfig("drainage_btn_url").isEmpty());
        assertEquals("ww0000000000local", kv().getAppConfig("kf_qywx_id"));
        assertEquals("qingnai_wxsapp", kv().getAppConfig("drainage_btn_url"));
        assertTrue(kv().getAppConfig("drainage_config").contains("\"effectiveSubscription\":false"));
        assertTrue(app().isBtnJump());
        assertFalse(app().isEffectiveSubscription());
        // Main opens 1.8 s after the config has arrived.
        advance(1800);
        assertTrue(launchNext() instanceof MainActivity);
    }
}
