package com.hn.qingnai.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.manager.ActionRouteManager;
import com.hn.qingnai.manager.KeyValueManager;
import com.hn.qingnai.ui.activity.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 37: jumpSameBtn leaves the app through the real WeChat SDK. A fake WeChat package (with the signature the SDK
 * checks) and a recorder at WeChat's content provider let the SDK really send what the app builds.
 */
public class JumpSameBtnTest extends AppRun {

    /** What the SDK sent to WeChat's provider: "path [args]". */
    static final List<String> SENT = new ArrayList<>();

    public static class WeChatProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The last path segment names the call and the selection args carry its values, as the
            // expected strings below show. A null cursor is returned.
            SENT.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity activity;

    @Before
    public void installWeChat() throws Exception {
        SENT.clear();
        String sdk;
        try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO_8859_1 maps every byte to exactly one char, so hex text inside the class file
            // survives unchanged for the regex.
            sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk); // the WeChat certificate the SDK expects
        // If the pattern is not found, cert.group() throws IllegalStateException and setup fails.
        cert.find();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(cert.group())};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // The provider is registered under this authority so the SDK's queries land in
        // WeChatProvider.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String jump(String action) {
        // SENT is cleared per call, so the result holds only what this one action sent.
        SENT.clear();
        QingnaiApp.getApplication().jumpSameBtn(activity, action);
        return String.join("\n", SENT);
    }

    private String profileOpened() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started activities other than ACTION_VIEW are skipped. The result is null when none is
        // left.
        while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i == null ? null : i.getDataString();
    }

    @Test
    public void jumpOutsReachWeChat() {
        String main = "launchWXMiniprogram [WX_APP_ID_PLACEHOLDER, gh_main_program_placeholder, ";
        String goods = "launchWXMiniprogram [WX_APP_ID_PLACEHOLDER, gh_goods_program_placeholder, ";
        // Without a path the main program opens "/pages/index/index" and the goods program an
        // empty path. Text after "://" becomes the path, and an encoded path such as
        // "pages%2Fitem%3Fid%3D7" arrives decoded as "pages/item?id=7".
        assertEquals(main + "/pages/index/index, 0, ]", jump("qingnai_wxsapp"));
        assertEquals(main + "pages/diet?day=1, 0, ]", jump("qingnai_wxsapp://pages/diet?day=1"));
        assertEquals(goods + ", 0, ]", jump("qingnai_goods"));
        assertEquals(goods + "pages/item?id=7, 0, ]", jump("qingnai_goods://pages%2Fitem%3Fid%3D7"));
        assertEquals("openCustomerServiceChat [WX_APP_ID_PLACEHOLDER, CORP_ID_PLACEHOLDER, https://work.weixin.qq.com/kfid/kf1]",
                jump("qingnai_wxkf://https://work.weixin.qq.com/kfid/kf1"));
        // Once the config holds a corp id, it replaces the default one in the service chat call.
        KeyValueManager.getInstance().setAppConfig("ww42", Constants.SP_KF_QYWX_ID);
        assertEquals("openCustomerServiceChat [WX_APP_ID_PLACEHOLDER, ww42, https://work.weixin.qq.com/kfid/kf1]",
                jump("qingnai_wxkf://https://work.weixin.qq.com/kfid/kf1"));

        jump("qingnai_qywx");
        assertEquals("weixin://biz/ww/profile/https%3A%2F%2Fwork.weixin.qq.com%2Fca%2FCONTACT_ID_PLACEHOLDER", profileOpened());
        jump("qingnai_qywx://https://work.weixin.qq.com/ca/c1");
        assertEquals("weixin://biz/ww/profile/https%3A%2F%2Fwork.weixin.qq.com%2Fca%2Fc1", profileOpened());
        // The extra argument is appended as customer_channel inside the encoded profile URL.
        QingnaiApp.getApplication().jumpSameBtn(activity, "qingnai_qywx", "answers");
        assertEquals("weixin://biz/ww/profile/https%3A%2F%2Fwork.weixin.qq.com%2Fca%2FCONTACT_ID_PLACEHOLDER"
                + "%3Fcustomer_channel%3Danswers", profileOpened());

        // no argument and no drainage_btn_url: the main mini program
        assertEquals(main + "/pages/index/index, 0, ]", jump(""));
    }

    @Test
    public void otherStringsGoToTheInAppRouter() {
        QingnaiApp app = QingnaiApp.getApplication();
        // A class name with a query opens that activity. Each parameter goes into the
        // ACTION_PARAMETER_BUNDLE bundle as a string, so id arrives as "3".
        app.jumpSameBtn(activity, "com.hn.qingnai.ui.activity.AboutActivity?from=me&id=3");
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.hn.qingnai.ui.activity.AboutActivity", about.getComponent().getClassName());
        assertEquals("me", about.getBundleExtra(ActionRouteManager.ACTION_PARAMETER_BUNDLE).getString("from"));
        assertEquals("3", about.getBundleExtra(ActionRouteManager.ACTION_PARAMETER_BUNDLE).getString("id"));

        app.jumpSameBtn(activity, server.baseUrl() + "static/page.html?title=Diet");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        // The query is taken off a web URL. title becomes its own extra and url is passed without
        // it.
        assertEquals(server.baseUrl() + "static/page.html", web.getStringExtra("url"));
        assertEquals("Diet", web.getStringExtra("title"));

        // Both "from=" and a bare "id" with no "=" give empty strings.
        app.jumpSameBtn(activity, "com.hn.qingnai.ui.activity.AboutActivity?from=&id");
        Bundle blank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getBundleExtra(ActionRouteManager.ACTION_PARAMETER_BUNDLE);
        assertEquals("", blank.getString("from"));
        assertEquals("", blank.getString("id"));

        app.jumpSameBtn(activity, server.baseUrl() + "static/activity/spring.html");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // A URL without a query is passed on unchanged.
        assertEquals(server.baseUrl() + "static/activity/spring.html", page.getStringExtra("url"));
    }
}
