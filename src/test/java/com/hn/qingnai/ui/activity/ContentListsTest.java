package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.ActionRouteManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 9, 10, 11 (health knowledge, seasonal recipes, success stories) and 42 (article list). */
public class ContentListsTest extends UserRun {

    /**
     * Triggers a load-more and waits until the list holds the expected number of items.
     */
    private static List<MyDataInfo> loadMore(Activity a, RecyclerView rv, int expected) {
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        return items(rv, expected);
    }

    /** Job 9: page 1 of INDEX_WEIGHT_LOSS_TIPS, load more to the last page and no further, refresh back to page 1. */
    @Test
    public void healthKnowledgePagesLoadsMoreAndRefreshes() throws Exception {
        // Home grid position 0 opens health knowledge, 1 seasonal recipes and 2 success stories.
        Activity a = openFromHomeGrid(startMain(false), 0);
        assertEquals(HealthKnowledgeActivity.class, a.getClass());
        assertEquals("养生知识", ((AppActivity) a).getTitleBar().getTitle().toString());
        RecyclerView rv = a.findViewById(R.id.rv_article2);
        List<MyDataInfo> page1 = items(rv, 10);
        assertEquals(10, page1.size());
        assertEquals("早餐吃什么更耐饿", page1.get(0).getTitle());
        assertTrue(texts(rv).contains("浏览量：137"));
        // The second page adds the last 3 items to the first 10.
        assertEquals(13, loadMore(a, rv, 13).size());
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore(); // past the last page
        // Gives a load-more past the last page time to append, so a duplicate page would show up
        // in the count.
        advance(3000);
        assertEquals(13, items(rv, 13).size());
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh replaces the list with page 1 rather than appending to it.
        waitUntil(() -> contents(rv).size() == 10);
        tapItem(rv, 0);
        Activity reader = launchNext();
        assertEquals(NativeWebBrowserActivity.class, reader.getClass());
        assertEquals("早餐吃什么更耐饿", ((AppActivity) reader).getTitleBar().getTitle().toString());
    }

