/*
 * Shows one question of a health questionnaire and reports the user's choices through a Handler
 * supplied by the host. initView binds the views and the option adapter, and initData fills them
 * from healthTestListItem. Taps on options reach the adapter listener, which changes selection
 * flags in optionList; that same list is read by toNextPage, submitOption and isShowSendBtn.
 * Results leave as Handler messages: toNextPage sends a page index and then the answer, while
 * submitOption sends only the answer under a submit code. For select type 1, a tap moves on after
 * 300 ms, or submits when the question id equals maxNo.
 */
package com.hn.qingnai.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.R;
import com.hn.qingnai.app.TitleBarFragment;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.HealthTestListItem;
import com.hn.qingnai.engtiy.MyTtVideoInfoEvent;
import com.hn.qingnai.engtiy.Option;
import com.hn.qingnai.ui.activity.MainActivity;
import com.hn.qingnai.ui.adapter.HealthTestListDataAdapter;
import com.hn.qingnai.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import timber.log.Timber;

/**
 * 健康测试
 */
public class HealthTestFragment extends TitleBarFragment<MainActivity> {

    private AppCompatTextView tv_current_num, all_num, tv_title, tv_subheading, tv_is_mach_select, tv_selected_ok;
    private RecyclerView rv_item;
    private LinearLayout ll_before;

    private HealthTestListDataAdapter healthTestListDataAdapter;//选择列表适配器

    /**
     * Question shown here; its id, counted from 1, drives the back/next page numbers and the
     * last-question check.
     */
    public HealthTestListItem healthTestListItem;
    private Handler mHandler;
    /**
     * Compared with the question id: on equality the button text changes, and a type 1 pick
     * submits instead of moving on.
     */
    private int maxNo;//最大编号
    /**
     * Same list object as healthTestListItem.getOptionList(), so selection flags are stored on the
     * question item itself; it is null until setViewData runs.
     */
    private List<Option> optionList;

    public static HealthTestFragment newInstance(Handler mHandler, HealthTestListItem healthTestListItem, int maxNo) {
        HealthTestFragment fragment = new HealthTestFragment(mHandler, healthTestListItem, maxNo);
        return fragment;
    }

    public HealthTestFragment() {
    }

    /**
     * Values stored here are only read later, from initData and the click handlers.
     */
    public HealthTestFragment(Handler mHandler, HealthTestListItem healthTestListItem, int maxNo) {
        this.mHandler = mHandler;
        this.healthTestListItem = healthTestListItem;
        this.maxNo = maxNo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_test;
    }

    @Override
    protected void initView() {
        // Bound to getViewLifecycleOwner, so the observer stops when this fragment's view is
        // destroyed.
        initLiveEventBus();
        tv_current_num = findViewById(R.id.tv_current_num);
        all_num = findViewById(R.id.all_num);
        tv_title = findViewById(R.id.tv_title);
        tv_subheading = findViewById(R.id.tv_subheading);
        tv_is_mach_select = findViewById(R.id.tv_is_mach_select);
        rv_item = findViewById(R.id.rv_item);
        ll_before = findViewById(R.id.ll_before);
        tv_selected_ok = findViewById(R.id.tv_selected_ok);

        healthTestListDataAdapter = new HealthTestListDataAdapter(getActivity());
        // A grid with span count 1 lays the options out in one column.
        GridLayoutManager pictureManager = new GridLayoutManager(getAttachActivity(), 1);
        rv_item.setLayoutManager(pictureManager);
        rv_item.setAdapter(healthTestListDataAdapter);

        initEvent();
    }

