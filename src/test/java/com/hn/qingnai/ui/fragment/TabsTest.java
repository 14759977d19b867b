package com.hn.qingnai.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.R;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.ui.activity.ChatActivity;
import com.hn.qingnai.ui.activity.MyConstitutionActivity;
import com.hn.qingnai.ui.activity.ShowPosterActivity2;
import com.hn.qingnai.ui.activity.UserRun;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

/** Jobs 16 (Activity tab) and 19 (Service tab). */
public class TabsTest extends UserRun {

    private static String row(RecyclerView rv, int i) {
        // Rows are laid out first because holders exist only for laid-out positions.
        layOut(rv, i);
        return texts(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    private static void layOut(RecyclerView rv, int i) {
        // The list is re-measured each time because rows come in asynchronously; the unbounded
        // height lays out every row, so position i gets a holder once its data is in.
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, 720, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
    }

    /** Job 16, switch off: activities with their state from start_time/end_time, paging to the last page. */
    @Test
    public void activityTabShowsActivitiesWithState() throws Exception {
        Activity main = startMain(false);
        tapItem(main.findViewById(R.id.rv_home_navigation), 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_community).getVisibility());
        RecyclerView rv = main.findViewById(R.id.rv_all_activity);
        // The first page holds 10; the load-more brings 12, so the second and last page holds 2.
        assertEquals(10, items(rv, 10).size());
        // The state label comes from start_time/end_time: rows 0, 1 and 2 are ended, running and
        // not started.
        assertTrue(row(rv, 0), row(rv, 0).contains("21天轻断食打卡营") && row(rv, 0).contains("已结束"));
        assertTrue(row(rv, 0).contains("活动时间："));
        assertTrue(row(rv, 1), row(rv, 1).contains("进行中"));
        assertTrue(row(rv, 2), row(rv, 2).contains("未开始"));
        View refresh = rv;
        // Walks up the parents to the refresh layout that wraps the list.
        while (!(refresh instanceof SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        ((SmartRefreshLayout) refresh).autoLoadMore();
        assertEquals(12, items(rv, 12).size());
    }

    /** Job 16, switch on: community posts with author, text, images and the nutritionist's reply. */
    @Test
    public void activityTabShowsCommunityWhenSwitchOn() throws Exception {
        Activity main = startMain(true);
        tapItem(main.findViewById(R.id.rv_home_navigation), 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_activity).getVisibility());
        RecyclerView rv = main.findViewById(R.id.rv_community);
        assertEquals(10, items(rv, 10).size());
        String first = row(rv, 0);
        assertTrue(first, first.contains("学员王") && first.contains("今天的早餐：燕麦+鸡蛋+牛奶"));
        assertTrue(first, first.contains("林营养师") && first.contains("做得很好，继续保持！"));
        RecyclerView images = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_imgs);
        assertEquals(2, images.getAdapter().getItemCount());
    }

    /** Job 19, switch off: nutritionists with 服务人数/擅长; an item opens its poster, 立即测评 the constitution test. */
    @Test
    public void serviceTabListsNutritionists() throws Exception {
        Activity main = startMain(false);
        tapItem(main.findViewById(R.id.rv_home_navigation), 2);
        RecyclerView rv = main.findViewById(R.id.rv_server_user);
        assertEquals(10, items(rv, 10).size());
        String first = row(rv, 0);
        assertTrue(first, first.contains("林营养师") && first.contains("服务人数：606+"));
        assertTrue(first, first.contains("擅长：体重管理、膳食搭配、孕产营养"));
        // The 擅长 prefix must appear once even if the data already begins with it.
        assertFalse(first, first.contains("擅长：擅长"));
        tapItem(rv, 0);
        Activity poster = launchNext();
        assertEquals(ShowPosterActivity2.class, poster.getClass());
        assertEquals(2, ((RecyclerView) poster.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        tap(main.findViewById(R.id.rl_constitution));
        assertEquals(MyConstitutionActivity.class, launchNext().getClass());
        tap(main.findViewById(R.id.rl_consultation));
        Intent route = nextIntent();
        assertEquals(ShowPosterActivity2.class.getName(), route.getComponent().getClassName());
        // The consultation button opens the teacher introduction poster.
        assertEquals("teacher_introduction", route.getBundleExtra("action_bundle").getString("type"));
    }

    /** Job 19, switch on: a nutritionist opens the chat with that nutritionist. */
    @Test
    public void serviceItemOpensChatWhenSwitchOn() throws Exception {
        Activity main = startMain(true);
        tapItem(main.findViewById(R.id.rv_home_navigation), 2);
        RecyclerView rv = main.findViewById(R.id.rv_server_user);
        items(rv, 10);
        tapItem(rv, 0);
        Intent chat = nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    private static SmartRefreshLayout refreshOf(View list) {
        View v = list;
        while (!(v instanceof SmartRefreshLayout)) {
            v = (View) v.getParent();
        }
        return (SmartRefreshLayout) v;
    }

    /** A load-more during a server outage, back to rest. */
    private static void loadMoreFails(SmartRefreshLayout refresh) {
        server.setFailing("phone/v1/course_list", true);
        try {
            refresh.autoLoadMore();
            // State None means the failed load-more has fully finished.
            waitUntil(() -> refresh.getState() == RefreshState.None);
        } finally {
            // Reset in finally, so later requests get replies again.
            server.setFailing("phone/v1/course_list", false);
        }
    }

    /** Job 16: a pull to refresh spins until the reply is in; a load-more that failed loads that page next time. */
    @Test
    public void activityTabRefreshWaitsForReplyAndFailedPageLoadsAgain() throws Exception {
        Activity main = startMain(false);
        tapItem(main.findViewById(R.id.rv_home_navigation), 1);
        RecyclerView rv = main.findViewById(R.id.rv_all_activity);
        items(rv, 10);
        SmartRefreshLayout refresh = refreshOf(rv);
        synchronized (server) { // holds the server's reply back
            refresh.autoRefresh();
            // Two seconds pass while the reply is held, and the state stays Refreshing, so the
            // spinner does not stop on a timer.
            advance(2000);
            assertEquals(RefreshState.Refreshing, refresh.getState());
        }
        waitUntil(() -> refresh.getState() == RefreshState.None);
        loadMoreFails(refresh);
        // The failed page added nothing.
        assertEquals(10, contents(rv).size());
        refresh.autoLoadMore();
        // Page 2 is asked for again after the failure and is not skipped, which gives 12.
        assertEquals(12, items(rv, 12).size());
    }

    /** Job 19: a load-more while the tab's reload is under way, or one that failed, loses no page. */
    @Test
    public void serviceTabLoadMoreDuringReloadOrAfterFailureKeepsPages() throws Exception {
        Activity main = startMain(false);
        RecyclerView nav = main.findViewById(R.id.rv_home_navigation);
        tapItem(nav, 2);
        RecyclerView rv = main.findViewById(R.id.rv_server_user);
        MyDataInfo first = items(rv, 10).get(0);
        SmartRefreshLayout refresh = refreshOf(rv);
        synchronized (server) { // holds the reload's reply back
            // Leaving the tab and coming back starts a reload, and the load-more is issued while
            // that reload's reply is held.
            tapItem(nav, 3);
            tapItem(nav, 2);
            refresh.autoLoadMore();
            advance(2000);
        }
        // A new first object (by reference) or a changed size shows that the reload's page has
        // replaced the old one.
        waitUntil(() -> contents(rv).get(0) != first || contents(rv).size() != 10); // the reload is in
        // After the reload the list holds exactly one page; the load-more made during it neither
        // added a page nor lost one.
        assertEquals(10, contents(rv).size());
        waitUntil(() -> refresh.getState() == RefreshState.None);
        loadMoreFails(refresh);
        refresh.autoLoadMore();
        // After the failed load-more, page 2 still loads and makes 12.
        assertEquals(12, items(rv, 12).size());
    }
}
