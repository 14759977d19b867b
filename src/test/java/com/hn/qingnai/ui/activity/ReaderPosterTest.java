package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.BaseRequestOptions;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.ui.adapter.PosterListItemAdapter;
import com.hn.qingnai.ui.view.StatusLayout;
import com.hn.qingnai.utils.TextWatermarkTransformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Jobs 12 (reader), 14 (image preview), 17 (posters) and 18 (poster sharing). */
public class ReaderPosterTest extends UserRun {

    private static String title(Activity a) {
        return ((AppActivity) a).getTitleBar().getTitle().toString();
    }

    private static void waitTitle(Activity a, String t) {
        waitUntil(() -> t.equals(title(a)));
    }

    /** Job 12 from a list: images + HTML of the item; down/up step through the list and wrap at the start. */
    @Test
    public void readerFromListStepsThroughItsList() throws Exception {
        Activity list = openFromHomeGrid(startMain(false), 0);
        RecyclerView rv = list.findViewById(R.id.rv_article2);
        List<MyDataInfo> shown = items(rv, 10);
        tapItem(rv, 0);
        Activity reader = launchNext();
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.vp_image_preview_pager)).getAdapter().getCount());
        assertTrue(loadedHtml(reader.findViewById(R.id.wv_browser_view)).contains("<h3>早餐吃什么更耐饿</h3>"));
        tap(reader.findViewById(R.id.tv_dow));
        waitTitle(reader, shown.get(1).getTitle());
        assertTrue(loadedHtml(reader.findViewById(R.id.wv_browser_view)).contains(shown.get(1).getTitle()));
        tap(reader.findViewById(R.id.tv_up));
        waitTitle(reader, shown.get(0).getTitle());
        // Up from the first item wraps to the last item of the list.
        tap(reader.findViewById(R.id.tv_up));
        waitTitle(reader, shown.get(shown.size() - 1).getTitle());
    }

    /** Job 12 by route (mid, from=home): course_detail, then course_change, wrapping at both ends of the server's list. */
    @Test
    public void readerByRouteLoadsDetailAndChangesCourse() throws Exception {
        Activity main = startMain(false);
        ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.NativeWebBrowserActivity?mid=1&from=home", main);
        Activity reader = launchNext();
        waitTitle(reader, "早餐吃什么更耐饿");
        tap(reader.findViewById(R.id.tv_up));
        waitTitle(reader, "季节交替如何养胃");
        tap(reader.findViewById(R.id.tv_dow));
        waitTitle(reader, "早餐吃什么更耐饿");
        tap(reader.findViewById(R.id.tv_dow));
        waitTitle(reader, "喝水的正确时间");
    }

    /** Job 14: tapping the reader's second image opens the preview on that image, with the watermark. */
    @Test
    public void readerImageOpensWatermarkedPreview() throws Exception {
        Activity list = openFromHomeGrid(startMain(false), 0);
        RecyclerView rv = list.findViewById(R.id.rv_article2);
        MyDataInfo first = items(rv, 10).get(0);
        tapItem(rv, 0);
        Activity reader = launchNext();
        ViewPager pager = reader.findViewById(R.id.vp_image_preview_pager);
        // The pager creates its pages after layout, so the test waits for both before tapping the
        // second.
        waitUntil(() -> pager.getChildCount() == 2);
        tap(pager.getChildAt(1));
        Activity preview = launchNext();
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        ViewPager pages = preview.findViewById(R.id.vp_image_preview);
        assertEquals(1, pages.getCurrentItem());
        String url = first.getAttachments().get(1).getFile_url();
        View shownPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Glide keeps its request in the view's tag. Pages are matched by the loaded URL
            // because child order need not follow adapter positions.
            Object request = pages.getChildAt(i).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (url.equals(field(request, "model"))) {
                shownPage = pages.getChildAt(i);
                BaseRequestOptions<?> options = (BaseRequestOptions<?>) field(request, "requestOptions");
                // containsValue compares with equals, so this passes only if the watermark
                // transformation counts as equal to one built with the same text.
                assertTrue(options.getTransformations().containsValue(new TextWatermarkTransformation("Qingnai轻奈")));
            }
        }
        assertTrue("second image not shown", shownPage != null);
    }

    /**
     * getDeclaredField looks only in the object's own class. A field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Jobs 17 and 18: an activity opens its poster with the CTA from button_name (立即抢购 for qingnai_goods); share sends the image. */
    @Test
    public void activityPosterShowsImagesCtaAndShares() throws Exception {
        Activity main = startMain(false);
        tapItem(main.findViewById(R.id.rv_home_navigation), 1);
        RecyclerView rv = main.findViewById(R.id.rv_all_activity);
        List<MyDataInfo> shown = items(rv, 10);
        tapItem(rv, 0);
        Activity poster = launchNext();
        assertEquals(ShowPosterActivity2.class, poster.getClass());
        assertEquals("21天轻断食打卡营", title(poster));
        assertEquals(1, ((RecyclerView) poster.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        TextView cta = poster.findViewById(R.id.tv_get_ok);
        assertEquals("立即报名", cta.getText().toString());
        assertEquals(View.GONE, cta.getVisibility()); // switch off: no jump-out button
        assertEquals(View.GONE, poster.findViewById(R.id.ll_submit).getVisibility());

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "ShareActivity";
        // Gives the image/jpeg send intent a target to resolve to in the test package manager, so
        // sharing can go ahead to the chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, target);
        TextView share = ((AppActivity) poster).getTitleBar().getRightView();
        assertEquals(View.VISIBLE, share.getVisibility());
        tap(share);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the first attachment's URL as given by the list item.
        assertEquals(Uri.parse(shown.get(0).getAttachments().get(0).getFile_url()), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 1 of the list is expected to be a qingnai_goods activity, whose CTA text differs
        // from the sign-up CTA.
        tapItem(rv, 1);
        Activity goods = launchNext();
        assertEquals("立即抢购", ((TextView) goods.findViewById(R.id.tv_get_ok)).getText().toString());
    }

    /** Job 14 from the chat (switch on: a nutritionist opens the chat): tapping the wall's second image previews it. */
    @Test
    public void chatImageWallOpensPreviewOnTappedImage() throws Exception {
        Activity main = startMain(true);
        tapItem(main.findViewById(R.id.rv_home_navigation), 2);
        waitUntil(() -> main.findViewById(R.id.rv_server_user) != null);
        tapItem(main.findViewById(R.id.rv_server_user), 0);
        Activity chat = launchNext();
        assertEquals(ChatActivity.class, chat.getClass());
        RecyclerView wall = chat.findViewById(R.id.rv_img_wall);
        waitUntil(() -> wall.getAdapter().getItemCount() == 2);
        wall.scrollToPosition(1); // the wall shows one image at a time: swipe to the second
        tapItem(wall, 1);
        // Peeks before launchNext takes the intent, so its extras can still be read.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity preview = launchNext();
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        List<String> urls = open.getStringArrayListExtra("imageList");
        assertEquals(2, urls.size());
        assertTrue(urls.get(1), urls.get(1).endsWith("static/att/c38_2.png?via=https:"));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp_image_preview)).getCurrentItem());
    }

    /** Job 17, switch on: a banner poster shows its CTA, which follows the url; a dietitian-class poster shows the reservation bar. */
    @Test
    public void posterButtonsFollowTypeWithSwitchOn() throws Exception {
        // Points item 77 at a known screen so the CTA's target can be checked. The finally block
        // restores the server value.
        server.setItemField(77, "url", "com.hn.qingnai.ui.activity.BMIActivity");
        try {
            Activity main = startMain(true);
            RecyclerView courses = main.findViewById(R.id.rv_course);
            waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
            ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.sib_corner_rectangle)).getChildAt(0);
            banner.getChildAt(0).performClick(); // the page shown first: 首页横幅1
            Activity poster = launchNext();
            assertEquals("首页横幅1", title(poster));
            TextView cta = poster.findViewById(R.id.tv_get_ok);
            waitUntil(() -> cta.getVisibility() == View.VISIBLE); // once the poster image has loaded
            assertEquals(View.GONE, poster.findViewById(R.id.ll_submit).getVisibility());
            tap(cta);
            assertEquals(BMIActivity.class.getName(), nextIntent().getComponent().getClassName());
            // Following the CTA also closes the poster.
            assertTrue(poster.isFinishing());

            tapItem(courses, 0);
            Activity course = launchNext();
            assertEquals("21天科学减脂课", title(course));
            waitUntil(() -> course.findViewById(R.id.ll_submit).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, course.findViewById(R.id.tv_get_ok).getVisibility());
            // The reservation bar opens the chat and closes the course poster.
            tap(course.findViewById(R.id.aiv_pay));
            Intent chat = nextIntent();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertTrue(course.isFinishing());
        } finally {
            server.setItemField(77, "url", "qingnai_wxsapp");
        }
    }

    /** The reader's status layout shows the failure page ("tap to retry"). */
    private static boolean showsError(Activity reader) {
        // isShow holds for any state of the status layout. The hint text tells the failure page
        // apart.
        StatusLayout status = reader.findViewById(R.id.hl_browser_hint);
        return status.isShow() && reader.getString(R.string.base_status_error_hint)
                .equals(((TextView) status.findViewById(R.id.base_status_hint)).getText().toString());
    }

    /** Job 12 by route: a failed course_detail, then a failed course_change, show the failure page; a tap on it tries again. */
    @Test
    public void readerByRouteShowsFailureAndRetries() throws Exception {
        Activity main = startMain(false);
        try {
            // The failure is switched on after Main has loaded, so only the reader's request
            // fails.
            server.setFailing("phone/v1/course_detail", true);
            ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.NativeWebBrowserActivity?mid=1&from=home", main);
            Activity reader = launchNext();
            waitUntil(() -> showsError(reader));
            server.setFailing("phone/v1/course_detail", false);
            // The retry tap goes to the hint's parent view.
            tap((View) reader.findViewById(R.id.base_status_hint).getParent());
            waitTitle(reader, "早餐吃什么更耐饿");

            // course_detail has already succeeded here, so only the step to another course fails.
            server.setFailing("phone/v1/course_change", true);
            tap(reader.findViewById(R.id.tv_up));
            waitUntil(() -> showsError(reader));
            server.setFailing("phone/v1/course_change", false);
            tap((View) reader.findViewById(R.id.base_status_hint).getParent());
            waitTitle(reader, "季节交替如何养胃");
        } finally {
            // Both failures are cleared in the finally block so they cannot leak into later tests.
            server.setFailing("phone/v1/course_detail", false);
            server.setFailing("phone/v1/course_change", false);
        }
    }

    /**
     * A bare GET request with no headers. Only the URL and isForMainFrame vary between calls.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** Job 12: a missing image inside the article keeps the article shown; only a failed page shows the failure page. */
    @Test
    public void readerKeepsArticleWhenAnImageFails() throws Exception {
        Activity list = openFromHomeGrid(startMain(false), 0);
        tapItem(list.findViewById(R.id.rv_article2), 0);
        Activity reader = launchNext();
        WebView wv = reader.findViewById(R.id.wv_browser_view);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Marks the page as loaded first, so the errors below arrive after the article is shown.
        client.onPageFinished(wv, "about:blank"); // the article has loaded
        WebResourceResponse notFound = new WebResourceResponse("image/png", null, 404, "Not Found", null, null);
        // The 404 is for a sub-resource (not main frame), like an image inside the article.
        client.onReceivedHttpError(wv, request(server.baseUrl() + "static/none.png", false), notFound);
        advance(100);
        assertFalse(((StatusLayout) reader.findViewById(R.id.hl_browser_hint)).isShow());
        // The same 404 on the main frame must show the failure page.
        client.onReceivedHttpError(wv, request(server.baseUrl() + "static/none.html", true), notFound);
        advance(100);
        assertTrue(showsError(reader));
    }

    /** Job 12: a reader left (destroyed) no longer follows the list when a later reader steps through it. */
    @Test
    public void closedReaderStopsFollowingTheList() throws Exception {
        Activity list = openFromHomeGrid(startMain(false), 0);
        RecyclerView rv = list.findViewById(R.id.rv_article2);
        List<MyDataInfo> shown = items(rv, 10);
        tapItem(rv, 0);
        // The first reader is built with a controller so it can be destroyed while the list stays
        // open.
        ActivityController<NativeWebBrowserActivity> first = Robolectric.buildActivity(NativeWebBrowserActivity.class, nextIntent()).setup();
        first.pause().stop().destroy();
        tapItem(rv, 2);
        Activity second = launchNext();
        tap(second.findViewById(R.id.tv_dow));
        waitTitle(second, shown.get(3).getTitle());
        // The destroyed reader keeps item 0 after the second reader steps from item 2 to item 3.
        assertEquals(shown.get(0).getTitle(), title(first.get()));
    }

    /** Job 12: the reader started with a link only opens that link. */
    @Test
    public void readerStartedWithLinkOpensIt() throws Exception {
        Activity main = startMain(false);
        NativeWebBrowserActivity.start(main, server.baseUrl() + "static/page.html");
        Activity reader = launchNext();
        assertEquals(server.baseUrl() + "static/page.html", shadowOf((WebView) reader.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
    }

    /** Job 17 by route: a poster whose image link is plain http loads that link, with one scheme. */
    @Test
    public void posterByRouteLoadsHttpImageLink() throws Exception {
        Activity main = startMain(false);
        String img = "127.0.0.1/static/att/c38_2.png";
        ActionRouteManager.getInstance().analysisAction("com.hn.qingnai.ui.activity.ShowPosterActivity2?title=海报&img=http://" + img, main);
        Activity poster = launchNext();
        RecyclerView rv = poster.findViewById(R.id.rv_img);
        assertEquals("http://" + img, ((PosterListItemAdapter) rv.getAdapter()).getItem(0).getFile_url());
    }
}
