package com.hn.qingnai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.qingnai.server.LocalApiServer;

import com.hjq.http.request.BaseRequest;
import com.hn.qingnai.other.DoubleClickHelper;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the local API server (stubs/server), as a user would:
 * the server starts once per test class and the app's host setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppRun {

    protected static LocalApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalApiServer.start(0);
        // This is set once per class, before any activity starts, so the app's requests reach this
        // server.
        System.setProperty("qingnai.api.host", server.baseUrl());
    }

    /** Each test is a new process: drop what earlier tests' screens left in static state (event observers, last Back). */
    @Before
    public void newProcess() throws Exception {
        // The library's private "bus" map is cleared by reflection. Observers registered by
        // earlier tests' activities would otherwise receive this test's events.
        Field bus = LiveEventBusCore.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
        // Resetting the last Back time means this test's first Back is not taken as a second
        // press.
        ReflectionHelpers.setStaticField(DoubleClickHelper.class, "sLastClickTime", 0L);
    }

    /** Replies still on their way arrive within this test: posted later, they would run in the next test's setup. */
    @After
    public void letRepliesArrive() throws InterruptedException {
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(BaseRequest.class, "EXECUTOR");
        // After 5 s it gives up without failing the test.
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            boolean quiet = requests.getActiveCount() == 0;
            ShadowLooper.idleMainLooper();
            // The pool must be idle both before and after the looper runs. A callback run by the
            // looper can start a new request, so one quiet check is not enough.
            if (quiet && requests.getActiveCount() == 0) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (and its clock move on by ms) while HTTP replies arrive, until cond holds. */
    public static void waitUntil(BooleanSupplier cond) {
        // Each round moves the looper clock 50 ms but sleeps only 10 ms of real time. Delays the
        // app posts therefore pass up to five times faster than wall time, within a 10 s real
        // limit.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Whatever is already due runs before the check, so a reply already posted counts
            // without moving the clock.
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    public static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app started last, launched for real. */
    @SuppressWarnings("unchecked")
    public static Activity launchNext() throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
        // the one after it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Text of the latest toast (ToastUtils shows it in the app's ToastStyle view). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // The result is null when no toast was shown. A toast with a custom view is read from its
        // view tree, and a plain one through ShadowToast.
        return t == null ? null : t.getView() != null ? texts(t.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in the view tree, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
