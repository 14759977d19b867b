/*
 * Runs a scripted nutrition questionnaire as a chat screen. A course record, passed in or fetched,
 * fills the header and image wall. A map of HealthInfo steps keyed by string then drives bot
 * questions: each option tap is echoed as a user bubble and moves on to the step named by
 * nextJump. Steps come from the app-wide drainage config when it carries a map, otherwise from the
 * JSON embedded in healthInfo. Every bubble goes through sendMsg, which appends to the shared
 * messages list after a Handler delay, so bubble order depends on those delays rather than on call
 * order. Chosen answers collect in stringBuffer and are handed to jumpSameBtn when goReserve or
 * nextJump sends the user on, while ChatAdapter draws the list and reports taps back through
 * OnHealthListener.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.ChatMessage;
import com.hn.qingnai.engtiy.HealthInfo;
import com.hn.qingnai.engtiy.HealthInfoMsg;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.engtiy.Option;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.manager.EasyHttpApiManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.adapter.HealthListAdapter;
import com.hn.qingnai.ui.adapter.ImageWallAdapter;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.ExceptionTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import timber.log.Timber;

import static com.hn.qingnai.utils.ValueUtils.isEmpty;
import static com.hn.qingnai.utils.ValueUtils.isListNotEmpty;
import static com.hn.qingnai.utils.ValueUtils.isNotEmpty;
import static com.hn.qingnai.utils.ValueUtils.isStrEmpty;
import static com.hn.qingnai.utils.ValueUtils.isStrNotEmpty;

public class ChatActivity extends AppActivity {

    private RecyclerView rvChatMessages;
    private EditText etMessage;
    private AppCompatImageView btnSend;

    /**
     * Cover URL of the loaded course. sendMsg stamps it onto each bot HealthInfo when the bubble
     * is posted, and the adapter loads it into aiv_service_cover.
     */
    private String myDataInfoCover;
    private RecyclerView rv_img_wall;
    private ImageWallAdapter imageWallAdapter;
    private List<Attachments> imageWallList;
    /**
     * Attachment URLs in wall order, rebuilt by getUpdateBookByNoEvent, so the position passed by
     * the wall's click callback selects the same picture in ImagePreviewActivity.
     */
    private List<String> imgUrls;
    private NestedScrollView scrollView;
    private AppCompatImageView aiv_top_service;

    private AppCompatTextView atv_students_num;
    private AppCompatTextView atv_content;
    private AppCompatTextView tv_talent;
    private AppCompatTextView atv_weight;
    private AppCompatTextView atv_star;
    private LottieAnimationView lav_msg_loading;
    private LinearLayout ll_msg_loading;
    /**
     * Course link taken from MyDataInfo. When set, goReserve and the artificial-service branch
     * jump to it instead of calling nextJump().
     */
    private String url;

    private MyDataInfo myDataInfo;
    /**
     * Fallback step map, parsed only when the drainage config supplies none. Its keys chain hello
     * → user_sex → user_age → user_height → user_weight → customer_service through nextJump, and
     * artificial_service is reached only from a typed message. user_weight has isAutoJump true, so
     * answering it also schedules goReserve.
     */
    private String healthInfo = "{\n" +
            "    \"healthInfoMap\": {\n" +
            "        \"hello\": {\n" +
            "            \"name\": \"\",\n" +
            "            \"optionList\": [],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"nextJump\": \"user_sex\",\n" +
            "            \"strongText\": \"\",\n" +
            "            \"title\": \"\uD83D\uDE0A嘿，你好呀!\\n我是你的专属营养师~\"\n" +
            "        },\n" +
            "        \"user_sex\": {\n" +
            "            \"name\": \"\",\n" +
            "            \"optionList\": [\n" +
            "                {\n" +
            "                    \"icnUrl\": \"ic_sex_x\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"男性\",\n" +
            "                    \"serialNum\": \"A\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"ic_sex_y\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"女性\",\n" +
            "                    \"serialNum\": \"B\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"nextJump\": \"user_age\",\n" +
            "            \"strongText\": \"性别\",\n" +
            "            \"title\": \"请问您的性别是？\"\n" +
            "        },\n" +
            "        \"user_age\": {\n" +
            "            \"name\": \"\",\n" +
            "            \"optionList\": [\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"20岁以下\",\n" +
            "                    \"serialNum\": \"A\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"20-50岁\",\n" +
            "                    \"serialNum\": \"B\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"50岁以上\",\n" +
            "                    \"serialNum\": \"C\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"nextJump\": \"user_height\",\n" +
            "            \"strongText\": \"年龄\",\n" +
            "            \"title\": \"请问您的年龄是？\"\n" +
            "        },\n" +
            "        \"user_height\": {\n" +
            "            \"name\": \"\",\n" +
            "            \"optionList\": [\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"160以下\",\n" +
            "                    \"serialNum\": \"A\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"160-180\",\n" +
            "                    \"serialNum\": \"B\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"180以上\",\n" +
            "                    \"serialNum\": \"C\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"nextJump\": \"user_weight\",\n" +
            "            \"strongText\": \"身高\",\n" +
            "            \"title\": \"请问您的身高是?\"\n" +
            "        },\n" +
            "        \"user_weight\": {\n" +
            "            \"name\": \"\",\n" +
            "            \"optionList\": [\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"100斤以下\",\n" +
            "                    \"serialNum\": \"A\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"100斤-150斤\",\n" +
            "                    \"serialNum\": \"B\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"150斤以上\",\n" +
            "                    \"serialNum\": \"C\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"isAutoJump\": true,\n" +
            "            \"nextJump\": \"customer_service\",\n" +
            "            \"strongText\": \"体重\",\n" +
            "            \"title\": \"请问您的体重是？\"\n" +
            "        },\n" +
            "        \"customer_service\": {\n" +
            "            \"name\": \"定制专业方案，减脂快3倍\",\n" +
            "            \"optionList\": [],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"strongText\": \"领取\",\n" +
            "            \"imgUrl\": \"https://cdn.nutrition-app.example/prod/file/2025/01/08/file_20250108_105834_677de9da08c21_5223.png\",\n" +
            "            \"title\": \"联系营养师领取方案。\"\n" +
            "        },\n" +
            "        \"artificial_service\": {\n" +
            "            \"name\": \"Hi，我是悦享小蜜，\",\n" +
            "            \"optionList\": [\n" +
            "                {\n" +
            "                    \"icnUrl\": \"\",\n" +
            "                    \"isSelected\": false,\n" +
            "                    \"isSpecialOptions\": false,\n" +
            "                    \"name\": \"转人工\",\n" +
            "                    \"serialNum\": \"A\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"isAutoJump\": false,\n" +
            "            \"title\": \"有关悦享的更多问题都可以转人工哟~\"\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * Backing list shared by reference with ChatAdapter. Only sendMsg's delayed runnables add to
     * it, on the Looper of the thread that called sendMsg.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;

    private String title;
    /**
     * The value "home" makes back navigation call isShowRetainPage and makes a jump clear the
     * home-dialog flag.
     */
    private String from = "";
    /**
     * Passed to isShowRetainPage when a chat opened from home is closed.
     */
    private String backJump = "";
    /**
     * Launch key handed to nextJump() when there is no course url; not the same thing as the
     * per-step nextJump key carried by options.
     */
    private String nextJump = "";
    /**
     * Appended to the app version name to label analytics events.
     */
    private String batchName = "";

    /**
     * Step key → HealthInfo. The step helpers call get() on it directly, so initData must fill it
     * before any option can be tapped.
     */
    private Map<String, HealthInfo> healthInfoMap;
    /**
     * Answers joined as name#name#…; for example, taps on options named x and y give "x#y#".
     * Passed as the last argument to jumpSameBtn.
     */
    private StringBuffer stringBuffer;
    /**
     * Nutritionist/course id, where 0 means unset. It is filled from the bundle's mid or picked at
     * random from the config list, and decides whether getCourseDetailById or getCourseDetail
     * runs.
     */
    private int mId = 0;

    /**
     * Launches the chat with only a title. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
     * and if starting with the custom enter animation throws, a plain startActivity is tried
     * instead.
     */
    @Log
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        try {

            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable ignore) {
            context.startActivity(intent);
        }
    }

    /**
     * Same launch, also passing the course record so initData can render it without a request; it
     * is read back with getSerializableExtra.
     */
    @Log
    public static void start(Context context, String title, MyDataInfo data) {
        Intent intent = new Intent(context, ChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        try {

            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable ignore) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Binds the header, chat and image-wall views and gives the wall a horizontal layout. initData
     * uses these fields, so it depends on this having run first.
     */
    @Override
    protected void initView() {
        rvChatMessages = findViewById(R.id.rv_chat_messages);
        etMessage = findViewById(R.id.et_message);
        btnSend = findViewById(R.id.btn_send);
        rv_img_wall = findViewById(R.id.rv_img_wall);
        scrollView = findViewById(R.id.scroll_view);
        aiv_top_service = findViewById(R.id.aiv_top_service);
        atv_students_num = findViewById(R.id.atv_students_num);
        atv_content = findViewById(R.id.atv_content);
        tv_talent = findViewById(R.id.tv_talent);
        atv_weight = findViewById(R.id.atv_weight);
        atv_star = findViewById(R.id.atv_star);
        lav_msg_loading = findViewById(R.id.lav_msg_loading);
        ll_msg_loading = findViewById(R.id.ll_msg_loading);

        LinearLayoutManager imgWallLayoutManager = new LinearLayoutManager(this);
        imgWallLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_img_wall.setLayoutManager(imgWallLayoutManager);
        imageWallAdapter = new ImageWallAdapter(this);
        rv_img_wall.setAdapter(imageWallAdapter);

        initEvent();
    }

    private void initEvent() {

        // A wall tap logs an analytics event and opens the previewer at the tapped index in
        // imgUrls.
        imageWallAdapter.setOnArticleListener(new ImageWallAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                MobclickAgent.onEvent(ChatActivity.this, Constants.SP_CLICK_ARTICLE_IMG_ITEM);
                ImagePreviewActivity.start(getActivity(), imgUrls, position);
                return true;
            }

            @Override
            public void loadSuccess() {

            }
        });

        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Typed text is trimmed and blank input ignored. Otherwise it is echoed as a user bubble
        // (200 ms) and answered with the artificial_service step, whose 500 ms delay once the list
        // has messages keeps the reply after the echo.
        btnSend.setOnClickListener(view -> {
            String messageText = etMessage.getText().toString().trim();
            if (isStrNotEmpty(messageText)) {
                etMessage.setText("");
                sendMsg(messageText, null, 0, 0);
                hideKeyboard(etMessage);
                artificialService();
            }
        });
    }

    /**
     * Resolves launch arguments, the step map and the nutritionist id, and wires the adapter's
     * option callback. It then starts the conversation from course data that is either passed in
     * or fetched.
     */
    @Override
    protected void initData() {
        stringBuffer = new StringBuffer();
        Intent intent = getIntent();
        // Values in the optional action_bundle take priority; the plain title extra is used only
        // when the bundle gave no title.
        Bundle bundle = getIntent().getBundleExtra("action_bundle");
        if (isNotEmpty(bundle)) {
            title = bundle.getString("title");
            from = bundle.getString("from");
            backJump = bundle.getString("backJump");
            nextJump = bundle.getString("nextJump");
            String mid = bundle.getString("mid");
            if (isStrNotEmpty(mid)) {
                // mid arrives as a string and is parsed; an empty value leaves mId at 0.
                mId = Integer.parseInt(mid);
            }
        }
        myDataInfo = (MyDataInfo) intent.getSerializableExtra("data");
        if (isStrEmpty(title)) {
            title = intent.getStringExtra("title");
        }
        if (isStrNotEmpty(title)) {
            getTitleBar().setTitle(title);
        }

        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        if (isNotEmpty(indexDrainageConfigData)) {
            batchName = indexDrainageConfigData.getBatchName();

            List<Integer> nutritionistIds = indexDrainageConfigData.getNutritionistIds();
            if (isListNotEmpty(nutritionistIds)) {
                // Only an id not already supplied (below 1) is replaced by a random entry.
                // nextInt(size) yields 0..size-1, so a three-id list picks index 0, 1 or 2.
                if (mId < 1) {
                    int rand = new Random().nextInt(nutritionistIds.size());
                    mId = nutritionistIds.get(rand);
                }
            }

            HealthInfoMsg content = indexDrainageConfigData.getContent();
            if (isNotEmpty(content)) {
                if (isNotEmpty(content.getHealthInfoMap())) {
                    healthInfoMap = content.getHealthInfoMap();
                }
            }
        }
        // The embedded JSON is parsed only when the config produced no map, so a remote map fully
        // replaces the built-in steps rather than merging with them.
        if (isEmpty(healthInfoMap) && isStrNotEmpty(healthInfo)) {
            HealthInfoMsg healthInfoMsg = GsonFactory.getSingletonGson().fromJson(healthInfo, HealthInfoMsg.class);
            healthInfoMap = healthInfoMsg.getHealthInfoMap();
        }
        // 设置LayoutManager（垂直方向）
        rvChatMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(messages);
        rvChatMessages.setAdapter(adapter);

        // One callback serves every option tap. key names the step the tapped bubble belonged to,
        // and option carries that step's nextJump and isAutoJump, copied by the adapter.
        adapter.setOnHealthListener(new OnHealthListener() {
            @Override
            public void setOnHealthListener(Option option, String key) {
                if (isStrNotEmpty(key)) {
                    String name = option.getName();
                    boolean automaticNavigation = option.isAutoJump();
                    String nextJump = option.getNextJump();
                    // Each questionnaire step follows the same pattern. It logs the answer with
                    // version+batch, echoes the option name as a user bubble, shows the step named
                    // by nextJump or the hard-wired next step, and records the name. If the step
                    // is auto-jump, it calls goReserve 1.5 s later, after the 200 ms echo and the
                    // 500 ms reply have posted.
                    if (key.equals(Constants.SP_HEALTHINFOMAP_USER_SEX)) {
                        String versionBatch = AppTool.getAppVersionName() + batchName;
                        MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_USER_SEX, "性别" + versionBatch);
                        sendMsg(name, null, 0, 0);
                        if (isStrNotEmpty(nextJump)) {
                            optionNextJump(nextJump);
                        } else {
                            // With no nextJump the steps fall back to the fixed order sex → age →
                            // height → weight → minus-weight → customer service.
                            userAge();
                        }
                        // Appended after the next step is requested, which is still well before
                        // goReserve can read the buffer 1500 ms later.
                        stringBuffer.append(name);
                        stringBuffer.append("#");
                        //跳转按钮
                        if (automaticNavigation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goReserve();
                                }
                            }, 1500);
                        }
                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_USER_AGE)) {
                        String versionBatch = AppTool.getAppVersionName() + batchName;
                        MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_USER_AGE, "年龄" + versionBatch);
                        sendMsg(name, null, 0, 0);
                        if (isStrNotEmpty(nextJump)) {
                            optionNextJump(nextJump);
                        } else {
                            userHeight();
                        }
                        stringBuffer.append(name);
                        stringBuffer.append("#");
                        //跳转按钮
                        if (automaticNavigation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goReserve();
                                }
                            }, 1500);
                        }
                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_USER_HEIGHT)) {
                        String versionBatch = AppTool.getAppVersionName() + batchName;
                        MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_USER_HEIGHT, "身高" + versionBatch);
                        sendMsg(name, null, 0, 0);
                        if (isStrNotEmpty(nextJump)) {
                            optionNextJump(nextJump);
                        } else {
                            userWeight();
                        }
                        stringBuffer.append(name);
                        stringBuffer.append("#");
                        //跳转按钮
                        if (automaticNavigation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goReserve();
                                }
                            }, 1500);
                        }
                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_USER_WEIGHT)) {
                        String versionBatch = AppTool.getAppVersionName() + batchName;
                        MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_USER_WEIGHT, "体重" + versionBatch);
                        sendMsg(name, null, 0, 0);
                        if (isStrNotEmpty(nextJump)) {
                            optionNextJump(nextJump);
                        } else {
                            userMinusWeight();
                        }
                        stringBuffer.append(name);
                        stringBuffer.append("#");
                        //跳转按钮
                        if (automaticNavigation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goReserve();
                                }
                            }, 1500);
                        }
                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_USER_MINUS_WEIGHT)) {
                        String versionBatch = AppTool.getAppVersionName() + batchName;
                        MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_USER_MINUS_WEIGHT, "减重" + versionBatch);
                        sendMsg(name, null, 0, 0);
                        if (isStrNotEmpty(nextJump)) {
                            optionNextJump(nextJump);
                        } else {
                            customerService();
                        }
                        stringBuffer.append(name);
                        stringBuffer.append("#");
                        //跳转按钮
                        if (automaticNavigation) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goReserve();
                                }
                            }, 1500);
                        }

                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_CUSTOMER_SERVICE)) {
                        //长流程 领取
                        //跳转按钮
                        goReserve();
                    } else if (key.equals(Constants.SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE)) {
                        // Sending the user on happens only while the app's isBtnJump flag is set;
                        // otherwise tapping this option changes nothing.
                        // ChatActivity.this.nextJump is written out to reach the field, because
                        // the local nextJump above holds the option's step key.
                        if (QingnaiApp.getApplication().isBtnJump()) {
                            if (isStrNotEmpty(url)) {
                                QingnaiApp.getApplication().jumpSameBtn(ChatActivity.this, url, stringBuffer.toString());
                            } else {
                                nextJump(ChatActivity.this, ChatActivity.this.nextJump);
                            }
                            //转人工
                            String versionBatch = AppTool.getAppVersionName() + batchName;
                            MobclickAgent.onEvent(ChatActivity.this, Constants.SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE, "转人工" + versionBatch);
                            MobclickAgent.onEvent(ChatActivity.this, Constants.SP_RAPID_CONSULTATION_SUBMIT_CLICK, "长流程添加按钮" + versionBatch);

                            // A chat opened from home clears the home-dialog flag once the user
                            // has been sent on.
                            if (isStrNotEmpty(from) && from.equals("home")) {
                                KeyValueManager.getInstance().updateShowHomeDialogSee(false);
                            }
                        }
                    }
                }
            }
        });

        // Both starting the conversation and hiding this overlay happen in getUpdateBookByNoEvent,
        // so neither happens until course data is available.
        lav_msg_loading.setAnimation("web_loading.json");
        lav_msg_loading.playAnimation();
        // Passed-in data is rendered immediately. Otherwise the course is fetched by mId, or by
        // code 1 when no id was resolved.
        if (isNotEmpty(myDataInfo)) {
            getUpdateBookByNoEvent(myDataInfo);
        } else {
            if (mId > 0) {
                getCourseDetailById(mId);
            } else {
                getCourseDetail(1);
            }
        }

        // These fetches start after the step map was taken from whatever config was already
        // cached, so a config arriving now does not change this chat's steps; nextJump() does read
        // the config again at jump time.
        getAppConfig();
    }

    /**
     * Sends the user on with the collected answers: to the course url when present, else through
     * nextJump() with the launch key. This runs only when isBtnJump is set; the click is then
     * logged, and for a chat opened from home the home-dialog flag is cleared.
     */
    private void goReserve() {
        if (QingnaiApp.getApplication().isBtnJump()) {
            if (isStrNotEmpty(url)) {
                QingnaiApp.getApplication().jumpSameBtn(this, url, stringBuffer.toString());
            } else {
                nextJump(this, nextJump);
            }

            String versionBatch = AppTool.getAppVersionName() + batchName;
            MobclickAgent.onEvent(ChatActivity.this, Constants.SP_RAPID_CONSULTATION_SUBMIT_CLICK, "长流程添加按钮" + versionBatch);
            if (isStrNotEmpty(from) && from.equals("home")) {
                KeyValueManager.getInstance().updateShowHomeDialogSee(false);
            }
        }
    }

    /**
     * Requests app-level config that is not cached yet: the index dialog settings, and, when no
     * drainage config is cached, getKFQYWX_ID and getDrainageBtnUrl. The listeners are empty, and
     * any throw is only logged so the screen keeps working.
     */
    private void getAppConfig() {

        if (isEmpty(QingnaiApp.getApplication().getIndexDialogShow())) {
            try {
                getIndexDialogShow(new AppActivity.IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });

            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }

        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        if (isEmpty(indexDrainageConfigData)) {
            try {
                getKFQYWX_ID(new AppActivity.IndexDialogShowListener() {
                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable e) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }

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
    }

    public void showOptionView() {

    }

    /**
     * Posts the customer_service step and re-enables the text box. Unlike most step helpers, it
     * skips silently when the map lacks the entry.
     */
    private void customerService() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_CUSTOMER_SERVICE);
        if (isNotEmpty(hello)) {
            hello.setKey(Constants.SP_HEALTHINFOMAP_CUSTOMER_SERVICE);
            sendMsg(hello.getTitle(), hello, 1, 0);
            etMessage.setEnabled(true);
            showOptionView();
        }
    }

    /**
     * Reply to typed text; a map without artificial_service posts nothing.
     */
    private void artificialService() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE);
        if (isNotEmpty(hello)) {
            hello.setKey(Constants.SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE);
            sendMsg(hello.getTitle(), hello, 1, 0);
            showOptionView();
        }
    }

    /**
     * Reached only when the weight step names no nextJump, so the user_minus_weight key must then
     * be present in healthInfoMap.
     */
    private void userMinusWeight() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_USER_MINUS_WEIGHT);
        hello.setKey(Constants.SP_HEALTHINFOMAP_USER_MINUS_WEIGHT);
        sendMsg(hello.getTitle(), hello, 1, 0);
        showOptionView();
    }

    /**
     * Default successor of the height step. setKey lets the adapter report taps on this bubble
     * under the user_weight key.
     */
    private void userWeight() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_USER_WEIGHT);
        hello.setKey(Constants.SP_HEALTHINFOMAP_USER_WEIGHT);
        sendMsg(hello.getTitle(), hello, 1, 0);
        showOptionView();
    }

    /**
     * Default successor of the age step; the key stamped here is what the adapter later passes to
     * onHealthListener.
     */
    private void userHeight() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_USER_HEIGHT);
        hello.setKey(Constants.SP_HEALTHINFOMAP_USER_HEIGHT);
        sendMsg(hello.getTitle(), hello, 1, 0);
        showOptionView();
    }

    /**
     * Default successor of the sex step, posted as a bot bubble with its options.
     */
    private void userAge() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_USER_AGE);
        hello.setKey(Constants.SP_HEALTHINFOMAP_USER_AGE);
        sendMsg(hello.getTitle(), hello, 1, 0);
        showOptionView();
    }

    /**
     * Looks up any step by key whenever a step names its successor. A key absent from the map ends
     * in a caught exception, and nothing is posted.
     */
    private void optionNextJump(String key) {
        try {
            HealthInfo hello = healthInfoMap.get(key);
            hello.setKey(key);
            sendMsg(hello.getTitle(), hello, 1, 0);
            showOptionView();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Reports a tapped option together with the key of the step it belongs to; implemented in
     * initData and called from ChatAdapter.
     */
    public interface OnHealthListener {
        void setOnHealthListener(Option option, String key);
    }

    /**
     * Appends one bubble after a delay: type 0 is the user, 1 the bot, and msgType 0 is the only
     * kind the adapter draws. The delay is 200 ms, or 500 ms for a bot bubble when the list
     * already has entries, checked at call time. Example: the hello step posts at 200 ms; its
     * nextJump step is requested at 100 ms while the list is still empty, so it posts at 300 ms.
     */
    private void sendMsg(String message, HealthInfo healthInfo, int type, int msgType) {
        int sendInt = 200;
        if (messages.size() > 0) {
            if (type == 1) {
                sendInt = 500;
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNotEmpty(healthInfo)) {
                    // The cover is read when the runnable runs, so a bubble picks up whatever
                    // course cover is loaded by then.
                    healthInfo.setCover(myDataInfoCover);
                }
                messages.add(new ChatMessage(message, healthInfo, type, msgType));
                adapter.notifyDataSetChanged();
                // Bubbles carrying an image skip this scroll; the adapter's Glide listener scrolls
                // after the image has loaded and the row has its full height.
                if (isNotEmpty(healthInfo) && isStrNotEmpty(healthInfo.getImgUrl())) {
                    // messages with an image scroll once the image has loaded
                } else {
                    scrollToBottom();
                }
            }
        }, sendInt);
    }

    /**
     * Posting to the scroll view queues the scroll behind the layout pass that adds the new row.
     */
    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Timber.d("scrollToBottom ");
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Draws each ChatMessage as a user row or a bot row within one layout by toggling visibility.
     * Each bot row gets a fresh HealthListAdapter for its options.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

        private Context mContext;

        private List<ChatMessage> messages;

        private HealthListAdapter healthListAdapter;
        /**
         * Shared Glide listener for the customer-service image. Returning false lets Glide still
         * set the drawable, and success posts a scroll to the bottom.
         */
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // 图片加载失败时的处理逻辑
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 图片加载成功时的处理逻辑
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                });
                return false; // 返回false表示Glide将继续处理图片加载结果
            }
        };

        public OnHealthListener getOnHealthListener() {
            return onHealthListener;
        }

        public void setOnHealthListener(OnHealthListener onHealthListener) {
            this.onHealthListener = onHealthListener;
        }

        private OnHealthListener onHealthListener;

        public ChatAdapter(List<ChatMessage> messages) {
            this.messages = messages;
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent's context is kept for the holder's GridLayoutManager and the option
            // adapters. It is assigned before the holder is constructed, because the constructor
            // reads it.
            mContext = parent.getContext();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_list_item, parent, false);
            return new ChatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            ChatMessage chatMessage = messages.get(position);
            int msgType = chatMessage.getMsgType();
            String message = chatMessage.getMessage();
            // Only msgType 0 rows are bound here; within them, type 0 is the user side and any
            // other type the bot side.
            if (msgType == 0) {
                if (chatMessage.getType() == 0) {
                    //用户
                    holder.ll_user.setVisibility(View.VISIBLE);
                    holder.ll_ai.setVisibility(View.GONE);
                    holder.text2.setText(message);
                } else {
                    //ai
                    healthListAdapter = new HealthListAdapter(mContext);
                    holder.rv_option.setAdapter(healthListAdapter);
                    String cover = "";
                    String name = "";
                    String imgUrl = "";
                    String strongText = "";
                    String healthInfoKey = "";
                    // A bot row without HealthInfo keeps the empty defaults, so no key, name,
                    // image or highlight applies to it.
                    HealthInfo healthInfo = chatMessage.getHealthInfo();
                    if (isNotEmpty(healthInfo)) {
                        cover = healthInfo.getCover();
                        name = healthInfo.getName();
                        imgUrl = healthInfo.getImgUrl();
                        strongText = healthInfo.getStrongText();
                        healthInfoKey = healthInfo.getKey();
                        List<Option> optionList = healthInfo.getOptionList();
                        if (isListNotEmpty(optionList)) {
                            holder.rv_option.setVisibility(View.VISIBLE);
                        } else {
                            holder.rv_option.setVisibility(View.GONE);
                        }
                        healthListAdapter.setData(optionList);
                    }

                    healthListAdapter.setHealthInfoKey(healthInfoKey);
                    // Only the customer_service row shows the tappable image. Tapping it reports a
                    // blank Option under that key, which the activity's callback turns into
                    // goReserve.
                    if (isStrNotEmpty(healthInfoKey) && healthInfoKey.equals(Constants.SP_HEALTHINFOMAP_CUSTOMER_SERVICE)) {
                        holder.atv_msg_book_img.setVisibility(View.VISIBLE);
                        if (isStrNotEmpty(imgUrl)) {
                            GlideApp.with(getContext())
                                    .load(imgUrl)
                                    .listener(listener)
                                    .into(holder.atv_msg_book_img);
                        }

                        String finalHealthInfoKey = healthInfoKey;
                        holder.atv_msg_book_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onHealthListener.setOnHealthListener(new Option("", "", ""), finalHealthInfoKey);
                            }
                        });
                    } else {
                        holder.atv_msg_book_img.setVisibility(View.GONE);
                    }

                    String finalHealthInfoKey = healthInfoKey;
                    healthListAdapter.setOnHealthListener(new HealthListAdapter.OnHealthListener() {
                        @Override
                        public boolean setOnHealthListener(int itemPosition) {
                            // itemPosition indexes this row's own optionList. The step's
                            // isAutoJump and nextJump are copied onto the option so the activity's
                            // callback can read them from the option alone.
                            if (isListNotEmpty(healthInfo.getOptionList())) {
                                Option option = healthInfo.getOptionList().get(itemPosition);
                                option.setAutoJump(healthInfo.isAutoJump());
                                option.setNextJump(healthInfo.getNextJump());
                                if (isNotEmpty(onHealthListener)) {
                                    onHealthListener.setOnHealthListener(option, finalHealthInfoKey);
                                }
                            }
                            return true;
                        }
                    });

                    holder.ll_user.setVisibility(View.GONE);
                    holder.ll_ai.setVisibility(View.VISIBLE);
                    holder.textView.setText(message);
                    // The name line is shown only when the step has a name, such as
                    // customer_service in the embedded steps.
                    if (isStrNotEmpty(name)) {
                        holder.text0.setVisibility(View.VISIBLE);
                    } else {
                        holder.text0.setVisibility(View.GONE);
                    }
                    SpannableStringBuilder spannableString = null;
                    try {
                        // The first occurrence of strongText is coloured. Example: message
                        // 请问您的性别是？ with strongText 性别 colours chars 4 to 6. If strongText is
                        // absent, indexOf gives -1 and setSpan throws after the builder was
                        // assigned, so the builder is shown without a span.
                        if (isStrNotEmpty(strongText)) {
                            // 创建 SpannableString
                            spannableString = new SpannableStringBuilder(message);
                            // 设置前景色
                            spannableString.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.c0095FF)),
                                    message.indexOf(strongText), message.indexOf(strongText) + strongText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                    } catch (Throwable ignore) {
                    }


                    if (position == messages.size() - 1 && !chatMessage.isShowText()) {
                        holder.textView.setText("...");
                        if (isNotEmpty(spannableString)) {
                            // 将 SpannableString 设置到 TextView
                            holder.textView.setText(spannableString);
                        } else {
                            holder.textView.setText(message);
                        }
                    } else {
                        if (isNotEmpty(spannableString)) {
                            // 将 SpannableString 设置到 TextView
                            holder.textView.setText(spannableString);
                        } else {
                            holder.textView.setText(message);
                        }
                    }


                    holder.text0.setText(name);
                    // The cover is loaded only when sendMsg stamped a non-empty one on the step.
                    if (isStrNotEmpty(cover)) {
                        GlideApp.with(getContext())
                                .load(cover)
                                .into(holder.aiv_service_cover);
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Holds both halves of the shared row layout: the user side (ll_user, text2) and the bot
         * side (ll_ai, text1, text0, options and images).
         */
        public class ChatViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public TextView text0;
            public TextView text2;
            private RelativeLayout ll_user;
            private LinearLayout ll_ai;
            private RecyclerView rv_option;
            private AppCompatImageView atv_msg_book_img;
            private AppCompatImageView aiv_service_cover;

            public ChatViewHolder(View itemView) {
                super(itemView);
                text0 = itemView.findViewById(R.id.text0);
                textView = itemView.findViewById(R.id.text1);
                text2 = itemView.findViewById(R.id.text2);
                ll_user = itemView.findViewById(R.id.ll_user);
                ll_ai = itemView.findViewById(R.id.ll_ai);
                rv_option = itemView.findViewById(R.id.rv_option);
                aiv_service_cover = itemView.findViewById(R.id.aiv_service_cover);
                atv_msg_book_img = itemView.findViewById(R.id.atv_msg_book_img);

                // Options are laid out one per row in a single-column grid.
                GridLayoutManager optionLayoutManager = new GridLayoutManager(mContext, 1);
                rv_option.setLayoutManager(optionLayoutManager);
            }
        }

        /**
         * Resolves a mipmap resource by name in this package. getIdentifier returns 0 for an
         * unknown name, and the launcher icon is returned instead.
         */
        public Drawable getDrawableByName(Context context, String imageName) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int resId = resources.getIdentifier(imageName, "mipmap", packageName);
            if (resId != 0) {
                // 如果资源ID不为0，则返回对应的Drawable
                return ContextCompat.getDrawable(context, resId);
            } else {
                // 如果找不到资源，返回默认图标
                return ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
            }
        }
    }


    /**
     * Toolbar back: a chat opened from home first calls isShowRetainPage with backJump, and the
     * screen closes either way.
     */
    @Override
    public void onLeftClick(View view) {
        if (isStrNotEmpty(from) && from.equals("home")) {
            isShowRetainPage(ChatActivity.this, backJump);
        }
        finish();
    }

    /**
     * The hardware back key gets the same handling and is consumed by returning true; other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStrNotEmpty(from) && from.equals("home")) {
                isShowRetainPage(ChatActivity.this, backJump);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    /**
     * 开始查询课程详情
     */
    private void getCourseDetailById(int id) {
        // On non-empty data the course is stored and rendered 100 ms later; failures are only
        // logged and leave the screen unchanged.
        EasyHttpApiManager.getInstance().getCourseDetailById(this, new HttpCallback<HttpData<MyDataInfo>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getCourseDetailById %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getCourseDetailById onStart");
            }

            @Override
            public void onSucceed(HttpData<MyDataInfo> data) {
                Timber.d("getCourseDetailById  onSucceed" + data.getData());
                MyDataInfo info = data.getData();
                if (isNotEmpty(info)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myDataInfo = info;
                            getUpdateBookByNoEvent(myDataInfo);
                        }
                    }, 100);
                }
            }

        }, id);

    }

    /**
     * Fetch by code, used when no nutritionist id is known; success is handled the same way as in
     * getCourseDetailById.
     */
    private void getCourseDetail(int code) {
        EasyHttpApiManager.getInstance().getCourseDetail(this, new HttpCallback<HttpData<MyDataInfo>>(this) {
            @Override
            public void onFail(Exception e) {
                Timber.e("getCourseDetail %s - onFail", ExceptionTool.getExceptionDetail(e));
            }

            @Override
            public void onStart(Call call) {
                Timber.i("getCourseDetail onStart");
            }

            @Override
            public void onSucceed(HttpData<MyDataInfo> data) {
                Timber.d("getCourseDetail  onSucceed" + data.getData());
                MyDataInfo info = data.getData();
                if (isNotEmpty(info)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myDataInfo = info;
                            getUpdateBookByNoEvent(myDataInfo);
                        }
                    }, 100);
                }

            }

        }, code);

    }

    /**
     * Renders the course header and image wall, then starts the conversation. It posts the hello
     * step and requests its nextJump step 100 ms later, or posts the sex question when the map has
     * no hello. The loading overlay is hidden after 618 ms.
     */
    private void getUpdateBookByNoEvent(MyDataInfo myDataInfo) {
        if (isNotEmpty(myDataInfo)) {
            imageWallList = myDataInfo.getAttachments();
            myDataInfoCover = myDataInfo.getCover();
            url = myDataInfo.getUrl();
            // imgUrls is rebuilt only for a non-empty list; otherwise it keeps its previous value.
            if (isListNotEmpty(imageWallList)) {
                imgUrls = new ArrayList<>();
                for (Attachments attachments : imageWallList) {
                    String fileUrl = attachments.getFile_url();
                    imgUrls.add(fileUrl);
                }
            }
            imageWallAdapter.setData(imageWallList);
            // Concatenating with "" turns the view count into a String before setText.
            atv_students_num.setText(myDataInfo.getViews() + "");
            atv_content.setText(myDataInfo.getContent());
            tv_talent.setText(myDataInfo.getDesc());
            atv_star.setText(myDataInfo.getStar());
            atv_weight.setText(myDataInfo.getWeight());
            GlideApp.with(getContext())
                    .load(myDataInfo.getCover())
                    .into(aiv_top_service);
            // Default title, used when neither the bundle nor the title extra provided one.
            if (isStrEmpty(title)) {
                title = "测一测你的体质问题";
            }
            getTitleBar().setTitle(title);

            // With no map nothing is posted, but the overlay below is still hidden.
            if (isNotEmpty(healthInfoMap)) {
                HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_HELLO);
                if (isNotEmpty(hello)) {
                    hello.setKey(Constants.SP_HEALTHINFOMAP_HELLO);
                    sendMsg(hello.getTitle(), hello, 1, 0);
                    String nextJump = hello.getNextJump();
                    // The 100 ms delay makes the follow-up request come after hello's sendMsg;
                    // both measure their delay against the still-empty list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionNextJump(nextJump);
                        }
                    }, 100);
                } else {
                    userSex();
                }
            }

            showOptionView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //请求后删除
                    ll_msg_loading.setVisibility(View.GONE);
                }
            }, 618);
        }
    }

    /**
     * Used when the map lacks a hello step, so the user_sex key must be present.
     */
    public void userSex() {
        HealthInfo hello = healthInfoMap.get(Constants.SP_HEALTHINFOMAP_USER_SEX);
        hello.setKey(Constants.SP_HEALTHINFOMAP_USER_SEX);
        sendMsg(hello.getTitle(), hello, 1, 0);
    }

    /**
     * Lets the window draw beneath a translucent status bar.
     */
    protected void setStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Chooses where a user is sent when there is no course url: the action url configured for key,
     * or jumpSameBtn with an empty url. The collected answers are passed either way.
     */
    public void nextJump(Activity activity, String key) {
        String isStrongGuide = null;
        String appActionConfig = null;
        String olderUserTiTest = null;
        String batchName = null;

        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();

        if (isNotEmpty(indexDrainageConfigData)) {
            isStrongGuide = indexDrainageConfigData.getDrainage_config();
            olderUserTiTest = indexDrainageConfigData.getConstitution_test_old_user();
            appActionConfig = QingnaiApp.getApplication().getActionUrl(key);
            batchName = indexDrainageConfigData.getBatchName();
        }

        boolean isNewTiTestUser = false;
        int fastUse = KeyValueManager.getInstance().isFastUse();
        // Precedence groups this as config in {5,7,9} AND (old-user flag "1" OR (flag "2" AND
        // fastUse ≤ 1)). Example: config "7", flag "2" and fastUse 1 give true; fastUse 2 gives
        // false.
        if ((isStrNotEmpty(isStrongGuide) && (isStrongGuide.equals("5") || isStrongGuide.equals("7") || isStrongGuide.equals("9")))
                && (isStrNotEmpty(olderUserTiTest) && (olderUserTiTest.equals("1"))
                || (isStrNotEmpty(olderUserTiTest) && (olderUserTiTest.equals("2") && fastUse <= 1)))
        ) {
            isNewTiTestUser = true;
        }

        // The configured action url is used only for that user group, and only when it is
        // non-empty.
        if (isNewTiTestUser && isStrNotEmpty(appActionConfig)) {
            QingnaiApp.getApplication().jumpSameBtn(activity, appActionConfig, stringBuffer.toString());
        } else {
            //转人工
            QingnaiApp.getApplication().jumpSameBtn(activity, "", stringBuffer.toString());
        }

    }
}
