package com.hn.qingnai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.cretin.www.cretinautoupdatelibrary.activity.UpdateType7Activity;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.hjq.http.EasyConfig;
import com.hjq.umeng.UmengClient;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.http.model.RequestServer;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.other.CrashHandler;
import com.hn.qingnai.ui.activity.AboutActivity;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.XUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app process: QingnaiApp.onCreate, then initSdk and its handler's delayed set-up after the privacy consent. */
public class QingnaiAppTest extends AppRun {

    private final QingnaiApp app = QingnaiApp.getApplication();

    /**
     * Returns the first registered callback; this relies on initSdk registering exactly one, which
     * the start-up test asserts.
     */
    private ConnectivityManager.NetworkCallback networkCallback() {
        return shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void appStartsAndSetsUpItsSdksAfterConsent() {
        // onCreate has run: MMKV is initialised and keeps values
        KeyValueManager.getInstance().setUserInfo("{\"uid\":3}");
        assertEquals(3, app.getUid());

        // Cleared first, so the later CrashHandler check can only pass if the delayed set-up
        // installed it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        KeyValueManager.getInstance().userSelectOk();
        app.initSdk();
        advance(260); // the handler's delayed work: refresh defaults, network callback, crash handler (100..250 ms)
        assertTrue(EasyConfig.getInstance().getServer() instanceof RequestServer);
        assertTrue(UmengClient.isInitialized());
        assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); // Bugly wraps it at 300 ms
        advance(500); // Bugly, XUI, updater (300..700 ms); each step swallows its own errors
        assertSame(app, XUI.getContext());
        assertSame(UpdateType7Activity.class, AppUpdateUtils.getInstance().getUpdateConfig().getCustomActivityClass());
        AboutActivity a = launch(AboutActivity.class);
        // The layout is created only after the delayed set-up, so the default refresh header
        // chosen there applies to it.
        SmartRefreshLayout refresh = new SmartRefreshLayout(a);
        a.setContentView(refresh);
        advance(0);
        assertTrue(refresh.getRefreshHeader() instanceof MaterialHeader);
    }

    @Test
    public void networkLostToastsOnlyWhileTheTopScreenIsInFront() {
        KeyValueManager.getInstance().userSelectOk();
        app.initSdk();
        advance(1000);
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();

        // The lost network is passed as null, so the callback must not depend on its argument.
        networkCallback().onLost(null);
        assertEquals(app.getString(R.string.common_network_error) + "\n", texts(ShadowToast.getLatestToast().getView()));

        // After pause the screen is no longer in front, so a second loss must not add a toast.
        int shown = ShadowToast.shownToastCount();
        screen.pause();
        networkCallback().onLost(null);
        assertEquals(shown, ShadowToast.shownToastCount());
        // A lost network never closes the screen.
        assertFalse(screen.get().isFinishing());
    }
}
