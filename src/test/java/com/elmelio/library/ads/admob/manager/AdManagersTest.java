package com.elmelio.library.ads.admob.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elmelio.library.ads.admob.config.PriceType;
import com.hn.qingnai.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Job 40: the ads library's public load and show calls against the CSJ stand-in. */
public class AdManagersTest extends AppRun {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AdManager ads;

    /** A listener of any of the managers' interfaces that records "tag:method". */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String tag) {
        // Each interface call records "tag:method" and returns events.add's result (true). A
        // listener method returning boolean therefore gets true.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getDeclaringClass() == Object.class ? null : events.add(tag + ":" + m.getName()));
    }

    private void waitFor(String event) {
        waitUntil(() -> events.contains(event));
    }

    /**
     * Every call replaces the activity's content, so only the latest container is attached.
     */
    private FrameLayout container() {
        FrameLayout c = new FrameLayout(activity);
        activity.setContentView(c);
        return c;
    }

    @Before
    public void initSdk() {
        // The singleton is cleared so initAll runs afresh rather than reusing what the previous
        // test set up.
        AdManager.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = AdManager.getInstance().initAll(RuntimeEnvironment.getApplication(), activity, false, "app", "Qingnai",
                new String[]{"open"}, new String[]{"inter"}, new String[]{"banner"}, new String[]{"mrec"},
                new String[]{"rewarded"}, new String[]{"inrewarded"});
        ads.setAdManagerListener(recorder(AdManager.AdManagerListener.class, "sdk"));
        // The listener is set after initAll, so the init event is waited for by idling the main
        // looper until it is recorded.
        waitFor("sdk:onAppLovinSdkInitialized");
    }

    @Test
    public void everyManagerLoadsAndShowsAgainstTheStandIn() throws Throwable {
        FrameLayout open = container();
        ads.getOpenManager().setSplashActivity(true)
                .setAppOpenManagerListener(recorder(AppOpenManager.AppOpenManagerListener.class, "open"));
        ads.getOpenManager().fetchAd(PriceType.H, 2, false);
        waitFor("open:fetchAdSuccess");
        ads.getOpenManager().showAdIfAvailable(activity, open);
        waitFor("open:closeAd");
        // This is checked after closeAd, when every show event has been recorded if it came at
        // all.
        assertTrue(events.contains("open:showAdMobSuccess"));

        ads.getInterstitialAdManager().setInterstitialAdListener(
                recorder(AppInterstitialAdManager.AppInterstitialAdListener.class, "inter"));
        ads.preloadingInterstitialAd(PriceType.H, 2, false);
        waitFor("inter:fetchAdSuccess");
        ads.getInterstitialAdManager().showInterstitial(activity);
        waitFor("inter:closeAd");
        assertTrue(events.contains("inter:showAdMobSuccess"));

        ads.getRewardedAdManager().setRewardedAdListener(
                recorder(AppRewardedAdManager.AppRewardedAdListener.class, "rewarded"));
        ads.preloadingRewardedAd(PriceType.H, 2, false);
        ads.preloadingRewardedAd(PriceType.H, 2, false); // while the first load is in flight: no second request
        waitFor("rewarded:fetchAdSuccess");
        ads.getRewardedAdManager().showRewardedVideo(activity);
        waitFor("rewarded:closeAd");
        assertTrue(events.contains("rewarded:showAdMobSuccess"));
        assertTrue(events.contains("rewarded:onUserEarnedReward"));
        // Exactly one fetch event proves that the second preload, made while the first was in
        // flight, started no request.
        assertEquals(1, events.stream().filter("rewarded:fetchAdSuccess"::equals).count());

        FrameLayout mrec = container();
        ads.getMaxMRECManager().setAppBannerAdListener(recorder(AppAdsMaxMRECManager.AppBannerAdListener.class, "mrec"));
        ads.getMaxMRECManager().loadAd(mrec, activity, "mrec", 300, 250);
        waitFor("mrec:fetchAdSuccess");
        assertTrue(events.contains("mrec:showAdMobSuccess"));
        // The MREC view goes into the container as its only child.
        assertEquals(1, mrec.getChildCount());

        FrameLayout banner = container();
        ads.getBannerManager().setAppBannerAdListener(recorder(AppAdBannerManager.AppBannerAdListener.class, "banner"));
        ads.getBannerManager().loadAd(banner, activity, "banner", 300, 110);
        waitFor("banner:fetchAdSuccess");
        assertTrue(events.contains("banner:showAdMobSuccess"));
        assertEquals(1, banner.getChildCount());

        AppAdNativeAdManager nativeAds = ads.getNewNativeAdManager(activity);
        nativeAds.setLoadAdsNum(3);
        nativeAds.setAppNativeAdListener(recorder(AppAdNativeAdManager.AppNativeAdListener.class, "native"));
        FrameLayout nativeBox = container();
        nativeAds.loadAd("native", 0, nativeBox, activity, PriceType.H, 2);
        waitFor("native:fetchAdSuccess");
        // Three ads were asked for, so the wait is for three show events rather than the first
        // fetch.
        waitUntil(() -> events.stream().filter("native:showAdMobSuccess"::equals).count() == 3);
        ads.setNativeAdManagerByKey("entrance", nativeAds);
        ads.showNativeAds(activity, "entrance", 0, nativeBox, nativeAds.getAppNativeAdListener());
        // The box was shown into again under a key and still holds one child, so showing replaces
        // the view and does not add one.
        assertEquals(1, nativeBox.getChildCount());
        // No recorded callback may contain "Error". The message lists every event so a failure
        // shows which one.
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.contains("Error")));
    }
}
