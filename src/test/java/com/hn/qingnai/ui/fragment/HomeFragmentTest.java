package com.hn.qingnai.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.activity.SplashActivity;
import com.hn.qingnai.ui.adapter.ArticleListDataAdapter4;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 5, 7 and 8: the Home tab's feed, grids, welcome flow and update check, started from SplashActivity. */
public class HomeFragmentTest extends AppRun {

    /**
     * %s takes the drainage mode ("3", "5" or "7"); the ok button and mainAction both lead to the
     * router string that opens BMIActivity.
     */
    private static final String DRAINAGE = "{\"drainage_config\":\"%s\",\"mainAction\":\"mainAction\",\"actions\":"
            + "[{\"key\":\"mainAction\",\"action\":\"com.hn.qingnai.ui.activity.BMIActivity?title=BMI\"}],"
            + "\"dialog_ok_btn_action\":\"mainAction\",\"dialog_bg_img\":\"\",\"dialog_ok_btn_img\":\"\"}";

    @Before
    public void defaults() throws Exception {
        // Every test starts with the review switch on, drainage mode "3" and server version 1.0.0.
        server.setConfig("oppo_index_pop", "1");
        server.setConfig("drainage_config", String.format(DRAINAGE, "3"));
        // Version 1.0.0 offers no update, so Main's start queue holds only what the tests expect.
        server.setAppVersion("1.0.0", "/static/apk/qingnai-1.0.0.apk");
    }