    /** Job 9 top cards with the switch on: the left card opens the consultation chat. */
    @Test
    public void healthKnowledgeLeftCardOpensChatWhenSwitchOn() throws Exception {
        // true turns the switch on, which changes what the top cards open.
        Activity a = openFromHomeGrid(startMain(true), 0);
        items(a.findViewById(R.id.rv_article2), 10);
        tap(a.findViewById(R.id.ll_cookbook_mode_a));
        assertEquals(ChatActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Job 10: recipes list; an item with an https url opens the browser on that url (not on its desc). */
    @Test
    public void seasonalRecipesOpenLinkItemInBrowser() throws Exception {
        Activity a = openFromHomeGrid(startMain(false), 1);
        assertEquals(SeasonalRecipesActivity.class, a.getClass());
        RecyclerView rv = a.findViewById(R.id.rv_article2);
        assertEquals("春季荠菜豆腐羹", items(rv, 10).get(0).getTitle());
        assertEquals(13, loadMore(a, rv, 13).size());
        // Found by title rather than position, since the link item is not necessarily first.
        tapItem(rv, positionOf(rv, "时令食谱合集"));
        Activity browser = launchNext();
        assertEquals(BrowserActivity.class, browser.getClass());
        assertEquals("时令食谱合集", ((AppActivity) browser).getTitleBar().getTitle().toString());
        WebView web = browser.findViewById(R.id.wv_browser);
        // The browser loads the item's url, not its desc.
        assertEquals("https://www.app-vendor.example/recipes/120", shadowOf(web).getLastLoadedUrl());
    }

    /** Job 11: success stories; an item without images or link opens its HTML; the left card falls back to the poster route. */
    @Test
    public void successStoriesOpenHtmlItemAndPosterCard() throws Exception {
        Activity a = openFromHomeGrid(startMain(false), 2);
        assertEquals(ServerUserBookActivity.class, a.getClass());
        RecyclerView rv = a.findViewById(R.id.rv_article2);
        assertEquals("王女士：三个月减重8斤", items(rv, 10).get(0).getTitle());
        assertEquals(13, loadMore(a, rv, 13).size());
        tapItem(rv, positionOf(rv, "读者来信：我的减脂日记"));
        Activity page = launchNext();
        assertEquals(NativeWebBrowserActivity.class, page.getClass());
        assertEquals("读者来信：我的减脂日记", ((AppActivity) page).getTitleBar().getTitle().toString());
        assertEquals("<p>我的减脂日记：每天记录饮食。</p>", loadedHtml(page.findViewById(R.id.wv_browser_view)));

        tap(a.findViewById(R.id.ll_server_user_book_a));
        Intent poster = nextIntent();
        assertEquals(ShowPosterActivity2.class.getName(), poster.getComponent().getClassName());
        // The poster route is chosen by "type" inside the "action_bundle" extra.
        assertEquals("teacher_introduction", poster.getBundleExtra("action_bundle").getString("type"));
    }

    /** Jobs 9-11 with the switch on: the native ad loaded with each page no longer appends a page again. */
    @Test
    public void listsWithAdsLoadEachPageOnce() throws Exception {
        Activity main = startMain(true);
        for (int i = 0; i < 3; i++) {
            Activity a = openFromHomeGrid(main, i);
            RecyclerView rv = a.findViewById(R.id.rv_article2);
            items(rv, 10);
            loadMore(a, rv, 13);
            advance(3000);
            // Still 13 after 3 s: the ad that arrives with a page must not trigger a second append
            // of that page.
            assertEquals(a.getClass().getSimpleName(), 13, contents(rv).size());
        }
    }

    /** Job 11: a load-more that fails (server outage) is asked for again by the next load-more. */
    @Test
    public void successStoriesLoadMoreAfterAFailedPage() throws Exception {
        Activity a = openFromHomeGrid(startMain(false), 2);
        RecyclerView rv = a.findViewById(R.id.rv_article2);
        items(rv, 10);
        // Remembered so the wait below ends only when a newer loading dialog has appeared and
        // closed, i.e. the failed request has finished.
        Dialog before = ShadowDialog.getLatestDialog();
        server.setFailing("phone/v1/course_list", true);
        try {
            ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Reset in finally so an assertion error cannot leave the endpoint failing for later
            // tests.
            server.setFailing("phone/v1/course_list", false);
        }
        advance(1000);
        // The next load-more asks for the page that failed again, so the list reaches 13 rather
        // than staying at 10.
        assertEquals(13, loadMore(a, rv, 13).size());
    }

    /** Jobs 9-11 closed with Back stop answering the reader: 下一篇 in a Home feed article goes to the feed's next one. */
    @Test
    @SuppressWarnings("unchecked")
    public void closedListsLeaveTheReaderToHome() throws Exception {
        Activity main = startMain(false);
        RecyclerView feed = main.findViewById(R.id.rv_article4);
        items(feed, 2);
        for (int i = 0; i < 3; i++) {
            tapItem(main.findViewById(R.id.listview), i);
            Intent open = nextIntent();
            // Each list is opened with the intent the grid produced and taken through to destroy,
            // so a closed list cannot still answer the reader.
            ActivityController<Activity> list = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(open.getComponent().getClassName()), open).setup();
            items(list.get().findViewById(R.id.rv_article2), 10);
            list.get().onBackPressed();
            list.pause().stop().destroy();
        }
        // the feed is shuffled: open an article whose next one also opens in the reader (both have attachments)
        List<MyDataInfo> shown = contents(feed);
        int at = 0;
        // Assumes such a pair exists in the shuffled feed; without one the index runs past the
        // end.
        while (shown.get(at).getAttachments().isEmpty() || shown.get(at + 1).getAttachments().isEmpty()) {
            at++;
        }
        String next = shown.get(at + 1).getTitle();
        tapItem(feed, at);
        Activity reader = launchNext();
        tap(reader.findViewById(R.id.tv_dow));
        advance(1000);
        // The reader shows the next Home feed article, not one from a closed list.
        assertEquals(next, ((AppActivity) reader).getTitleBar().getTitle().toString());
    }

    /** Job 42: the article list reached by a route string opens with its title and an (always) empty list. */
    @Test
    public void articleListOpensByRoute() throws Exception {
        Activity main = startMain(false);
        ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ArticleListActivity?title=精选文章", main);
        Activity a = launchNext();
        assertEquals(ArticleListActivity.class, a.getClass());
        assertEquals("精选文章", ((AppActivity) a).getTitleBar().getTitle().toString());
        // The list is empty right after opening.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_course)).getAdapter().getItemCount());
    }
}
