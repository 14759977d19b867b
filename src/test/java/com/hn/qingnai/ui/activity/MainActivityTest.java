package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cretin.www.cretinautoupdatelibrary.activity.UpdateType7Activity;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.manager.WebViewManager;
import com.hn.qingnai.ui.fragment.ActivityFragment;
import com.hn.qingnai.ui.fragment.HomeFragment;
import com.hn.qingnai.ui.fragment.MeFragment;
import com.hn.qingnai.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Main tabs shell (job 6) and the server-decided switches it rests on (jobs 2-4), reached by a later start. */
public class MainActivityTest extends AppRun {

    /** Later start (consent stored): Splash fetches the config, then opens Main. */
    static Activity laterStartToMain() throws Exception {
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        // Main must open only after the config fetch has landed: the index answer is stored and
        // drainage_config is non-empty. Otherwise the switches would be read before the server has
        // set them.
        waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null
                && !KeyValueManager.getInstance().getAppConfig("drainage_config").isEmpty());
        // Moves the clock past Splash's wait so Splash has started Main; launchNext then builds
        // that started activity.
        advance(1800);
        return launchNext();
    }

    /** Job 6: each bottom tab shows its own fragment; Main registers the device when no uid is stored (job 2). */
    @Test
    public void selectingATabShowsItsFragment() throws Exception {
        FragmentActivity main = (FragmentActivity) laterStartToMain();
        RecyclerView nav = main.findViewById(R.id.rv_home_navigation);
        ViewPager pager = main.findViewById(R.id.vp_home_pager);
        Class<?>[] pages = {HomeFragment.class, ActivityFragment.class, ServiceFragment.class, MeFragment.class};
        // The taps are out of order so each one moves the pager off its current page. Ending on 0
        // also checks the return to the first tab.
        for (int i : new int[]{2, 1, 3, 0}) {
            advance(10);
            nav.findViewHolderForAdapterPosition(i).itemView.performClick();
            advance(100);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages attached, so a fragment being present says
                // nothing. Only the page on screen is expected to be resumed.
                if (f.isResumed()) {
                    shown = f;
                }
            }
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
        // Device registration runs in the background, so the uid is awaited rather than read at
        // once.
        waitUntil(() -> QingnaiApp.getApplication().getUid() > 0);
    }

    /** Job 6: the first Back only shows the exit hint; a second Back within the hint's time leaves. */
    @Test
    public void backTwiceLeaves() throws Exception {
        Activity main = laterStartToMain();
        advance(2500);
        main.onBackPressed();
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
        // 1000 ms falls inside the hint's time, so this Back counts as the second.
        advance(1000);
        main.onBackPressed();
        advance(300);
        assertTrue(main.isFinishing());
    }

    /** Job 6 rule: a second Back after the hint's time is a new first Back. */
    @Test
    public void backAfterHintTimeOnlyHintsAgain() throws Exception {
        Activity main = laterStartToMain();
        advance(2500);
        main.onBackPressed();
        // 2500 ms is past the hint's time, so the next Back counts as a new first Back.
        advance(2500);
        // Clears the first hint so the assertion below sees only a toast raised by the second
        // Back.
        ShadowToast.reset();
        main.onBackPressed();
        advance(300);
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
    }

    /** Jobs 3, 4: switch off and ad-free come from the server only; the tab label follows the switch. */
    @Test
    public void serverTurnsSwitchOffAndAdsOff() throws Exception {
        // Reads the server's current drainage_config so the finally block can put it back for
        // later tests on the same server.
        String original = com.google.gson.JsonParser.parseString(new String(new java.net.URL(server.baseUrl()
                + "phone/v1/get_config?name=drainage_config").openStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("data").get("value").getAsString();
        // "0" turns the switch off. effectiveSubscription true marks the user ad-free.
        server.setConfig("oppo_index_pop", "0");
        server.setConfig("drainage_config", "{\"effectiveSubscription\":true,\"drainage_config\":\"3\"}");
        try {
            Activity main = laterStartToMain();
            assertFalse(QingnaiApp.getApplication().isBtnJump());
            assertTrue(QingnaiApp.getApplication().isEffectiveSubscription());
            assertEquals("首页,活动,服务,我的", SplashActivityTest.tabs(main));
        } finally {
            // Server state outlives the test, so both values are restored even when an assertion
            // fails.
            server.setConfig("oppo_index_pop", "1");
            server.setConfig("drainage_config", original);
        }
    }

    /** Job 6: the web view Main sets up does not load a page whose certificate fails, even when "continue" is tapped. */
    @Test
    public void webViewCancelsAPageWithABadCertificate() throws Exception {
        laterStartToMain();
        WebView web = WebViewManager.getInstance().getWebView();
        List<String> answers = new ArrayList<>();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so the dialog button's handler has answered the
        // SSL handler.
        advance(0);
        // Only cancel is recorded, although the positive button was tapped.
        assertEquals(List.of("cancel"), answers);
    }

    /** Job 3 rule: "2" (in review) turns the features on when index shows a version other than the installed 1.1.0. */
    @Test
    public void inReviewSwitchFollowsServerVersion() throws Exception {
        server.setConfig("oppo_index_pop", "2");
        try {
            laterStartToMain();
            waitUntil(() -> QingnaiApp.getApplication().getApp_version() != null);
            // The server still reports 1.0.0, which differs from the installed 1.1.0. That
            // difference is what lets "2" turn the switch on.
            assertEquals("1.0.0", QingnaiApp.getApplication().getApp_version());
            assertTrue(QingnaiApp.getApplication().isBtnJump());
        } finally {
            server.setConfig("oppo_index_pop", "1");
        }
    }

    /** Job 6 rule (with job 5): Main recreated, as on rotation, offers the update from Me → 设置 → 立即更新 once, not once per Main. */
    @Test
    public void recreatedMainOffersUpdateOnce() throws Exception {
        // The server offers 1.2.0, newer than the installed 1.1.0, so an update offer is due.
        server.setAppVersion("1.2.0", "/static/apk/qingnai-1.2.0.apk");
        try {
            KeyValueManager.getInstance().userSelectOk();
            QingnaiApp.getApplication().initSdk();
            launch(SplashActivity.class);
            waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null);
            advance(1800);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Main is built with a controller from the intent Splash started, so that it can be
            // recreated.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
            waitUntil(() -> "1.2.0".equals(QingnaiApp.getApplication().getApp_version()));
            main.recreate();
            advance(10);
            ((RecyclerView) main.get().findViewById(R.id.rv_home_navigation)).findViewHolderForAdapterPosition(3).itemView.performClick();
            advance(800);
            Thread.sleep(750); // the app's fast-click guard reads the wall clock
            app.clearNextStartedActivities(); // the offer made on start
            main.get().findViewById(R.id.tv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_ok).performClick();
            advance(100);
            int offers = 0;
            // Drains every started intent and counts only those for the update screen. Exactly one
            // is allowed after the recreation.
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
                offers += next.getComponent().getClassName().equals(UpdateType7Activity.class.getName()) ? 1 : 0;
            }
            assertEquals(1, offers);
        } finally {
            server.setAppVersion("1.0.0", "/static/apk/qingnai-1.0.0.apk");
        }
    }
}
