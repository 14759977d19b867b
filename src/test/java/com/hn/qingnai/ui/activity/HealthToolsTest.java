package com.hn.qingnai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.Option;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.fragment.HealthTestFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 20-23: chat with a nutritionist, constitution questionnaire, health test and BMI. */
public class HealthToolsTest extends AppRun {

    /** Splash (consent stored) -> MainActivity, with index_pop_show answering popShow ("1": isBtnJump). */
    private static MainActivity openMain(String popShow) throws Exception {
        // Set before the splash screen, which fetches this value; the wait below ensures the reply
        // has arrived before Main opens.
        server.setConfig("oppo_index_pop", popShow);
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        launch(SplashActivity.class);
        waitUntil(() -> QingnaiApp.getApplication().getIndexDialogShow() != null);
        // Lets the splash screen move on to MainActivity.
        advance(2000);
        return (MainActivity) launchNext();
    }

    private static View row(RecyclerView rv, int i) {
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Activity openService(String popShow) throws Exception {
        MainActivity main = openMain(popShow);
        // Row 2 of the navigation opens the service page; the wait covers its view being inflated.
        row(main.findViewById(R.id.rv_home_navigation), 2).performClick();
        waitUntil(() -> main.findViewById(R.id.rl_constitution) != null);
        return main;
    }

    /** Drags a ruler by dx pixels (left = larger value) and lets go without flinging. */
    private static void drag(View ruler, float dx) {
        // All events share down time t, and the UP comes 1000 ms after the MOVE at the same x, so
        // there is no velocity and the ruler stays where it was dragged.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 + dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 400 + dx, 10, 0));
    }

    /** Opens a body-info dialog by its row, moves its rulers (id, dx pairs) and confirms. */
    private static void dialog(Activity a, int rowId, Object... rulers) throws InterruptedException {
        Thread.sleep(750); // isFastClick() uses the real clock
        a.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Arguments come in pairs: an even index holds the ruler's view id, the next one its dx as
        // a Float. A plain int literal for dx would fail the cast.
        for (int i = 0; i < rulers.length; i += 2) {
            drag(d.findViewById((Integer) rulers[i]), (Float) rulers[i + 1]);
        }
        d.findViewById(R.id.btn_dialog_custom_ok).performClick();
        // Lets the dialog close and the confirmed value reach the screen.
        advance(100);
    }

    /** Service "立即测评" -> sex 男 -> age 30, height 170, weight 65, target 55 -> illness "no". */
    private static Activity answerConstitution(String popShow) throws Exception {
        // Counted first so the checks below look only at the answer this run sends.
        int sent = server.exams().size();
        openService(popShow).findViewById(R.id.rl_constitution).performClick();
        Activity a = launchNext();
        a.findViewById(R.id.aiv_go_new_user_welfare).performClick();
        // Confirming without a sex shows a toast and keeps the sex panel open.
        a.findViewById(R.id.tv_selected_ok).performClick();
        assertEquals("请先选择您的性别", toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sex_info).getVisibility());

        a.findViewById(R.id.tv_boy).performClick();
        advance(400);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_body_info).getVisibility());
        dialog(a, R.id.ll_age, R.id.rulerView_age, 400f);                       // 50 -> 30
        dialog(a, R.id.ll_height_weight, R.id.rulerView_height, -1100f, R.id.rulerView_age, -100f); // 115 -> 170, 60 -> 65
        dialog(a, R.id.ll_target_weight, R.id.rulerView_age, 100f);              // 60 -> 55
        assertEquals("30岁", ((TextView) a.findViewById(R.id.tv_age_num)).getText().toString());
        // Real and looper time both pass, so a submit sent too early would reach the server before
        // this check.
        Thread.sleep(500);
        advance(1000);
        assertEquals("nothing is sent before the illness answer", sent, server.exams().size());

        // Another real-clock pause so isFastClick() does not swallow this tap.
        Thread.sleep(750);
        a.findViewById(R.id.ll_disease_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        advance(400);
        waitUntil(() -> server.exams().size() > sent);
        // Every answer goes out as one comma-separated string in a fixed order, with type 2.
        assertEquals("性别:男,年龄:30,身高:170,体重:65,目标体重:55,是否患重大疾病:否",
                server.exams().get(sent).get("answer").getAsString());
        assertEquals(2, server.exams().get(sent).get("type").getAsInt());
        return a;
    }

    /** Job 21: the questionnaire is submitted and, with isBtnJump false, the local result says 健康. */
    @Test
    public void constitutionSubmitsAnswersAndShowsResult() throws Exception {
        Activity a = answerConstitution("0");
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("健康", ((TextView) result.findViewById(R.id.tv_subtitle)).getText().toString());
        assertFalse(a.isFinishing());
    }

    /** Job 21 branch: with isBtnJump the answers still go out, then the app leaves through drainage_btn_url, no local result. */
    @Test
    public void constitutionWithBtnJumpLeavesThroughDrainageButton() throws Exception {
        server.setConfig("drainage_btn_url", "com.hn.qingnai.ui.activity.BMIActivity");
        try {
            Activity a = answerConstitution("1");
            assertTrue(a.isFinishing());
            assertEquals(BMIActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            // The latest dialog has no exit button, so no local result dialog was shown.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_exit));
        } finally {
            // Restored in finally so other tests keep the default drainage target.
            server.setConfig("drainage_btn_url", "qingnai_wxsapp");
        }
    }

    /** Job 20: nutritionist card, scripted questions, collected answers handed to customer service, echo. */
    @Test
    public void chatWalksScriptAndEchoesTypedText() throws Exception {
        Activity main = openService("1");
        row(main.findViewById(R.id.rv_server_user), 0).performClick();
        Activity chat = launchNext();
        assertTrue(chat instanceof ChatActivity);
        assertEquals("从业3年，服务学员500人", ((TextView) chat.findViewById(R.id.atv_content)).getText().toString());
        assertEquals("606", ((TextView) chat.findViewById(R.id.atv_students_num)).getText().toString());

        RecyclerView rv = chat.findViewById(R.id.rv_chat_messages);
        String[] answers = {"男性", "20-50岁", "160-180", "100斤-150斤"};
        for (int q = 0; q < answers.length; q++) {
            // Item 0 is the greeting, then each question sits at 1 + 2q: q = 0 gives 1, q = 3
            // gives 7. The count must be last + 1 before the options are tapped.
            int last = 1 + 2 * q;           // hello, then question / answer pairs
            waitUntil(() -> rv.getAdapter().getItemCount() == last + 1);
            RecyclerView options = row(rv, last).findViewById(R.id.rv_option);
            // The first question is answered with option 0, the others with option 1.
            View option = row(options, q == 0 ? 0 : 1);
            assertEquals(answers[q], ((TextView) option.findViewById(R.id.tv_item)).getText().toString());
            option.performClick();
        }
        // The greeting, 4 question/answer pairs and one closing message make 10 items.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("请问您的年龄是？") && shown.contains("100斤-150斤") && shown.contains("联系营养师领取方案。"));
        // Lets the delayed hand-over start. The answers follow customer_channel=, each ending in
        // '#'.
        advance(1600);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Uri.decode(wx.getDataString()),
                Uri.decode(wx.getDataString()).endsWith("?customer_channel=男性#20-50岁#160-180#100斤-150斤#"));

        EditText input = chat.findViewById(R.id.et_message);
        // Input that is only blanks is not sent, so the count stays at 10.
        input.setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        advance(1000);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Sent trimmed, followed by one reply, giving 12 items and an emptied input.
        input.setText(" 我想减重 ");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        shown = texts(row(rv, 10)) + texts(row(rv, 11));
        assertTrue(shown, shown.contains("我想减重\n") && shown.contains("有关悦享的更多问题都可以转人工哟~"));
        assertEquals("", input.getText().toString());
    }

    private static HealthTestFragment page(FragmentActivity a) {
        return (HealthTestFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_health_test_content);
    }

    private static void waitPage(FragmentActivity a, int no) {
        // Waits until the fragment shows question no and its view exists.
        waitUntil(() -> page(a) != null && page(a).healthTestListItem.getId() == no && page(a).getView() != null);
    }

    private static void choose(FragmentActivity a, int no, int option) {
        waitPage(a, no);
        assertEquals(no + "", ((TextView) a.findViewById(R.id.tv_current_num)).getText().toString());
        row(a.findViewById(R.id.rv_item), option).performClick();
        // Gives a single-choice page time to move on by itself.
        advance(800);
    }

    /** Job 22: Home card -> 14 pages (single auto-advances, multi needs "next", back) -> result dialog on Main. */
    @Test
    public void healthTestWalksQuestionsAndMainShowsResult() throws Exception {
        MainActivity main = openMain("1");
        row(main.findViewById(R.id.rv_special), 2).performClick();
        FragmentActivity t = (FragmentActivity) launchNext();
        assertTrue(t instanceof HealthTestActivity);
        choose(t, 1, 0);
        waitPage(t, 2);
        // Going back to page 1 and answering again must lead to page 2 once more.
        t.findViewById(R.id.ll_before).performClick();
        choose(t, 1, 0);
        for (int no = 2; no <= 14; no++) {
            // Pages 3, 11 and 12 are multiple choice: "next" stays hidden until an option is
            // picked.
            boolean multi = no == 3 || no == 11 || no == 12;
            if (multi) {
                waitPage(t, no);
                View next = t.findViewById(R.id.tv_selected_ok);
                assertEquals(View.GONE, next.getVisibility());
                choose(t, no, no == 3 ? 0 : 4);
                assertEquals(View.VISIBLE, next.getVisibility());
                next.performClick();
            } else {
                choose(t, no, 0);
            }
        }
        advance(500);
        // The test screen finishes, and the result dialog is shown on Main.
        assertTrue(t.isFinishing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertTrue(((TextView) result.findViewById(R.id.tv_subtitle)).getText().toString().startsWith("您的测试结果：健康"));
    }

    /** Job 22 rule: on a multiple-choice page "以上都没有" clears the other picks, and a normal pick clears it. */
    @Test
    public void healthTestSpecialOptionExcludesOthers() throws Exception {
        row(openMain("1").findViewById(R.id.rv_special), 2).performClick();
        FragmentActivity t = (FragmentActivity) launchNext();
        choose(t, 1, 0);
        choose(t, 2, 0);
        choose(t, 3, 0);
        Thread.sleep(750); // a second tap on the same page: isFastClick() uses the real clock
        choose(t, 3, 1);
        List<Option> options = page(t).healthTestListItem.getOptionList();
        // On a multiple-choice page, picks add up.
        assertTrue(options.get(0).isSelected() && options.get(1).isSelected());
        Thread.sleep(750);
        // Option 4 here is "以上都没有": picking it clears options 0 and 1.
        choose(t, 3, 4);
        assertTrue(options.get(4).isSelected());
        assertFalse(options.get(0).isSelected() || options.get(1).isSelected());
        Thread.sleep(750);
        // A normal pick clears option 4 again.
        choose(t, 3, 2);
        assertTrue(options.get(2).isSelected());
        assertFalse(options.get(4).isSelected());
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_selected_ok).getVisibility());
        Thread.sleep(750);
        choose(t, 3, 4);
        Thread.sleep(750);
        choose(t, 3, 4); // a second tap takes it back
        assertFalse(options.get(4).isSelected() || options.get(2).isSelected());
        // With nothing picked, "next" is hidden again.
        assertEquals(View.GONE, t.findViewById(R.id.tv_selected_ok).getVisibility());
    }

    /** Job 22: a multiple-choice last page submits only on "提交", not on each tap. */
    @Test
    public void healthTestLastMultiPageWaitsForSubmit() throws Exception {
        row(openMain("1").findViewById(R.id.rv_special), 2).performClick();
        FragmentActivity t = (FragmentActivity) launchNext();
        choose(t, 1, 0);
        choose(t, 2, 0);
        choose(t, 3, 0);
        t.findViewById(R.id.tv_selected_ok).performClick();
        for (int no = 4; no <= 13; no++) {
            choose(t, no, 0);
            if (no == 11 || no == 12) {
                t.findViewById(R.id.tv_selected_ok).performClick();
            }
        }
        waitPage(t, 14);
        // Changed on the question item; going back to 13 and answering again brings page 14 up
        // with the new type.
        page(t).healthTestListItem.setSelectType(2); // the last question as a multiple-choice one
        t.findViewById(R.id.ll_before).performClick();
        choose(t, 13, 0);
        choose(t, 14, 1);
        // Each tap on a multiple-choice last page only toggles a pick.
        assertFalse("one tap does not submit", t.isFinishing());
        Thread.sleep(750);
        choose(t, 14, 2);
        assertFalse(t.isFinishing());
        t.findViewById(R.id.tv_selected_ok).performClick();
        advance(500);
        assertTrue(t.isFinishing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString().startsWith("您的测试结果："));
    }

    /** Job 23: 170 cm / 65 kg gives 22.49 healthy; clearing a field hides the result. */
    @Test
    public void bmiComputesAndHidesWhenAFieldIsEmpty() throws Exception {
        MainActivity main = openMain("1");
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        row(main.findViewById(R.id.listview), 3).performClick();
        Activity bmi = launchNext();
        EditText height = bmi.findViewById(R.id.et_height);
        EditText weight = bmi.findViewById(R.id.et_weight);
        View result = bmi.findViewById(R.id.ll_bmi);
        height.setText("170");
        // With only the height filled in, no result is shown.
        assertEquals(View.GONE, result.getVisibility());
        weight.setText("65");
        assertEquals(View.VISIBLE, result.getVisibility());
        // 65 / 1.70² = 65 / 2.89 = 22.49.
        assertEquals("22.49", ((TextView) bmi.findViewById(R.id.tv_bmi_num)).getText().toString());
        assertEquals("健康", ((TextView) bmi.findViewById(R.id.tv_bmi_name)).getText().toString());
        height.setText("");
        assertEquals(View.GONE, result.getVisibility());
    }

    /** Job 21: the illness answer changed after the result (tapped outside it) is sent afresh, and the result follows it. */
    @Test
    public void constitutionAnswerChangedAfterResultIsSentAfresh() throws Exception {
        Activity a = answerConstitution("0");
        int[] picks = {R.id.tv_yeas, R.id.tv_no};
        String[] answers = {"是", "否"};
        String[] results = {"亚健康", "健康"};
        for (int i = 0; i < picks.length; i++) {
            // Cancelling the dialog stands for tapping outside it. Each new illness answer is sent
            // again, and the result follows it: 是 gives 亚健康, 否 gives 健康.
            ShadowDialog.getLatestDialog().cancel();
            int sent = server.exams().size();
            Thread.sleep(750);
            a.findViewById(R.id.ll_disease_info).performClick();
            ShadowDialog.getLatestDialog().findViewById(picks[i]).performClick();
            advance(400);
            waitUntil(() -> server.exams().size() > sent);
            assertEquals("性别:男,年龄:30,身高:170,体重:65,目标体重:55,是否患重大疾病:" + answers[i],
                    server.exams().get(sent).get("answer").getAsString());
            assertEquals(results[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString());
        }
    }

    /** Job 23: a lone "." or a height of 0 shows no result (and does not crash the screen). */
    @Test
    public void bmiShowsNothingForLoneDotOrZeroHeight() throws Exception {
        MainActivity main = openMain("1");
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_article4)).getAdapter().getItemCount() > 0);
        row(main.findViewById(R.id.listview), 3).performClick();
        Activity bmi = launchNext();
        EditText height = bmi.findViewById(R.id.et_height);
        ((EditText) bmi.findViewById(R.id.et_weight)).setText("65");
        // Neither "." nor a zero height may show a result.
        for (String h : new String[]{".", "0"}) {
            height.setText(h);
            assertEquals(h, View.GONE, bmi.findViewById(R.id.ll_bmi).getVisibility());
        }
    }
}
