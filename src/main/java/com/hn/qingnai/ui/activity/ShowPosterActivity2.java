/*
 * Shows a poster screen: one or more images in a vertical list, a title bar that fades in as the
 * user scrolls, and buttons that lead onward. The images come either from a MyDataInfo extra or
 * from a single image URL in an "action_bundle" extra. initView binds the views and wires
 * listeners through initEvent. initData reads the extras, fills the adapter and button labels,
 * then getAppConfig fetches app-level config only if it is not cached yet. isBtnJump runs after
 * the adapter reports a load or the config fetch succeeds, and picks the visible buttons by
 * `type`. Clicks go either to getOk (jump, then finish) or to nextJump, which may open a coupon
 * URL instead.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.engtiy.IndexDrainageConfigData;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.adapter.PosterListItemAdapter;
import com.hn.qingnai.utils.AppTool;
import com.hn.qingnai.utils.DataShareManager;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.NoScrollLayoutManager;
import com.hn.qingnai.utils.ValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShowPosterActivity2 extends AppActivity {

    private AppCompatImageView aiv_go_constitution_test, aiv_pay, aiv_free;
    private NestedScrollView nestedScrollView;
    private TitleBar mToolbar;
    /**
     * Defaults are empty strings, but initData overwrites them with Bundle.getString results,
     * which are null for absent keys; that is why each later check calls isStrNotEmpty before
     * equals.
     */
    private String type = "", jump = "", jumpPath = "", jumpExtraData = "", jumpName = "", jumpIcon = "", from = "", backJump = "", nextJump = "";
    private AppCompatTextView tv_get_ok2, tv_get_ok;
    private List<Attachments> attachments;
    private MyDataInfo dataInfo;
    private String imgUrl;
    /**
     * Set by showAttachments from the first image and read by onRightClick for sharing; stays null
     * if no image source was found.
     */
    private Uri imageUri;
    private PosterListItemAdapter posterListItemAdapter;
    private RecyclerView rv_img;
    /**
     * Filled from the cached drainage config in initData and appended to the analytics labels; it
     * stays empty if that config was not cached when the screen opened.
     */
    private String title = "", batchName = "";
    private LinearLayout ll_submit;
    private View v_not_view;

    /**
     * A plain Context such as an Application needs FLAG_ACTIVITY_NEW_TASK. If the animated start
     * throws anything, the same intent is started again without the custom animation.
     */
    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, ShowPosterActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable ignored) {
            context.startActivity(intent);
        }
    }

    /**
     * Same launch as the no-extra overload, but passes the poster data and a title that initData
     * uses when the action bundle gives none.
     */
    @Log
    public static void start(Context context, MyDataInfo data, String title) {
        Intent intent = new Intent(context, ShowPosterActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("dataInfo", data);
        intent.putExtra("title", title);
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable ignored) {
            context.startActivity(intent);
        }
    }

    /**
     * Adds a `type` extra, which selects the button layout in isBtnJump and the analytics event in
     * getOk.
     */
    @Log
    public static void start(Context context, MyDataInfo data, String title, String type) {
        Intent intent = new Intent(context, ShowPosterActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("dataInfo", data);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable ignored) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_poster2;
    }

    /**
     * The one-column grid manager set here is replaced by a NoScrollLayoutManager as soon as
     * initEvent runs.
     */
    @Override
    protected void initView() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        mToolbar = getTitleBar();
        rv_img = findViewById(R.id.rv_img);

        tv_get_ok2 = findViewById(R.id.tv_get_ok2);
        tv_get_ok = findViewById(R.id.tv_get_ok);
        aiv_pay = findViewById(R.id.aiv_pay);
        aiv_free = findViewById(R.id.aiv_free);
        ll_submit = findViewById(R.id.ll_submit);
        v_not_view = findViewById(R.id.v_not_view);

        aiv_go_constitution_test = findViewById(R.id.aiv_go_constitution_test);

        posterListItemAdapter = new PosterListItemAdapter(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        rv_img.setLayoutManager(gridLayoutManager);
        rv_img.setAdapter(posterListItemAdapter);

        initEvent();
    }

    private void initEvent() {
        NoScrollLayoutManager manager = new NoScrollLayoutManager(this);
        rv_img.setLayoutManager(manager);

        // Fade the title bar in as the poster scrolls down
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                getTitleBar().getTitleView().setTextColor(Color.argb(0, 51, 51, 51));
                getTitleBar().setBackgroundColor(Color.argb(0, 255, 255, 255));
                Timber.d("NestedScrollView滑动到了顶部 ");
            }
            Timber.d("滑动 " + scrollY);
            if (scrollY < 200 && scrollY >= 150) {
                getTitleBar().setBackgroundColor(Color.argb(scrollY - 150, 255, 255, 255));
                getTitleBar().getTitleView().setTextColor(Color.argb(scrollY - 150, 51, 51, 51));
            } else if (scrollY >= 200 && scrollY <= 255) {
                getTitleBar().setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                getTitleBar().getTitleView().setTextColor(Color.argb(scrollY, 51, 51, 51));

            } else if (scrollY > 255) {

                getTitleBar().setBackgroundColor(Color.argb(255, 255, 255, 255));
                getTitleBar().getTitleView().setTextColor(Color.argb(255, 51, 51, 51));
            }
        });

        aiv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick guards every handler so a double tap cannot start the jump twice.
                if (isFastClick()) {
                    return;
                }
                // This "short flow" test needs a type of constitution-test-again or
                // dietitian-class reservation and a launch from "home". It is repeated in the
                // other image button, the adapter item click and onLeftClick. Only then does a
                // click log the short-flow event and route through nextJump rather than getOk.
                if (ValueUtils.isStrNotEmpty(type) && (type.equals(Constants.SP_CONSTITUTION_TEST_AGAIN) || type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) && ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
                    MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_HOME_CLICK_SHORT, "短流程" + AppTool.getAppVersionName() + batchName);
                    nextJump(ShowPosterActivity2.this, nextJump);
                } else {
                    getOk();
                }
            }
        });
        aiv_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                if (ValueUtils.isStrNotEmpty(type) && (type.equals(Constants.SP_CONSTITUTION_TEST_AGAIN) || type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) && ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
                    MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_HOME_CLICK_SHORT, "短流程" + AppTool.getAppVersionName() + batchName);
                    nextJump(ShowPosterActivity2.this, nextJump);
                } else {
                    getOk();
                }
            }
        });
        tv_get_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                getOk();
            }
        });
        tv_get_ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                getOk();
            }
        });

        // This button is shown only for the constitution-test type in isBtnJump, so it skips the
        // type check and always takes the short-flow path.
        aiv_go_constitution_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_HOME_CLICK_SHORT, "短流程" + AppTool.getAppVersionName() + batchName);
                nextJump(ShowPosterActivity2.this, nextJump);
            }
        });
        posterListItemAdapter.setOnArticleListener(new PosterListItemAdapter.OnArticleListener() {
            @Override
            public boolean setOnArticleListener(int position) {
                // Item clicks do nothing outside the short flow, but the listener still returns
                // true.
                if (ValueUtils.isStrNotEmpty(type) && (type.equals(Constants.SP_CONSTITUTION_TEST_AGAIN) || type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) && ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
                    MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_HOME_CLICK_SHORT, "短流程" + AppTool.getAppVersionName() + batchName);
                    nextJump(ShowPosterActivity2.this, nextJump);
                }
                return true;
            }

            @Override
            public void loadSuccess() {
                isBtnJump();
            }
        });
    }

    /**
     * Opens the configured jump target, or the app default when `jump` is empty, records an
     * analytics event for the three reservation types only, and then closes the poster.
     */
    private void getOk() {
        if (ValueUtils.isStrNotEmpty(jump)) {
            QingnaiApp.getApplication().jumpSameBtn(this, jump);
        } else {
            QingnaiApp.getApplication().jumpSameBtn(this);
        }
        if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) {
            MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK);
        } else if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK)) {
            MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_ACTIVITY_POSTER_RESERVATION_CLICK);
        } else if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_DIETITIAN_TEAM_RESERVATION_CLICK)) {
            MobclickAgent.onEvent(ShowPosterActivity2.this, Constants.SP_DIETITIAN_TEAM_RESERVATION_CLICK);
        }
        finish();
    }

    @Override
    protected void initData() {

        // Starts the bar fully transparent to match the scrollY == 0 state of the scroll listener.
        getTitleBar().getTitleView().setTextColor(Color.argb(0, 51, 51, 51));
        getTitleBar().setBackgroundColor(Color.argb(0, 255, 255, 255));

        // The action bundle is read first; the direct intent extras for title and type are used
        // only as fallbacks when the bundle left them empty.
        Bundle bundle = getIntent().getBundleExtra("action_bundle");

        if (ValueUtils.isNotEmpty(bundle)) {
            title = bundle.getString("title");
            imgUrl = bundle.getString("img");
            type = bundle.getString("type");

            jump = bundle.getString("jump");
            jumpPath = bundle.getString("jumpPath");
            jumpExtraData = bundle.getString("extraData");
            jumpName = bundle.getString("jumpName");
            jumpIcon = bundle.getString("jumpIcon");
            from = bundle.getString("from");
            backJump = bundle.getString("backJump");
            nextJump = bundle.getString("nextJump");

        }

        dataInfo = (MyDataInfo) getIntent().getSerializableExtra("dataInfo");

        if (ValueUtils.isStrEmpty(title)) {
            title = getIntent().getStringExtra("title");
        }
        if (ValueUtils.isStrEmpty(type)) {
            type = getIntent().getStringExtra("type");
        }
        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        if (ValueUtils.isNotEmpty(indexDrainageConfigData)) {
            batchName = indexDrainageConfigData.getBatchName();
        }

        // A MyDataInfo with attachments takes precedence over the bundle's image URL. Its url and
        // button name replace any bundle values for jump and jumpName.
        if (ValueUtils.isNotEmpty(dataInfo) && ValueUtils.isListNotEmpty(dataInfo.getAttachments())) {

            if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_HOME_SLOGAN)) {
                tv_get_ok.setVisibility(View.GONE);
            }
            jump = dataInfo.getUrl();
            jumpName = dataInfo.getButton_name();

            attachments = dataInfo.getAttachments();
            if (ValueUtils.isStrEmpty(title)) {
                title = dataInfo.getTitle();
            }

            // The title is set on the bar here, but it stays invisible until scrolling raises its
            // alpha.
            getTitleBar().setTitle(title);

            showAttachments(attachments);

        } else if (ValueUtils.isStrNotEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = "https://" + imgUrl;
            }

            Attachments attachment = new Attachments();
            attachment.setFile_url(URLDecoder.decode(imgUrl));
            List<Attachments> attachmentsList = new ArrayList<>();
            attachmentsList.add(attachment);
            // A one-item MyDataInfo is built so the rest of the screen sees the same shape as the
            // extra-based path.
            dataInfo = new MyDataInfo();
            dataInfo.setAttachments(attachmentsList);
            showAttachments(attachmentsList);
        }

        // Labels and icon are applied only when there is a jump target. The goods-banner target
        // overrides any jumpName label, because that check runs last.
        if (ValueUtils.isStrNotEmpty(jump)) {
            if (ValueUtils.isStrNotEmpty(jumpName)) {
                tv_get_ok2.setText(jumpName);
                tv_get_ok.setText(jumpName);
            }
            if (ValueUtils.isStrNotEmpty(jumpIcon)) {
                GlideApp.with(this)
                        .load(URLDecoder.decode(jumpIcon))
                        .into(aiv_go_constitution_test);
            }
            if (jump.equals(Constants.SP_BANNER_QING_NAI_GOODS)) {
                tv_get_ok2.setText("立即抢购");

                tv_get_ok.setText("立即抢购");
            }
        }
        getAppConfig();
    }

    /**
     * Each fetch is attempted only when the matching value is missing from QingnaiApp. Failures
     * that throw are logged and do not stop the next fetch. Only the dialog-show fetch reacts on
     * success, by re-running isBtnJump.
     */
    private void getAppConfig() {
        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDialogShow())) {
            try {
                getIndexDialogShow(new IndexDialogShowListener() {

                    @Override
                    public void onSucceed() {
                        isBtnJump();
                    }
                });
            } catch (Throwable ex) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(ex));
            }
        }

        if (ValueUtils.isEmpty(QingnaiApp.getApplication().getIndexDrainageConfigData())) {
            try {
                getKFQYWX_ID(new IndexDialogShowListener() {

                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable ex) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(ex));
            }

            try {
                getDrainageBtnUrl(new IndexDialogShowListener() {

                    @Override
                    public void onSucceed() {

                    }
                });
            } catch (Throwable ex) {
                Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(ex));
            }
        }
    }

    /**
     * Callers must pass a non-empty list, since element 0 is read. Both paths in initData
     * guarantee this: one checks isListNotEmpty and the other builds a one-item list.
     */
    private void showAttachments(List<Attachments> attachments) {
        posterListItemAdapter.setData(attachments);
        imageUri = Uri.parse(attachments.get(0).getFile_url());
    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * In the short flow the retain page is offered with backJump before the activity finishes.
     * Every other case just finishes.
     */
    @Override
    public void onLeftClick(View v) {
        if (ValueUtils.isStrNotEmpty(type) && (type.equals(Constants.SP_CONSTITUTION_TEST_AGAIN) || type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) && ValueUtils.isStrNotEmpty(from) && from.equals("home")) {
            isShowRetainPage(this, backJump);
        }
        finish();
    }

    /**
     * Shares the first poster image. It does nothing when no image was loaded, and any failure
     * from the share call is swallowed.
     */
    @Override
    public void onRightClick(View v) {

        if (ValueUtils.isNotEmpty(imageUri)) {
            try {
                DataShareManager.sharePicUri(this, imageUri, "");
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Changes nothing unless the app-wide flag allows button jumps, so the layout's default
     * visibilities remain. Otherwise tv_get_ok is shown by default and each type-specific block
     * then overrides it. It can run twice (adapter load and config callback), but each run sets
     * the same visibilities from the same inputs.
     */
    public void isBtnJump() {
        if (QingnaiApp.getApplication().isBtnJump()) {
            tv_get_ok.setVisibility(View.VISIBLE);
            if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK)) {
                ll_submit.setVisibility(View.VISIBLE);
                v_not_view.setVisibility(View.VISIBLE);
                tv_get_ok.setVisibility(View.GONE);
            }
            if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_HOME_SLOGAN)) {
                tv_get_ok.setVisibility(View.GONE);
            }
            if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_DIETITIAN_TEAM_RESERVATION_CLICK)) {
                tv_get_ok.setVisibility(View.GONE);
                tv_get_ok2.setVisibility(View.VISIBLE);
                ll_submit.setVisibility(View.VISIBLE);
                v_not_view.setVisibility(View.VISIBLE);
                aiv_pay.setVisibility(View.GONE);
                aiv_free.setVisibility(View.GONE);
                // The frames holding the pay and free images are hidden too, not only the images.
                findViewById(R.id.fl_pay).setVisibility(View.GONE);
                findViewById(R.id.fl_free).setVisibility(View.GONE);
            }
            // The constitution-test type hides every regular button and shows only the test button
            // and its caption, whose click always goes through nextJump.
            if (ValueUtils.isStrNotEmpty(type) && type.equals(Constants.SP_CONSTITUTION_TEST_AGAIN)) {
                tv_get_ok.setVisibility(View.GONE);
                tv_get_ok2.setVisibility(View.GONE);
                ll_submit.setVisibility(View.GONE);
                v_not_view.setVisibility(View.GONE);
                aiv_pay.setVisibility(View.GONE);
                aiv_free.setVisibility(View.GONE);
                aiv_go_constitution_test.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_constitution_test_word).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides between the coupon-card URL and the normal getOk path. actionUrl is resolved from
     * nextJump only when drainage config is cached, so without that config the method always falls
     * back to getOk.
     */
    public void nextJump(Activity activity, String nextJump) {
        String drainageConfig = null;
        String constitutionTestOldUser = null;
        boolean isAloneCouponCard = false;
        IndexDrainageConfigData indexDrainageConfigData = QingnaiApp.getApplication().getIndexDrainageConfigData();
        String actionUrl = "";
        String batchName = "";
        if (ValueUtils.isNotEmpty(indexDrainageConfigData)) {
            drainageConfig = indexDrainageConfigData.getDrainage_config();
            constitutionTestOldUser = indexDrainageConfigData.getConstitution_test_old_user();
            actionUrl = QingnaiApp.getApplication().getActionUrl(nextJump);
            batchName = indexDrainageConfigData.getBatchName();
        }

        int isFastUse = KeyValueManager.getInstance().isFastUse();

        // Because && binds tighter than ||, the rule is: drainage config "5", "7" or "9", and
        // either old-user "1", or old-user "2" with isFastUse at most 1. For example, config "7",
        // old-user "2" and isFastUse 1 gives true; with isFastUse 2 it gives false.
        if (ValueUtils.isStrNotEmpty(drainageConfig) && (drainageConfig.equals("5") || drainageConfig.equals("7") || drainageConfig.equals("9")) && (ValueUtils.isStrNotEmpty(constitutionTestOldUser) && constitutionTestOldUser.equals("1") || ValueUtils.isStrNotEmpty(constitutionTestOldUser) && constitutionTestOldUser.equals("2") && isFastUse <= 1)) {
            isAloneCouponCard = true;
        } else {
            isAloneCouponCard = false;
        }

        // The coupon branch opens actionUrl without finishing this activity; only the getOk
        // fallback closes it.
        if (isAloneCouponCard && ValueUtils.isStrNotEmpty(actionUrl)) {
            QingnaiApp.getApplication().jumpSameBtn(activity, actionUrl);
        } else {
            getOk();
        }
    }

}
