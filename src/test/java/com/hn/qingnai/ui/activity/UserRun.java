package com.hn.qingnai.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.KeyValueManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user would (consent stored, Splash -> Main) and taps through lists. */
public abstract class UserRun extends AppRun {

    /** Splash -> MainActivity with the review switch (index_pop_show) on or off. */
    public static Activity startMain(boolean btnJump) throws Exception {
        // True sends "1" and false sends "0" for the review switch the app reads as
        // index_pop_show.
        server.setConfig("oppo_index_pop", btnJump ? "1" : "0");
        KeyValueManager.getInstance().userSelectOk();
        // With the guided flow off, nothing is started over Home, so the queue holds only Main.
        KeyValueManager.getInstance().updateShowHomeDialogSee(false); // no guided flow over Home
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null);
        // Two seconds covers the splash's delay before starting Main once the switch has answered.
        advance(2000);
        Activity main = launchNext();
        // Emptied so that later nextIntent calls see only the starts made after Main.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Home grid icon i (0 养生知识, 1 四季食谱, 2 成功故事) once the index has loaded; returns the opened screen. */
    public static Activity openFromHomeGrid(Activity main, int i) throws Exception {
        RecyclerView feed = main.findViewById(R.id.rv_article4);
        // A non-empty feed marks the index as loaded; before that the grid ignores taps.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        tapItem(main.findViewById(R.id.listview), i);
        return launchNext();
    }

    /** Items shown by a list (native ad rows left out), once at least n are there. */
    @SuppressWarnings("unchecked")
    public static List<MyDataInfo> items(RecyclerView rv, int n) {
        // n counts only non-ad items, so ad rows arriving do not end the wait early.
        waitUntil(() -> rv.getAdapter() != null && contents(rv).size() >= n);
        return contents(rv);
    }

    @SuppressWarnings("unchecked")
    public static List<MyDataInfo> contents(RecyclerView rv) {
        List<MyDataInfo> out = new ArrayList<>();
        AppAdapter<MyDataInfo> a = (AppAdapter<MyDataInfo>) rv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i).getNativeAd() == null) {
                out.add(a.getItem(i));
            }
        }
        return out;
    }

    /** Taps the row of adapter position i (after a layout pass). */
    public static void tapItem(RecyclerView rv, int i) throws InterruptedException {
        waitUntil(() -> {
            if (rv.findViewHolderForAdapterPosition(i) == null) {
                // Width exactly 720 and height unspecified lays out every row, so any position
                // gets a holder; the wait repeats until the adapter has bound it.
                rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rv.layout(0, 0, 720, rv.getMeasuredHeight());
            }
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        tap(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    /** A tap, after the app's 700 ms double-tap guard (System.currentTimeMillis, real time here) has passed. */
    public static void tap(View v) throws InterruptedException {
        // The guard reads System.currentTimeMillis, which advance does not move, so real time must
        // pass: 750 ms is more than the 700 ms guard.
        Thread.sleep(750);
        // Runs pending looper work before the tap, and the 100 ms after it lets the click's
        // effects post.
        advance(1000);
        v.performClick();
        advance(100);
    }

    /** Adapter position of the item with this title. */
    @SuppressWarnings("unchecked")
    public static int positionOf(RecyclerView rv, String title) {
        AppAdapter<MyDataInfo> a = (AppAdapter<MyDataInfo>) rv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (title.equals(a.getItem(i).getTitle())) {
                return i;
            }
        }
        // A missing title fails here instead of returning a position that would tap the wrong row.
        throw new AssertionError("not in list: " + title);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The HTML last given to a WebView with loadData(base64). */
    public static String loadedHtml(WebView wv) {
        // The data was handed over base64-encoded; decoding gives back the HTML.
        return new String(Base64.decode(shadowOf(wv).getLastLoadData().data, Base64.DEFAULT));
    }
}
