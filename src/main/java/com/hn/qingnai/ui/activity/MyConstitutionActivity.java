/*
 * Runs a short health questionnaire: the user picks a sex, then sets age, height with weight,
 * target weight and a yes/no serious-illness answer, each through a bottom dialog driven by ruler
 * pickers or two buttons. Every dialog confirmation calls sendMsg, which does nothing until all
 * five body values are set. Once they are, it rebuilds the answer text in the shared buffer, posts
 * it with the device id, and then either hands off to nextJump or shows a result dialog. The
 * fields hold the picks as strings, with "" meaning not chosen yet, and all listeners read and
 * write them. Launch extras or an action_bundle decide whether an intro panel shows first and
 * where back and next navigation lead.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.DeviceIdUtil;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.picker.RulerView;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 作用：我的及亚健康测试
 */
public class MyConstitutionActivity extends AppActivity {

    /**
     * Sex code: "a" after the boy button, "b" after the girl button, "" until one is tapped.
     * sendMsg writes 男 only for "a", so any other value becomes 女.
     */
    private String sexSelected = "";
    /**
     * Integer part of the age ruler's result, kept as text; while empty, sendMsg will not submit.
     */
    private String ageSelected = "";
    /**
     * Integer part of the weight ruler's result; the target-weight dialog also shows it in its
     * subtitle.
     */
    private String currentWeight = "";
    /**
     * Integer part of the height ruler's result; it must be non-empty before sendMsg submits.
     */
    private String currentHeight = "";
    /**
     * Integer part of the target-weight ruler's result; it must be non-empty before sendMsg
     * submits.
     */
    private String targetWeight = "";
    /**
     * Disease answer: "a" for yes, "b" for no, "" while unanswered. It drives the summary text,
     * the button highlight and testResult.
     */
    private String isDisease = "";
    /**
     * Answer text posted to the server. initView seeds it with a title and a colon, and sendMsg
     * cuts it back to that prefix before appending, so repeated submits replace the body instead
     * of stacking it.
     */
    private StringBuffer answer = new StringBuffer();
    /**
     * Launch source. "home" triggers the retained page on back, and "1", "2" or "4" choose the
     * analytics event in submitEvent. It can become null when an action_bundle lacks the key.
     */
    private String from = "";
    private LinearLayout ll_body_info;
    private LinearLayout ll_sex_info;
    private AppCompatTextView tv_boy;
    private AppCompatTextView tv_grrl;
    private AppCompatTextView tv_selected_ok;
    private AppCompatTextView tv_selected_body_ok;
    private LinearLayout ll_target_weight;
    private LinearLayout ll_height_weight;
    private LinearLayout ll_age;
    private AppCompatTextView tv_age_num;
    private AppCompatTextView tv_target_weight_num;
    private AppCompatTextView tv_height_weight_num;
    private LinearLayout ll_disease_info;
    private AppCompatTextView tv_disease_info;
    private LinearLayout ll_before;
    /**
     * Label shown in the result dialog. sendMsg sets 亚健康 when isDisease is "a" and 健康 otherwise,
     * so this default only matters before the first submit.
     */
    String testResult = "健康";
    private RelativeLayout physical_fitness_assessment;
    private AppCompatImageView iv_img_new_user_welfare;
    private AppCompatImageView aiv_go_new_user_welfare;
    /**
     * Only initData sets this, from action_bundle; the back handlers pass it to isShowRetainPage.
     */
    private String backJump = "";
    /**
     * Only initData sets this, from action_bundle; nextJump resolves it through getActionUrl after
     * a completed submit.
     */
    private String nextJump = "";

