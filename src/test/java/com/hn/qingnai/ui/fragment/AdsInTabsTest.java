package com.hn.qingnai.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.SeasonalRecipesActivity;
import com.hn.qingnai.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Jobs 38, 39 and 41: feed ads, the Me banner and the self-promotion item, as the server's config decides. */
public class AdsInTabsTest extends AppRun {

    private static String drainageConfig;

    @Before
    public void freshAds() throws Exception {
        // Clears the ad singleton so that managers created by an earlier test do not carry over.
        AdManager.mInstance = null;
        // The bundled drainage_config is read so the @After step can put it back after a test has
        // changed it.
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)) {
            for (var c : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("configs")) {
                if (c.getAsJsonObject().get("name").getAsString().equals("drainage_config")) {
                    // The value is a JSON object; toString keeps it as JSON text, which
                    // subscribersGetNoAds parses again.
                    drainageConfig = c.getAsJsonObject().get("value").toString();
                }
            }
        }
    }

    @After
    public void restoreServer() {
        // server is shared by the tests, so the configs changed here are reset after each one.
        server.setConfig("drainage_config", drainageConfig);
        server.setConfig("app_goods_order_robot", "");
    }

    /** Consent given, Splash runs, Main is launched once index_pop_show has answered. */
    private FragmentActivity startApp() throws Exception {
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        // Waits until the review switch has answered true and Main's start is queued, so
        // launchNext finds it.
        waitUntil(() -> QingnaiApp.getApplication().isBtnJump()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (FragmentActivity) launchNext();
    }

    private static <T extends Fragment> T fragment(FragmentActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Fails at once when the fragment is not attached, instead of returning null.
        throw new AssertionError(cls + " not shown");
    }

    /** Positions of the list that hold a native ad. */
    @SuppressWarnings("unchecked")
    private static List<Integer> adPositions(RecyclerView list) {
        List<Integer> at = new ArrayList<>();
        AppAdapter<MyDataInfo> adapter = (AppAdapter<MyDataInfo>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getNativeAd() != null) {
                at.add(i);
            }
        }
        return at;
    }

    @Test
    public void feedsGetNativeAdsAtTwoEightAndFourteen() throws Exception {
        FragmentActivity main = startApp();
        RecyclerView home = fragment(main, HomeFragment.class).getView().findViewById(R.id.rv_article4);
        // exactly these: a list rebuilt without clearing (articles twice, old ads shuffled in) fails here
        waitUntil(() -> adPositions(home).equals(List.of(2, 8, 14)));

        RecyclerView recipes = launch(SeasonalRecipesActivity.class).findViewById(R.id.rv_article2);
        // The recipes list follows the same spacing: rows 2 and 8.
        waitUntil(() -> adPositions(recipes).equals(List.of(2, 8)));
    }

    @Test
    public void meTabShowsTheBanner() throws Exception {
        FragmentActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.vp_home_pager)).setCurrentItem(3);
        advance(100);
        FrameLayout banner = fragment(main, MeFragment.class).getView().findViewById(R.id.express_container);
        // Exactly one banner view, and the container visible.
        waitUntil(() -> banner.getChildCount() == 1 && banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscribersGetNoAds() throws Exception {
        JsonObject config = JsonParser.parseString(drainageConfig).getAsJsonObject();
        // Only effectiveSubscription is changed; the rest of the config stays as bundled.
        config.addProperty("effectiveSubscription", true);
        server.setConfig("drainage_config", config.toString());
        FragmentActivity main = startApp();
        waitUntil(() -> QingnaiApp.getApplication().isEffectiveSubscription());
        RecyclerView home = fragment(main, HomeFragment.class).getView().findViewById(R.id.rv_article4);
        // More than 14 rows means row 14, where an ad would sit, exists; 6 s more gives ads time
        // to arrive before no ad rows are asserted.
        waitUntil(() -> home.getAdapter().getItemCount() > 14);
        advance(6000);
        assertEquals(List.of(), adPositions(home));
        // For subscribers the banner and entrance1 native managers are never created.
        assertNull(AdManager.getInstance().getBannerManager());
        assertNull(AdManager.getInstance().getNativeAdManagerByKey("entrance1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selfPromotionDownloadsItsApk() throws Exception {
        String apk = server.baseUrl() + "static/promo/qingnai-friend.apk";
        server.setConfig("app_goods_order_robot", apk);
        startApp();
        waitUntil(() -> apk.equals(KeyValueManager.getInstance().getAppConfig("app_goods_order_robot")));
        // isShowSlAds() is a 1-in-5 draw: open the recipes list until the item is there
        // (after the third article, one row further down when a native ad has come in above it)
        RecyclerView list = null;
        // With a 1-in-5 draw, all 60 attempts miss with odds 0.8^60, about 1.5 in a million.
        int at = 3;
        for (int i = 0; i < 60 && list == null; i++) {
            RecyclerView l = launch(SeasonalRecipesActivity.class).findViewById(R.id.rv_article2);
            waitUntil(() -> l.getAdapter().getItemCount() > 3);
            advance(1000);
            // Ad row at 2 moves the promotion item from row 3 to row 4.
            at = ((AppAdapter<MyDataInfo>) l.getAdapter()).getItem(2).getNativeAd() != null ? 4 : 3;
            if ("sl_ads".equals(((AppAdapter<MyDataInfo>) l.getAdapter()).getItem(at).getTitle())) {
                list = l;
            }
        }
        assertTrue("sl_ads never shown", list != null);
        // The extra second lets the list settle before its row is tapped.
        advance(1000);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        Activity prompt = launchNext();
        // The prompt must carry the configured apk URL.
        assertEquals(apk, ((DownloadInfo) prompt.getIntent().getSerializableExtra("download_info")).getApkUrl());
        // "立即更新" starts the download
        clickText(prompt.findViewById(android.R.id.content), "立即更新");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/update_9.9.9.apk");
        // The download is written under filesDir/update, which is awaited.
        waitUntil(file::exists);
    }

    /**
     * Depth-first search that clicks the first Button with this text and stops there.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
