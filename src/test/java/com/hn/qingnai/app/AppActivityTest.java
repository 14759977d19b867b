package com.hn.qingnai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.manager.ActivityManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.AboutActivity;
import com.hn.qingnai.ui.adapter.CookArticleListDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The UI foundation: AppActivity (title bar, wait dialog, toast), AppAdapter, ActivityManager. */
public class AppActivityTest extends AppRun {

    private AboutActivity screen;

    @Before
    public void open() {
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk(); // toasts and the title bar style come with the SDK set-up
        screen = launch(AboutActivity.class);
    }

    @Test
    public void titleBarBackWaitDialogAndToast() {
        assertEquals("关于我们", screen.getTitleBar().getTitle().toString());
        assertTrue(texts(screen.getTitleBar()).contains("关于我们"));

        screen.showDialog();
        // The wait dialog appears only after a delay. 300 ms of looper time is enough for it to
        // show.
        advance(300);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(screen.isShowDialog());
        screen.hideDialog();
        assertFalse(wait.isShowing());

        screen.showDialog2("保存中");
        Dialog first = ShadowDialog.getLatestDialog();
        // A second showDialog2 is made while one is up, and a single hideDialog follows. The first
        // dialog must close too.
        screen.showDialog2("上传中");
        screen.hideDialog();
        assertFalse(first.isShowing());

        screen.toast("已保存");
        assertEquals("已保存", toast());

        assertTrue(screen.getTitleBar().getLeftView().performClick());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quickRequestShowsNoWaitDialog() {
        screen.showDialog();
        // The dialog is hidden before the delay ran out, so the pending show must not happen even
        // after another second.
        screen.hideDialog(); // the reply came within 300 ms
        advance(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isShowDialog());
    }

    @Test
    public void adapterListsItemsAndReportsClicks() {
        List<MyDataInfo> items = new Gson().fromJson("[{\"title\":\"一\",\"subtitle\":\"a\",\"views\":5},"
                + "{\"title\":\"二\",\"subtitle\":\"b\",\"views\":6},{\"title\":\"三\",\"subtitle\":\"c\",\"views\":7}]",
                new TypeToken<List<MyDataInfo>>() {}.getType());
        CookArticleListDataAdapter adapter = new CookArticleListDataAdapter(screen);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnArticleListener(position -> clicked.add(position));
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new GridLayoutManager(screen, 1));
        list.setAdapter(adapter);
        screen.setContentView(list);
        adapter.setData(items);
        // Moving the clock lets the RecyclerView lay out its rows.
        advance(1000);

        assertEquals(3, list.getChildCount());
        String shown = texts(list);
        assertTrue(shown, shown.contains("一") && shown.contains("c") && shown.contains("浏览量：7"));
        list.getChildAt(1).performClick();
        // Positions start at 0, so the second row reports 1 and becomes the selected position.
        assertEquals(List.of(1), clicked);
        assertEquals(1, adapter.getSelectedPosition());
    }

    @Test
    public void finishAllActivitiesFinishesEveryOpenActivity() {
        AboutActivity second = launch(AboutActivity.class);
        // The activity launched last is the top one. finishAllActivities must finish both it and
        // the first.
        assertSame(second, ActivityManager.getInstance().getTopActivity());
        ActivityManager.getInstance().finishAllActivities();
        assertTrue(screen.isFinishing());
        assertTrue(second.isFinishing());
    }
}
