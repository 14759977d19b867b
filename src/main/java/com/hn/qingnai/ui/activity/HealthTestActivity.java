package com.hn.qingnai.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.gson.factory.GsonFactory;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.HealthTestInfo;
import com.hn.qingnai.engtiy.HealthTestListItem;
import com.hn.qingnai.engtiy.Option;
import com.hn.qingnai.ui.fragment.HealthTestFragment;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 *    desc   : 健康测试：每道题一个 HealthTestFragment，题目来自 assets/health_test.json。
 *             单选题的选项按从好到差排列，所选选项的序号（0 起）即该题得分；
 *             多选题每选一个普通选项得 1 分，特殊选项（以上都没有）不得分。
 */
public final class HealthTestActivity extends AppActivity {

    /** 题目数据文件 */
    private static final String QUESTION_FILE = "health_test.json";

    /** 切换到某一题（obj 为题目下标） */
    private static final int MSG_TO_PAGE = Constants.SP_HANDLER_HEALTH_TEST_OPTION_TAB_;
    /** 一道题的答案（obj 为 HealthTestListItem.Answer） */
    private static final int MSG_ANSWER = Constants.SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_;
    /** 最后一题的答案，提交测试（obj 为 HealthTestListItem.Answer） */
    private static final int MSG_SUBMIT = Constants.SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_SUBMIT;

    /** 得分不超过该值为健康 */
    private static final int SCORE_HEALTHY = 8;
    /** 得分不超过该值为亚健康，更高为需要调理 */
    private static final int SCORE_SUB_HEALTHY = 18;

    /**
     * The list order is the page order. The index sent with MSG_TO_PAGE is a position in this
     * list, not a question id.
     */
    private final List<HealthTestListItem> mQuestionList = new ArrayList<>();
    /** 各题的答案文字，按题号排序 */
    private final Map<Integer, String> mAnswerMap = new TreeMap<>();

    /**
     * Starts at -1 so the first showQuestion(0) is not dropped by the same-index guard.
     */
    private int mCurrentIndex = -1;
    /**
     * Set by the first submit. Both MSG_SUBMIT and a page index past the end lead to submit, and a
     * second call must not post a second result.
     */
    private boolean mSubmitted;

    /**
     * Runs on the main looper and is handed to every HealthTestFragment, so answers and page
     * changes are handled here in the order they were sent. Pending messages are cleared in
     * onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleTestMessage);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // HealthTestFragment 的题目和 Handler 由本页传入，系统无法恢复，不让系统恢复旧的 Fragment，重建后从第一题开始
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_test;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        String title = null;
        Bundle actionBundle = getIntent().getBundleExtra("action_bundle");
        if (actionBundle != null) {
            title = actionBundle.getString("title");
        }
        setTitle(ValueUtils.isStrNotEmpty(title) ? title : "健康测试");

        mQuestionList.clear();
        List<HealthTestListItem> questions = loadQuestions();
        if (questions != null) {
            mQuestionList.addAll(questions);
        }
        // A missing file, bad JSON or an empty list all end here. Stopping now keeps showQuestion
        // from indexing into an empty list.
        if (mQuestionList.isEmpty()) {
            toast("测试题目加载失败");
            finish();
            return;
        }
        showQuestion(0);
    }

    /**
     * 读取 assets 中的题目
     */
    private List<HealthTestListItem> loadQuestions() {
        // Decoded as UTF-8 regardless of the device charset. Any failure, including malformed
        // JSON, is logged and returned as null.
        try (InputStream in = getAssets().open(QUESTION_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            HealthTestInfo info = GsonFactory.getSingletonGson().fromJson(reader, HealthTestInfo.class);
            return info == null ? null : info.getHealthTestListItemList();
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            return null;
        }
    }

    private boolean handleTestMessage(Message msg) {
        switch (msg.what) {
            case MSG_TO_PAGE:
                // msg.obj must be an Integer. Negative indices are ignored.
                int index = (Integer) msg.obj;
                if (index >= mQuestionList.size()) {
                    // 最后一题点了“提交”：等本题答案（紧随其后的 111）处理完再提交
                    mHandler.post(this::submit);
                } else if (index >= 0) {
                    showQuestion(index);
                }
                return true;
            case MSG_ANSWER:
                saveAnswer((HealthTestListItem.Answer) msg.obj);
                return true;
            case MSG_SUBMIT:
                saveAnswer((HealthTestListItem.Answer) msg.obj);
                submit();
                return true;
            default:
                return false;
        }
    }

    private void showQuestion(int index) {
        // Repeating the current index does not recreate the fragment, and nothing is committed
        // once the page is closing.
        if (index == mCurrentIndex || isFinishing() || isDestroyed()) {
            return;
        }
        mCurrentIndex = index;
        HealthTestListItem item = mQuestionList.get(index);
        // Passes the id of the last question, not the list size. Ids need not match positions.
        int maxNo = mQuestionList.get(mQuestionList.size() - 1).getId();
        // Allows state loss because messages can arrive after onSaveInstanceState, and fragments
        // are never restored here anyway.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_health_test_content, HealthTestFragment.newInstance(mHandler, item, maxNo))
                .commitAllowingStateLoss();
    }

    /**
     * Keyed by question id, so answering the same question again replaces the earlier text. A null
     * answer is skipped.
     */
    private void saveAnswer(HealthTestListItem.Answer answer) {
        if (answer != null) {
            mAnswerMap.put(answer.getId(), answer.getSelectedSerialNum());
        }
    }

    /**
     * 计算得分，把结论发给首页的结果弹窗，然后关闭
     */
    private void submit() {
        if (mSubmitted || isFinishing()) {
            return;
        }
        mSubmitted = true;
        // mAnswerMap is only logged. The score below is read from each option's selected flag.
        Timber.d("健康测试答案 " + mAnswerMap.values());

        // Single choice (selectType 1) adds the selected option's position. For example, picking
        // the third option adds 2. Any other type adds 1 for each selected option that is not
        // special. For example, three normal picks add 3.
        int score = 0;
        for (HealthTestListItem item : mQuestionList) {
            List<Option> options = item.getOptionList();
            if (options == null) {
                continue;
            }
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                if (!option.isSelected() || option.isSpecialOptions()) {
                    continue;
                }
                score += item.getSelectType() == 1 ? i : 1;
            }
        }

        // 0–8 is healthy, 9–18 is sub-healthy, 19 and above needs care. For example, a score of 12
        // is sub-healthy.
        String result;
        if (score <= SCORE_HEALTHY) {
            result = "您的测试结果：健康\n生活习惯良好，身体状态不错，请继续保持。";
        } else if (score <= SCORE_SUB_HEALTHY) {
            result = "您的测试结果：亚健康\n身体已经发出了一些信号，建议规律作息、均衡饮食并适量运动。";
        } else {
            result = "您的测试结果：需要调理\n多项情况提示身体状态欠佳，建议咨询专业营养师制定调理方案。";
        }
        // The result goes out before finish, so the home-page dialog receives it even though this
        // page closes right away.
        LiveEventBus.get(Constants.SP_TEST_RESULT).post(result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, including a submit queued with post, so nothing runs after the
        // page is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