    /**
     * 页面入口
     */
    @Log
    public static void start(Context context) {
        // Opens the page with no extras, so initData finds no title and goes straight to the sex
        // panel.
        Intent intent = new Intent(context, MyConstitutionActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the animated start throws, a plain startActivity still opens the page, just without
        // the custom transition.
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
                    .toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }
    /**
     * 页面入口
     */
    @Log
    public static void start(Context context, String title, String from) {
        // Same launch as above, but it carries title and from. A title equal to
        // physical_fitness_assessment_str makes initData show the intro panel first.
        Intent intent = new Intent(context, MyConstitutionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
                    .toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_constitution;
    }

    @Override
    protected void initView() {
        // Views are looked up before initEvent runs because every listener it installs reads these
        // fields.
        ll_body_info = findViewById(R.id.ll_body_info);
        ll_sex_info = findViewById(R.id.ll_sex_info);
        tv_boy = findViewById(R.id.tv_boy);
        tv_grrl = findViewById(R.id.tv_grrl);
        tv_selected_ok = findViewById(R.id.tv_selected_ok);
        tv_selected_body_ok = findViewById(R.id.tv_selected_body_ok);
        ll_target_weight = findViewById(R.id.ll_target_weight);
        ll_height_weight = findViewById(R.id.ll_height_weight);
        ll_age = findViewById(R.id.ll_age);
        tv_age_num = findViewById(R.id.tv_age_num);
        tv_target_weight_num = findViewById(R.id.tv_target_weight_num);
        tv_height_weight_num = findViewById(R.id.tv_height_weight_num);
        ll_disease_info = findViewById(R.id.ll_disease_info);
        tv_disease_info = findViewById(R.id.tv_disease_info);
        ll_before = findViewById(R.id.ll_before);
        physical_fitness_assessment = findViewById(R.id.physical_fitness_assessment);//亚健康

        iv_img_new_user_welfare = findViewById(R.id.iv_img_new_user_welfare);
        aiv_go_new_user_welfare = findViewById(R.id.aiv_go_new_user_welfare);

        // Seeds the buffer with the sex title and a colon. sendMsg truncates at the first colon in
        // the buffer, so this prefix must be appended exactly once, here, before any answer text.
        answer.append(getResources().getString(R.string.sex_title_str) + ":");
        initEvent();
    }

    /**
     * Installs all click handlers. The panels run intro, then sex, then body info. Each body row
     * builds a fresh dialog on every tap, and each dialog's confirm stores display text and then
     * calls sendMsg.
     */
    private void initEvent() {
        aiv_go_new_user_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when isFastClick returns true; the dialog handlers use the same
                // guard against opening twice.
                if (isFastClick()) return;
                // Leaving the intro panel clears the title-bar background that
                // updateNewUserWelfare set, then swaps in the sex panel.
                getTitleBar().setBackgroundColor(getResources().getColor(R.color.trans));
                physical_fitness_assessment.setVisibility(View.GONE);
                ll_sex_info.setVisibility(View.VISIBLE);
            }
        });
        //返回
        ll_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back from the body panel to the sex panel. The picks stay in their fields,
                // so coming forward again keeps them.
                ll_sex_info.setVisibility(View.VISIBLE);
                ll_body_info.setVisibility(View.GONE);
            }
        });
        //最后ok
        tv_selected_body_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final confirm; if any of the five values is still empty, sendMsg returns
                // silently with no message.
                sendMsg();
            }
        });
        //选择年龄
        ll_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                // A new builder is made on each tap, so the exit and ruler listeners below bind to
                // this dialog instance only.
                final BaseDialog.Builder builder = new BaseDialog.Builder<>(MyConstitutionActivity.this)
                        .setContentView(R.layout.my_age_select_dialog)    // 设置弹窗布局

                        // 设置动画样式
                        .setAnimStyle(BaseDialog.ANIM_IOS)

                        .setText(R.id.tv_title, R.string.my_age_select_title_str)
                        .setText(R.id.tv_subtitle, R.string.my_age_select_msg_str)

                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            dialog.dismiss();
                            // Updates the row text even if the ruler was never moved, in which
                            // case ageSelected may still be "" and only the unit shows.
                            tv_age_num.setText(ageSelected + getString(R.string.age_num_unit_str)); //岁
                            // Analytics label is the word plus the app version name, so events can
                            // be split by release.
                            MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_AGE, "年龄" + AppTool.getAppVersionName());
                            sendMsg();
                        })
                        // 监听 Key 按键事件
                        .setOnKeyListener((dialog, event) -> {
                            // Returning false leaves every key, back included, to the dialog's
                            // default handling.
                            return false;
                        });

                //设备进度控制器
                RulerView rulerView_age = builder.getContentView().findViewById(R.id.rulerView_age);
                AppCompatTextView tv_age = builder.getContentView().findViewById(R.id.tv_age);
                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                rulerView_age.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
                    @Override
                    public void onEndResult(String s) {
                        // Cuts the ruler text at its first dot: "30.5" gives "30", and text
                        // without a dot is kept whole.
                        ageSelected = s.split("\\.")[0];// 保留整数部分；
                        tv_age.setText(ageSelected);
                    }

                    @Override
                    public void onScrollResult(String s) {
                        // Scrolling also updates the value, so a confirm pressed before the ruler
                        // settles still uses the latest shown number.
                        ageSelected = s.split("\\.")[0];// 保留整数部分；
                        tv_age.setText(ageSelected);
                    }
                });

                //设置初始值
                rulerView_age.setMaxScale(10);
                // Configures the age ruler: minimum scale 0, maximum 10, with limit and count both
                // 10, passed to RulerView as they stand.
                rulerView_age.setMinScale(0);
                rulerView_age.setScaleLimit(10);
                rulerView_age.setScaleCount(10);
                // On reopening, the earlier pick is restored by multiplying it by 0.1: "30"
                // becomes first scale 3.0. Float.valueOf only sees digits here, because the value
                // comes from the ruler's integer part.
                if (ValueUtils.isStrNotEmpty(ageSelected)) {
                    rulerView_age.setFirstScale((float) (Float.valueOf(ageSelected) * 0.1));
                    tv_age.setText(ageSelected);
                }
                builder.show();
            }
        });
        //选择身高体重
        ll_height_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;

                // Height and weight share one dialog. Both rulers write their own fields, and
                // confirm shows both in one row.
                final BaseDialog.Builder builder = new BaseDialog.Builder<>(MyConstitutionActivity.this)
                        .setContentView(R.layout.my_height_weight_select_dialog)    // 设置弹窗布局

                        // 设置动画样式
                        .setAnimStyle(BaseDialog.ANIM_IOS)

                        .setText(R.id.tv_title, R.string.height_weight_select_title_str)
                        .setText(R.id.tv_subtitle, getString(R.string.my_age_select_msg_str))

                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            dialog.dismiss();
                            // Row text reads height plus unit, a comma, then weight plus unit;
                            // either number is blank if its ruler was not moved.
                            tv_height_weight_num.setText(currentHeight + getString(R.string.unit_height_) + "," + currentWeight + getString(R.string.bmi_weight));

                            sendMsg();
                        })
                        // 监听 Key 按键事件
                        .setOnKeyListener((dialog, event) -> {
                            return false;
                        });

                //设备进度控制器 体重
                RulerView rulerView_age = builder.getContentView().findViewById(R.id.rulerView_age);
                AppCompatTextView tv_current_weight = builder.getContentView().findViewById(R.id.tv_current_weight);
                //设备进度控制器 身高
                RulerView rulerView_height = builder.getContentView().findViewById(R.id.rulerView_height);
                AppCompatTextView tv_current_height = builder.getContentView().findViewById(R.id.tv_current_height);

                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                AppCompatImageView iv_sex = builder.getContentView().findViewById(R.id.iv_sex);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                //体重选择
                rulerView_age.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
                    @Override
                    public void onEndResult(String s) {
                        currentWeight = s.split("\\.")[0];// 保留整数部分；
                        tv_current_weight.setText(currentWeight);
                        // The weight analytics event fires only when the ruler ends, not on each
                        // scroll step.
                        MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_WEIGHT, "体重" + AppTool.getAppVersionName());

                    }

                    @Override
                    public void onScrollResult(String s) {
                        currentWeight = s.split("\\.")[0];// 保留整数部分；
                        tv_current_weight.setText(currentWeight);
                    }
                });
                //设置初始值
                rulerView_age.setMaxScale(12);
                // The weight ruler goes up to scale 12; the height ruler below goes up to 23. Both
                // start at 0.
                rulerView_age.setMinScale(0);
                rulerView_age.setScaleLimit(10);
                rulerView_age.setScaleCount(10);
                if (ValueUtils.isStrNotEmpty(currentWeight)) {

                    // Restores the earlier weight the same way: "60" becomes first scale 6.0.
                    rulerView_age.setFirstScale((float) (Float.valueOf(currentWeight) * 0.1));
                    tv_current_weight.setText(currentWeight);
                }
                //身高选择
                rulerView_height.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
                    @Override
                    public void onEndResult(String s) {
                        currentHeight = s.split("\\.")[0];// 保留整数部分；
                        tv_current_height.setText(currentHeight);
                        MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_HEIGHT, "身高" + AppTool.getAppVersionName());
                    }

                    @Override
                    public void onScrollResult(String s) {
                        currentHeight = s.split("\\.")[0];// 保留整数部分；
                        tv_current_height.setText(currentHeight);
                    }
                });
                //设置初始值
                rulerView_height.setMaxScale(23);
                rulerView_height.setMinScale(0);
                rulerView_height.setScaleLimit(10);
                rulerView_height.setScaleCount(10);
                if (ValueUtils.isStrNotEmpty(currentHeight)) {
                    // Restores the earlier height: "170" becomes first scale 17.0.
                    rulerView_height.setFirstScale((float) (Float.valueOf(currentHeight) * 0.1));
                    tv_current_height.setText(currentHeight);
                }
                // The dialog picture follows the sex pick; any value except "a", including "",
                // shows the girl image.
                if (sexSelected.equals("a")) {
                    iv_sex.setImageDrawable(getDrawable(R.mipmap.ic_boy_01));
                } else {
                    iv_sex.setImageDrawable(getDrawable(R.mipmap.ic_girl_01));
                }

                builder.show();
            }
        });
        //选择目标体重减重
        ll_target_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                // Target-weight dialog. Its subtitle embeds currentWeight, which is empty if
                // height and weight were never set.
                final BaseDialog.Builder builder = new BaseDialog.Builder<>(MyConstitutionActivity.this)
                        .setContentView(R.layout.my_target_weight_select_dialog)    // 设置弹窗布局

                        // 设置动画样式
                        .setAnimStyle(BaseDialog.ANIM_IOS)

                        .setText(R.id.tv_title, R.string.garget_weight_title_str)
                        .setText(R.id.tv_subtitle, getString(R.string.current_weight_str) + currentWeight + getString(R.string.bmi_weight))

                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            dialog.dismiss();
                            // Shows the target row; it is blank apart from the unit if the ruler
                            // was not moved.
                            tv_target_weight_num.setText(targetWeight + getString(R.string.bmi_weight));

                            sendMsg();
                            // This event runs after sendMsg. Even when sendMsg calls finish,
                            // finish only schedules closing, so the event still fires.
                            MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_MINUS_WEIGHT, "减重" + AppTool.getAppVersionName());
                        })
                        // 监听 Key 按键事件
                        .setOnKeyListener((dialog, event) -> {
                            return false;
                        });

                //设备进度控制器
                RulerView rulerView_age = builder.getContentView().findViewById(R.id.rulerView_age);
                AppCompatTextView tv_target_weight = builder.getContentView().findViewById(R.id.tv_target_weight);
                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                rulerView_age.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
                    @Override
                    public void onEndResult(String s) {
                        targetWeight = s.split("\\.")[0];// 保留整数部分；
                        tv_target_weight.setText(targetWeight);
                    }

                    @Override
                    public void onScrollResult(String s) {
                        targetWeight = s.split("\\.")[0];// 保留整数部分；
                        tv_target_weight.setText(targetWeight);
                    }
                });
                //设置初始值
                rulerView_age.setMaxScale(12);
                rulerView_age.setMinScale(0);
                rulerView_age.setScaleLimit(10);
                rulerView_age.setScaleCount(10);
                if (ValueUtils.isStrNotEmpty(targetWeight)) {

                    // Restores the earlier target: "55" becomes first scale 5.5.
                    rulerView_age.setFirstScale((float) (Float.valueOf(targetWeight) * 0.1));
                    tv_target_weight.setText(targetWeight);
                }
                builder.show();
            }
        });
        //选择性别
        tv_selected_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit continue button refuses to advance and shows a toast while no sex
                // is picked.
                if (ValueUtils.isStrEmpty(sexSelected)) {
                    ToastUtils.show(getString(R.string.flag_not_select_sex_str));
                } else {
                    ll_body_info.setVisibility(View.VISIBLE);
                    ll_sex_info.setVisibility(View.GONE);
                }
            }
        });
        //选择男
        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the highlight to boy, then records "a".
                tv_boy.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
                tv_grrl.setBackground(getDrawable(R.drawable.bg_index_r32_g));
                sexSelected = "a";
                MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_SEX, "性别" + AppTool.getAppVersionName());
                // The Handler is created on the main thread. The 300 ms delay lets the new
                // highlight show before the body panel replaces the sex panel.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_body_info.setVisibility(View.VISIBLE);
                        ll_sex_info.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        //选择女
        tv_grrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the boy handler with code "b"; it also moves to the body panel after
                // 300 ms.
                tv_grrl.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
                tv_boy.setBackground(getDrawable(R.drawable.bg_index_r32_g));
                sexSelected = "b";
                MobclickAgent.onEvent(MyConstitutionActivity.this, Constants.SP_HEALTHINFOMAP_USER_SEX, "性别" + AppTool.getAppVersionName());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_body_info.setVisibility(View.VISIBLE);
                        ll_sex_info.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        //选择重大疾病
        ll_disease_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick()) return;
                // Disease dialog. Confirm, yes and no all end in updateDiseaseInfo and then
                // sendMsg.
                final BaseDialog.Builder builder = new BaseDialog.Builder<>(MyConstitutionActivity.this)
                        .setContentView(R.layout.my_disease_select_dialog)    // 设置弹窗布局

                        // 设置动画样式
                        .setAnimStyle(BaseDialog.ANIM_IOS)

                        .setText(R.id.tv_title, R.string.disease_info_title_str)
                        .setText(R.id.tv_subtitle, R.string.my_age_select_msg_str)

                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            dialog.dismiss();
                            // Confirming without a choice leaves isDisease "", so the row text is
                            // unchanged and sendMsg keeps waiting.
                            updateDiseaseInfo();
                            sendMsg();
                        })
                        // 监听 Key 按键事件
                        .setOnKeyListener((dialog, event) -> {
                            return false;
                        });

                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                AppCompatTextView tv_yeas = builder.getContentView().findViewById(R.id.tv_yeas);
                AppCompatTextView tv_no = builder.getContentView().findViewById(R.id.tv_no);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                // Tapping yes or no is enough: after 300 ms the dialog closes and submits by
                // itself, so confirm is optional.
                tv_yeas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_yeas.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
                        tv_no.setBackground(getDrawable(R.drawable.bg_index_r32_g));
                        isDisease = "a";
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                builder.dismiss();
                                updateDiseaseInfo();
                                sendMsg();
                            }
                        }, 300);

                    }
                });
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_no.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
                        tv_yeas.setBackground(getDrawable(R.drawable.bg_index_r32_g));
                        isDisease = "b";

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                builder.dismiss();
                                updateDiseaseInfo();
                                sendMsg();
                            }
                        }, 300);
                    }
                });
                // Re-highlights an earlier answer before showing, so a reopened dialog reflects
                // the stored choice.
                updateDiseaseInfo(tv_yeas, tv_no);
                builder.show();
            }
        });
    }

    /**
     * Submit point reached from every dialog. Once all five values are set, each later confirm
     * resubmits the full answer, so the page may post more than once.
     */
    private void sendMsg() {
        // Sex is not checked here. The body panel is only reached after a sex pick, through the
        // sex buttons or tv_selected_ok.
        if (ValueUtils.isStrNotEmpty(ageSelected) && ValueUtils.isStrNotEmpty(currentHeight) && ValueUtils.isStrNotEmpty(currentWeight) && ValueUtils.isStrNotEmpty(targetWeight) && ValueUtils.isStrNotEmpty(isDisease)) {
            // Trace: with a buffer of "性别:男,年龄:30,…", the length becomes the index of the first
            // colon plus one, leaving "性别:" to append to.
            answer.setLength(answer.indexOf(":") + 1);// 只留开头的"性别:"，再次提交时不重复追加
            if (sexSelected.equals("a")) {
                answer.append("男,");
            } else {
                answer.append("女,");
            }
            // Resulting text, for example: 性别:男,年龄:30,身高:170,体重:60,目标体重:55,是否患重大疾病:否
            answer.append("年龄:" + ageSelected + ",");
            answer.append("身高:" + currentHeight + ",");
            answer.append("体重:" + currentWeight + ",");
            answer.append("目标体重:" + targetWeight + ",");
            if (isDisease.equals("a")) {
                answer.append("是否患重大疾病:是");
                testResult = "亚健康";
            } else {
                answer.append("是否患重大疾病:否");
                testResult = "健康";
            }
            //体质监测提交给后台
            sendMyConstitutionData(answer.toString());
            // The app-wide isBtnJump flag chooses between jumping on, logging the source event and
            // closing at once, or showing the result dialog, which closes the page from any
            // button.
            if(QingnaiApp.getApplication().isBtnJump()){//是否kfqywx 指定属性的控制
                nextJump(this,nextJump);
                submitEvent();
                finish();
            }else{
                showTestResult(testResult);
            }
        }
    }
    /**
     * 自定义测试结果对话框
     *
     * @param content
     */
    private void showTestResult(String content) {
        // Result dialog. content is testResult and fills tv_subtitle; confirm, exit icon and exit
        // button each dismiss it and finish the page.
        final BaseDialog.Builder builder = new BaseDialog.Builder<>(getActivity())
                .setContentView(R.layout.my_test_result_dialog)    // 设置弹窗布局

                // 设置动画样式
                .setAnimStyle(BaseDialog.ANIM_SCALE)

                .setText(R.id.tv_subtitle, content)

                .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                    dialog.dismiss();
                    finish();
                })
                // 监听 Key 按键事件
                .setOnKeyListener((dialog, event) -> {
                    return false;
                });
        builder.show();
        // The extra listeners are attached after show, on the same content view the builder
        // already holds.
        AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
        AppCompatButton btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                finish();
            }
        });
        btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                finish();
            }
        });
    }
    /**
     * Copies the disease answer into the row text; with "" it leaves the previous text in place.
     */
    private void updateDiseaseInfo() {
        if (isDisease.equals("a")) {
            tv_disease_info.setText(getString(R.string.yeas_str));
        } else if (isDisease.equals("b")) {
            tv_disease_info.setText(getString(R.string.no_str));
        }
    }
    /**
     * Sets which of the two dialog buttons looks selected; with "" neither background is changed.
     */
    private void updateDiseaseInfo(AppCompatTextView tv_yeas, AppCompatTextView tv_no) {
        if (isDisease.equals("a")) {
            tv_yeas.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
            tv_no.setBackground(getDrawable(R.drawable.bg_index_r32_g));
        } else if (isDisease.equals("b")) {
            tv_no.setBackground(getDrawable(R.drawable.bg_server_selected_r32_g));
            tv_yeas.setBackground(getDrawable(R.drawable.bg_index_r32_g));
        }
    }

    @Override
    protected void initData() {
        // Reads the plain extras first; an action_bundle, if present, then replaces title and
        // from.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        from = intent.getStringExtra("from");
        Bundle bundle = getIntent().getBundleExtra("action_bundle");
        // Bundle.getString returns null for a missing key, so a bundle without "from" or "title"
        // clears the values read above.
        if (ValueUtils.isNotEmpty(bundle)) {
            title = bundle.getString("title");
            from = bundle.getString("from");
            backJump = bundle.getString("backJump");
            nextJump = bundle.getString("nextJump");
        }
        // Only that exact title opens the intro panel; any other title, or none, goes straight to
        // the sex panel.
        if (ValueUtils.isStrNotEmpty(title) && title.equals(getResources().getString(R.string.physical_fitness_assessment_str))) {
            updateNewUserWelfare();
        } else {
            physical_fitness_assessment.setVisibility(View.GONE);
            ll_sex_info.setVisibility(View.VISIBLE);
        }
        // Config is requested on every open, independent of which panel shows.
        getAppConfig();
    }
    /**
     * Each fetch has its own try, so one that throws is logged and the later ones still run. The
     * success listeners are empty, so results only land wherever those calls store them.
     */
    private void getAppConfig(){
        //首页弹窗显示接口
        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDialogShow())){
            try {
                getIndexDialogShow(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }
        //引流配置获取接口
        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDrainageConfigData())){
            //获取客服引流企业微信 ID
            try {
                getKFQYWX_ID(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
            //引流按钮链接获取
            try {
                getDrainageBtnUrl(new IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }
        //获取引流配置
        try {
            // Unlike the others, the drainage config is requested unconditionally.
            getDrainageConfig(new IndexDialogShowListener() {
                @Override
                public void onSucceed() {

                }
            });
        } catch (Throwable e) {
            Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
    }
    /**
     * 更新新人福利页面
     */
    private void updateNewUserWelfare() {
        // Shows the intro panel and its go button, then dresses the title bar and image for it;
        // the go button's handler undoes the title-bar background.
        physical_fitness_assessment.setVisibility(View.VISIBLE);
        aiv_go_new_user_welfare.setVisibility(View.VISIBLE);
        getTitleBar().setBackground(
                getResources().getDrawable(R.mipmap.ic_new_user_welfare_bar_bg));
        iv_img_new_user_welfare.setImageDrawable(getResources().getDrawable(R.mipmap.ic_new_user_welfare_img2));
    }
    @Override
    public void onRightClick(View view) {
    }
    @Override
    public void onTitleClick(View view) {
    }
    @Override
    public void onLeftClick(View view) {
        // Coming from "home", the retained page check runs with backJump before the page closes;
        // for every other source it simply closes.
        if(ValueUtils.isStrNotEmpty(from) && from.equals("home")){
            isShowRetainPage(this,backJump);//是否显示kfqywx遗留页面
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same path as the title bar's back and returns true, so the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ValueUtils.isStrNotEmpty(from) && from.equals("home")){
                isShowRetainPage(this,backJump);//是否显示kfqywx遗留页面
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 体质监测/亚健康监测
     */
    private void sendMyConstitutionData(String healthy_data) {
        String device_number = "";
        try {
            // If reading the device id throws, the error is dropped and "" is sent instead.
            device_number = DeviceIdUtil.getDeviceId(getContext());
        } catch (Throwable e) {
        }
        // The record type passed to the API is fixed at 2 for this page.
        Integer type = 2;
        EasyHttpApiManager.getInstance().sendMyConstitutionData(this, new HttpCallback<HttpData<List>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("sendMyConstitutionData %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("sendMyConstitutionData onStart");
            }

            @Override
            public void onSucceed(HttpData<List> result) {
                Timber.d("sendMyConstitutionData  onSucceed" + result.getData());
                // A successful post sets the stored home-dialog flag to false.
                KeyValueManager.getInstance().updateShowHomeDialogSee(false);
            }
        }, device_number, healthy_data, type);
    }
    private void submitEvent(){
        // The guard is needed because a switch on a null String throws NullPointerException;
        // sources other than "1", "2" and "4" log nothing.
        if (from == null) {
            return;
        }
        switch (from) {
            case "1":
                MobclickAgent.onEvent(this, Constants.SP_TEACHER_CONSULTATION_SUBMIT_CLICK);
                break;
            case "2":
                MobclickAgent.onEvent(this, Constants.SP_CONSTITUTION_TEST_SUBMIT_CLICK);
                break;
            case "4":
                MobclickAgent.onEvent(this, Constants.SP_INDEX_DIALOG_SUBMIT_CLICK);
                break;
        }

    }
    /**
     * Jumps to the configured link only when the drainage state, the button rule and a non-empty
     * link all agree; otherwise it uses jumpSameBtn's default target. With no cached config, all
     * three stay null and the default is taken.
     */
    public void nextJump(Activity activity,String nextJump){
        String drainageStateValue = null;
        String btnStateValue = null;
        String actionUrl = null;
        IndexDrainageConfigData data = QingnaiApp.getApplication().getIndexDrainageConfigData();
        if(ValueUtils.isNotEmpty(data)){
            drainageStateValue =data.getDrainage_config();
            btnStateValue =data.getConstitution_test_old_user();
            actionUrl = QingnaiApp.getApplication().getActionUrl(nextJump);
            data.getBatchName();
        }
        // True when the stored use count is at most 1; it only matters when the button rule is
        // "2".
        boolean isFastUse = KeyValueManager.getInstance().isFastUse() <=1;
        // Only drainage_config values "5", "7" and "9" allow the configured jump.
        boolean isDrainageState = ValueUtils.isStrNotEmpty(drainageStateValue) && (drainageStateValue.equals("5") || drainageStateValue.equals("7") || drainageStateValue.equals("9") );
        // Rule "1" always allows it; rule "2" allows it only while isFastUse holds.
        boolean isBtnKfqywxJump =  (ValueUtils.isStrNotEmpty(btnStateValue) && btnStateValue.equals("1")) || (ValueUtils.isStrNotEmpty(btnStateValue) && btnStateValue.equals("2") && isFastUse );
        // Trace: drainage "7", rule "2", count 1 and a non-empty link gives the configured link.
        // The same with count 3 falls back to the default jump.
        if(isDrainageState && isBtnKfqywxJump && ValueUtils.isStrNotEmpty(actionUrl)) {
            //跳转到配置的链接
            QingnaiApp.getApplication().jumpSameBtn(activity,actionUrl);
        } else {
            //默认跳转
            QingnaiApp.getApplication().jumpSameBtn(activity);
        }
    }
}