    /** Consent stored: the splash fetches the config, then (1.8 s later) starts Main. */
    static void splash() {
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null
                && !KeyValueManager.getInstance().getAppConfig("drainage_config").isEmpty());
        // Main is started 1.8 s after the config has arrived.
        advance(1800);
    }

    /** Splash, then Main with Home on tab 0. */
    public static MainActivity openHome() throws Exception {
        splash();
        return (MainActivity) launchNext();
    }

    /** Simple class name of the activity the app started last (null when none), emptying the queue. */
    static String started() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The first intent dequeued is the one kept; later ones are dropped, so the queue is
            // empty afterwards.
            last = last == null ? i : last;
        }
        // getShortClassName may be relative (".ui.activity.X"); the regex keeps what follows the
        // last dot.
        return last == null ? null : last.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static void tap(RecyclerView rv, int position) throws InterruptedException {
        // The sleep is wall time for the guard, and advance runs what the previous tap posted.
        Thread.sleep(750); // adapters ignore taps within 700 ms (wall clock) of the last one
        advance(800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static int feedPosition(RecyclerView feed, String title) {
        ArticleListDataAdapter4 adapter = (ArticleListDataAdapter4) feed.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MyDataInfo item = adapter.getItem(i);
            // Null items are skipped, not compared.
            if (item != null && title.equals(item.getTitle())) {
                return i;
            }
        }
        throw new AssertionError("not in the feed: " + title);
    }

    @Test
    public void feedShowsServerContentAndOpensReaderBrowserOrHtml() throws Exception {
        // Items 35 and 23 lose their attachments: with a url the feed opens BrowserActivity,
        // without one NativeWebBrowserActivity with inline content; items with attachments open
        // the reader.
        server.setItemField(35, "attachments", null);
        server.setItemField(35, "url", server.baseUrl() + "static/story.html?via=https://");
        server.setItemField(23, "attachments", null);
        MainActivity main = openHome();
        RecyclerView feed = main.findViewById(R.id.rv_article4);
        waitUntil(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals(null, started()); // drainage "3" with the review switch on: no welcome page

        String shown = texts(main.findViewById(R.id.nsv_data));
        assertTrue(shown.contains("每一天都是新的开始")); // SLOGAN
        assertTrue(shown.contains("21天科学减脂课")); // INDEX_DIETITION_CLASS
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rv_course)).getAdapter().getItemCount());
        java.util.Set<String> articles = new java.util.HashSet<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            articles.add(((ArticleListDataAdapter4) feed.getAdapter()).getItem(i).getTitle());
        }
        // Native ad rows have an empty title and are left out of the count.
        articles.remove("");
        assertEquals(30, articles.size()); // tips + recipes + stories, page 1 each (native ads aside)
        assertTrue(shown.contains("早餐吃什么更耐饿") && shown.contains("南瓜小米粥") && shown.contains("王女士：三个月减重8斤"));
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.sib_corner_rectangle)).getChildAt(0);
        assertEquals(3000, banner.getAdapter().getCount()); // 3 INDEX_BANNER items, looping
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.cf_open_class)).getChildCount() > 0); // course_cate

        tap(feed, feedPosition(feed, "早餐吃什么更耐饿"));
        // The reader gets the tapped item in its data extra.
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("早餐吃什么更耐饿", ((MyDataInfo) reader.getSerializableExtra("data")).getTitle());
        tap(feed, feedPosition(feed, "吴女士：三个月减重17斤"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertTrue(browser.getComponent().getClassName().endsWith(".BrowserActivity"));
        assertEquals(server.baseUrl() + "static/story.html?via=https://", browser.getStringExtra("url"));
        tap(feed, feedPosition(feed, "白灼西兰花"));
        Intent html = shadowOf(main).getNextStartedActivity();
        assertTrue(html.getComponent().getClassName().endsWith(".NativeWebBrowserActivity"));
        // Inline HTML comes in the content extra, not as the data item.
        assertNull(html.getSerializableExtra("data"));
        assertTrue(html.getStringExtra("content").length() > 0);
        launch(com.hn.qingnai.ui.activity.NativeWebBrowserActivity.class, html);
    }

    @Test
    public void gridAndCardsOpenTheirScreensWithReviewSwitchOn() throws Exception {
        MainActivity main = openHome();
        RecyclerView grid = main.findViewById(R.id.listview);
        RecyclerView cards = main.findViewById(R.id.rv_special);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        // The names are in grid order, positions 0 to 4.
        String[] gridTargets = {"HealthKnowledgeActivity", "SeasonalRecipesActivity", "ServerUserBookActivity", "BMIActivity", "ShopActivity"};
        for (int i = 0; i < gridTargets.length; i++) {
            tap(grid, i);
            assertEquals(gridTargets[i], started());
        }
        String[] cardTargets = {"ShopActivity", "ChatActivity", "HealthTestActivity"};
        for (int i = 0; i < cardTargets.length; i++) {
            tap(cards, i);
            assertEquals(cardTargets[i], started());
        }
        // started() emptied the queue, so this tap's start is what launchNext launches.
        tap(grid, 0);
        assertTrue(launchNext().getClass().getSimpleName().equals("HealthKnowledgeActivity"));
    }

    @Test
    public void reviewSwitchOffShowsPostersAndOpensConstitutionPage() throws Exception {
        server.setConfig("oppo_index_pop", "0");
        splash();
        MainActivity main;
        synchronized (server) { // holds the server's replies back
            main = (MainActivity) launchNext();
            assertEquals("MyConstitutionActivity", started()); // welcome flow, "3"
            // This tap falls inside the locked block, so it runs before the index has arrived.
            tap((RecyclerView) main.findViewById(R.id.listview), 0);
            assertEquals(null, started()); // index not loaded yet: the grid does nothing
        }
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        // With the review switch off, grid position 4 opens a poster instead of ShopActivity.
        tap((RecyclerView) main.findViewById(R.id.listview), 4);
        assertEquals("ShowPosterActivity2", started());
        tap((RecyclerView) main.findViewById(R.id.rv_special), 0);
        assertEquals("ShowPosterActivity2", started());
        tap((RecyclerView) main.findViewById(R.id.rv_special), 1);
        Intent poster = shadowOf(main).getNextStartedActivity();
        // Card 1 opens a poster whose action bundle has type teacher_introduction.
        assertEquals("teacher_introduction", poster.getBundleExtra("action_bundle").getString("type"));
    }

    @Test
    public void bannerSloganAndCourseOpenTheirPosters() throws Exception {
        server.setItemField(79, "attachments", null); // third banner: no poster, its url goes to the router
        server.setItemField(79, "url", "com.hn.qingnai.ui.activity.BMIActivity?title=BMI");
        MainActivity main = openHome();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.sib_corner_rectangle)).getChildAt(0);
        String[] shown = {"首页横幅1", "首页横幅2", null};
        for (int i = 0; i < 3; i++) {
            // 1500 is a multiple of 3, so page 1500 + i shows banner item i.
            banner.setCurrentItem(1500 + i, false); // swipe to item i (3 items, looping from page 1500)
            advance(100);
            for (int c = 0; c < banner.getChildCount(); c++) { // tap the page on screen
                // Only the page whose left edge equals the scroll offset is on screen; its
                // neighbours are laid out next to it.
                if (banner.getChildAt(c).getLeft() == banner.getScrollX()) {
                    banner.getChildAt(c).performClick();
                }
            }
            Intent poster = shadowOf(main).getNextStartedActivity();
            // Item 79 has no poster, so its url goes to the router and opens BMIActivity.
            if (shown[i] == null) {
                assertEquals("BMIActivity", poster.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            } else {
                assertEquals(shown[i], ((MyDataInfo) poster.getSerializableExtra("dataInfo")).getTitle());
                assertTrue(poster.getComponent().getClassName().endsWith(".ShowPosterActivity2"));
            }
        }
        main.findViewById(R.id.ll_slogan).performClick();
        Intent slogan = shadowOf(main).getNextStartedActivity();
        // The slogan poster gets the slogan item and the title 晨光.
        assertEquals("每一天都是新的开始", ((MyDataInfo) slogan.getSerializableExtra("dataInfo")).getSubtitle());
        assertEquals("晨光", slogan.getStringExtra("title"));
        tap((RecyclerView) main.findViewById(R.id.rv_course), 1); // second card of the horizontal row
        Intent course = shadowOf(main).getNextStartedActivity();
        assertTrue(course.getComponent().getClassName().endsWith(".ShowPosterActivity2"));
        assertEquals("孕产营养课", ((MyDataInfo) course.getSerializableExtra("dataInfo")).getTitle());
        // None of these taps started anything else.
        assertNull(started());
    }

    @Test
    public void welcomeFastDialogFor7AndJumpOutFor5() throws Exception {
        server.setConfig("drainage_config", String.format(DRAINAGE, "7"));
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_bg_img).performClick(); // ok -> actions[mainAction] through jumpSameBtn
        assertEquals("BMIActivity", started());
    }

    @Test
    public void welcomeJumpsOutFor5() throws Exception {
        server.setConfig("drainage_config", String.format(DRAINAGE, "5"));
        openHome();
        assertEquals("BMIActivity", started()); // jumpSameBtn(actions[mainAction]) -> router
    }

    @Test
    public void newerServerVersionOffersUpdateOnceAndDownloadsApk() throws Exception {
        server.setAppVersion("1.2.0", "/static/apk/qingnai-1.2.0.apk");
        MainActivity main = openHome();
        Intent[] offer = new Intent[1];
        // The update check runs after Home loads; the array lets the lambda store the intent it
        // finds.
        waitUntil(() -> (offer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(offer[0].getComponent().getClassName().endsWith(".UpdateType7Activity"));
        // The show-update flag is cleared once the offer is made, which stops a second offer.
        assertTrue(!KeyValueManager.getInstance().isShowIndexUpdateDialog());
        ViewPager pager = main.findViewById(R.id.vp_home_pager);
        // Leaving Home and coming back loads the index again; no second offer may follow.
        pager.setCurrentItem(1); // back to Home: index loads again, no second offer
        pager.setCurrentItem(0);
        advance(1000);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        assertEquals(null, started());

        @SuppressWarnings("unchecked")
        Activity dialog = launch((Class<Activity>) Class.forName(offer[0].getComponent().getClassName()), offer[0]);
        String shown = texts(dialog.getWindow().getDecorView());
        // The dialog text must show both the current and the offered version.
        assertTrue(shown, shown.contains("1.1.0") && shown.contains("1.2.0"));
        // The download is named after the offered version.
        File apk = new File(dialog.getFilesDir(), "update/update_1.2.0.apk");
        clickText(dialog.getWindow().getDecorView(), "立即更新");
        waitUntil(apk::exists);
    }

    /**
     * Unlike the helper in AdsInTabsTest, this clicks every matching button instead of stopping at
     * the first.
     */
    static void clickText(android.view.View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void emptyVersionOffersNothing() throws Exception {
        // An empty version string must offer nothing and leave the show-update flag set.
        server.setAppVersion("", "/static/apk/qingnai-1.2.0.apk");
        MainActivity main = openHome();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        advance(1000);
        assertEquals(null, started());
        assertTrue(KeyValueManager.getInstance().isShowIndexUpdateDialog());
    }

    /** Job 12 from Home after Main is rebuilt (rotation): the reader's "next" is answered once, by the Home tab on screen. */
    @Test
    public void rebuiltHomeAnswersReaderOnce() throws Exception {
        server.setConfig("oppo_index_pop", "0"); // no ad rows: every feed item opens the reader
        // The guided flow over Home is off, so only Main is queued.
        KeyValueManager.getInstance().updateShowHomeDialogSee(false);
        splash();
        // A controller is needed so Main can be recreated as on rotation.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitUntil(() -> ((RecyclerView) rotated.get().findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        // The feed before the rebuild is kept because the old Home tab's feed must also not open
        // the reader for the next item.
        ArticleListDataAdapter4 before = (ArticleListDataAdapter4) ((RecyclerView) rotated.get().findViewById(R.id.rv_article4)).getAdapter();
        rotated.recreate();
        RecyclerView feed = rotated.get().findViewById(R.id.rv_article4);
        waitUntil(() -> feed.getAdapter().getItemCount() > 0);
        // Empties the queue so launchNext picks up the reader.
        started();
        int[] answers = {0};
        LiveEventBus.get(Constants.SP_UPDATE_BOOK_BY_NO, MyDataInfo.class).observeForever(item -> answers[0]++);
        // the feeds are shuffled: tap an item whose next item, in the new feed and in the old one, opens the reader
        ArticleListDataAdapter4 adapter = (ArticleListDataAdapter4) feed.getAdapter();
        int at = 0;
        // The modulo wraps to item 0 after the last row; the loop stops at a row whose next item
        // has attachments in both feeds.
        while (adapter.getItem(at).getAttachments().isEmpty()
                || adapter.getItem((at + 1) % adapter.getItemCount()).getAttachments().isEmpty()
                || before.getItem((at + 1) % before.getItemCount()).getAttachments().isEmpty()) {
            at++;
        }
        tap(feed, at);
        Activity reader = launchNext();
        // The sleep covers the 700 ms wall-clock guard before the next tap.
        Thread.sleep(750);
        advance(800);
        reader.findViewById(R.id.tv_dow).performClick();
        advance(100);
        // One answer on SP_UPDATE_BOOK_BY_NO: the Home tab from before the rebuild must not answer
        // as well.
        assertEquals(1, answers[0]);
    }
}