    private void initEvent() {

        //返回上一题
        ll_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                //返回上一题，页码为当前题的ID-2
                toNextPage(healthTestListItem.getId() - 2);
            }
        });

        //选择完毕去下一题
        tv_selected_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }

                //选择完毕去下一题
                toNextPage(healthTestListItem.getId());
            }
        });

        healthTestListDataAdapter.setOnHealthTestListener(new HealthTestListDataAdapter.OnHealthTestListener() {
            // Lives in the listener, so it persists across taps; -1 until an option first clears
            // the others.
            int isSpecialOptionsNo = -1;

            @Override
            public boolean setOnHealthTestListener(int position) {

                if (ValueUtils.isListNotEmpty(optionList)) {
                    Option option = optionList.get(position);

                    // 如果是单选或特殊选项，清除其它选项（多选时保留本项，由下面切换）
                    if (healthTestListItem.getSelectType() == 1 || option.isSpecialOptions()) {
                        isSpecialOptionsNo = position;
                        for (Option item : optionList) {
                            if (item == option && healthTestListItem.getSelectType() != 1) {
                                continue;
                            }
                            item.setSelected(false);
                        }
                    }


                    // Example: special option 2 is selected, then option 0 is tapped; 2 is
                    // remembered and differs from 0, so option 2 is turned off and option 0 is
                    // toggled on.
                    if (isSpecialOptionsNo >= 0 && isSpecialOptionsNo != position) {
                        optionList.get(isSpecialOptionsNo).setSelected(false);
                    }


                    option.setSelected(!option.isSelected());

                    // Pushes the same mutated list back so the adapter redraws the new flags.
                    healthTestListDataAdapter.setData(optionList);

                    if (healthTestListItem.getSelectType() == 1 && maxNo != healthTestListItem.getId()) {
                        //延时0.3秒跳至下一页
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                //选择完毕去下一题
                                toNextPage(healthTestListItem.getId());

                            }
                        }, 300);

                    } else if (healthTestListItem.getSelectType() == 1) {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //最后一题，提交选项
                                submitOption(healthTestListItem.getId());
                            }
                        }, 300);
                    }

                    isShowSendBtn();
                }

                // Returns true whether or not the option list was empty.
                return true;
            }
        });

    }


    /**
     * 提交选项
     */
    private void submitOption(int currentPage) {

        StringBuffer stringBuffer = new StringBuffer();
        // Answer text is "id.title:" followed by "serial.name " for each selected option; with id
        // 3, title T and options 1.A and 3.C selected it becomes "3.T:1.A 3.C ".
        stringBuffer.append(healthTestListItem.getId() + "." + healthTestListItem.getTitle() + ":");
        for (Option item : optionList) {
            if (item.isSelected()) {
                stringBuffer.append(item.getSerialNum() + "." + item.getName() + " ");
            }
        }

        HealthTestListItem.Answer answer = new HealthTestListItem.Answer();
        answer.setSelectedSerialNum(stringBuffer.toString());
        answer.setId(healthTestListItem.getId());

        if (ValueUtils.isNotEmpty(mHandler)) {
            Message message = new Message();
            message.what = Constants.SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_SUBMIT;
            message.obj = answer;
            mHandler.sendMessage(message);
        }
    }

    private void toNextPage(int currentPage) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(healthTestListItem.getId() + "." + healthTestListItem.getTitle() + ":");
        for (Option item : optionList) {
            if (item.isSelected()) {
                stringBuffer.append(item.getSerialNum() + "." + item.getName() + " ");
            }
        }

        HealthTestListItem.Answer answer = new HealthTestListItem.Answer();
        answer.setSelectedSerialNum(stringBuffer.toString());
        answer.setId(healthTestListItem.getId());

        //发送跳转页面
        if (ValueUtils.isNotEmpty(mHandler)) {
            Message message = new Message();
            message.what = Constants.SP_HANDLER_HEALTH_TEST_OPTION_TAB_;
            message.obj = currentPage;
            mHandler.sendMessage(message);
        }

        //发送本题答案
        if (ValueUtils.isNotEmpty(mHandler)) {
            Message message = new Message();
            message.what = Constants.SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_;
            message.obj = answer;
            mHandler.sendMessage(message);
        }


    }

    @Override
    protected void initData() {
        setViewData();
    }

    /**
     * 数据初始化
     */
    private void setViewData() {

        if (ValueUtils.isNotEmpty(healthTestListItem)) {

            tv_current_num.setText(healthTestListItem.getId() + "");
            // The total shown is fixed text and does not follow maxNo.
            all_num.setText("14");
            tv_title.setText(healthTestListItem.getTitle());
            tv_subheading.setText(healthTestListItem.getSubheading());
            if (healthTestListItem.getSelectType() == 2) {
                tv_is_mach_select.setVisibility(View.VISIBLE);
            } else {
                tv_is_mach_select.setVisibility(View.GONE);
            }
            if (healthTestListItem.getId() == 1) {
                // INVISIBLE keeps the back button's space in the layout, so the first question
                // lines up with later ones.
                ll_before.setVisibility(View.INVISIBLE);
            } else {
                ll_before.setVisibility(View.VISIBLE);
            }

            // Must be assigned before isShowSendBtn, which loops over this list.
            optionList = healthTestListItem.getOptionList();

            healthTestListDataAdapter.setData(optionList);

            // Only the last question changes the button text; the other questions keep the
            // layout's text.
            if (healthTestListItem.getId() == maxNo) {
                tv_selected_ok.setText(getResources().getString(R.string.send_title_str));
            }

            isShowSendBtn();

        }

    }

    /**
     * 初始化LiveEventBus
     */
    private void initLiveEventBus() {
        // Each non-null event is passed on to getMyTtVideoInfoEvent.
        LiveEventBus.get(Constants.SP_MY_TT_VIDEO_INFO_EVENT, MyTtVideoInfoEvent.class).observe(getViewLifecycleOwner(), new Observer<MyTtVideoInfoEvent>() {
            @Override
            public void onChanged(MyTtVideoInfoEvent event) {
                Timber.d("展示订阅页面");
                if (ValueUtils.isNotEmpty(event)) {
                    getMyTtVideoInfoEvent(event);
                }
            }
        });
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getMyTtVideoInfoEvent(MyTtVideoInfoEvent event) {

    }

    public void isShowSendBtn() {
        // The button starts hidden and appears only if some option is selected and the type is not
        // 1, so type 1 questions never show it and move on by themselves.
        tv_selected_ok.setVisibility(View.GONE);

        for (Option item : optionList) {
            //如果不是单选
            if (item.isSelected() && healthTestListItem.getSelectType() != 1) {
                tv_selected_ok.setVisibility(View.VISIBLE);
            }
        }
    }

}
