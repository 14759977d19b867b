/*
 * Turns an action string into navigation. It sorts the string into a web address or an in-app
 * screen, turns the text after the last '?' into a Bundle of string pairs, and passes type,
 * address and Bundle to goToAction. Web targets open in BrowserActivity, or go to the system
 * through ACTION_VIEW when the address contains '.apk'. Screen targets are started by class name,
 * with the Bundle nested under one extra. The two analysisAction overloads sort strings
 * differently, and the BaseBean overload also attaches the bean as a second extra.
 */
package com.hn.qingnai.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hn.qingnai.R;
import com.hn.qingnai.engtiy.BaseBean;
import com.hn.qingnai.ui.activity.BrowserActivity;
import com.hn.qingnai.utils.ValueUtils;

/**
 * @Description: Action
 */
public class ActionRouteManager {

    /**
     * Only parsed parameter read back here: its value becomes the browser page title.
     */
    public  static final String ACTION_HTML_TITLE="title";
    public  static final String ACTION_HTML_FROM="from";

    /**
     * Extra key holding the whole parameter Bundle, so the target reads one Bundle extra rather
     * than separate extras; the Bundle is null when the action had no '?'.
     */
    public static final String ACTION_PARAMETER_BUNDLE = "action_bundle";
    /**
     * Extra key for the bean passed through the BaseBean overloads.
     */
    public static final String ACTION_PARAMETER_DATA = "data";
    public static final String ACTION_NEXT_JUMP = "nextJump";
    public static final String ACTION_BACK_JUMP = "backJump";
    /**
     * Serves both as the substring that marks a web action and as the type tag goToAction compares
     * against.
     */
    public final String HTML_TYPE = "http";//网页内置浏览器
    public final String ACTIVITY_TYPE = "activity";//跳转Activity
    public final String PARAMETER_FLAG = "?";//参数标识
    public final String MULTIPLE_PARAMETER_FLAG = "&";//多参标识
    public final String PARAMETER_KEY_VALUE_FLAG = "=";//key value标识
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference whose
     * construction another thread cannot yet see.
     */
    private static volatile ActionRouteManager sInstance;

    public static ActionRouteManager getInstance() {
        if (sInstance == null) {
            synchronized (ActionRouteManager.class) {
                if (sInstance == null) {
                    sInstance = new ActionRouteManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 解析action string
     *
     * @param actString
     */
    public void analysisAction(String actString, Activity activity) {
        Bundle bundle = null;
        // Left empty when the string matches neither type, in which case goToAction starts
        // nothing.
        String type = "";
        String content = "";

        if (ValueUtils.isStrNotEmpty(actString)) {
            //解析跳转类型
            if (!actString.startsWith(HTML_TYPE) && (actString.contains(ACTIVITY_TYPE) || actString.contains("com.hn.qingnai"))) {
                type = ACTIVITY_TYPE;
                content = actString;
            } else if (actString.contains(HTML_TYPE)) {
                type = HTML_TYPE;
                content = actString;
            }
            //解析参数
            if (actString.contains(PARAMETER_FLAG)) {
                // Split at the last '?': for example,
                // 'com.hn.qingnai.ui.XActivity?id=5&title=Tips' gives content
                // 'com.hn.qingnai.ui.XActivity' and the Bundle {id='5', title='Tips'}. A web
                // address therefore reaches the browser without its query.
                bundle = new Bundle();
                //参数
                String para = actString.substring(actString.lastIndexOf(PARAMETER_FLAG) + 1, actString.length());
                //跳转地址
                content = actString.substring(0, actString.lastIndexOf(PARAMETER_FLAG));
                if (para.contains(MULTIPLE_PARAMETER_FLAG)) {
                    //多参
                    String[] pairs = para.split(MULTIPLE_PARAMETER_FLAG);
                    for (int i = 0; i < pairs.length; i++) {
                        // Only the first two pieces of a pair are kept, so 'a=b=c' stores 'b'
                        // under 'a'. A pair without '=' stores an empty string, and a repeated key
                        // overwrites the earlier one.
                        String[] kv = pairs[i].split(PARAMETER_KEY_VALUE_FLAG);
                        bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                } else {
                    //单参
                    String[] kv = para.split(PARAMETER_KEY_VALUE_FLAG);
                    // With a single parameter the same rule applies; 'x?' stores an empty string
                    // under an empty key.
                    bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }
        goToAction(type, content, bundle, activity);
    }

    /**
     * 解析action string
     *
     * @param actString
     */
    public void analysisAction(String actString, Activity activity, BaseBean baseBean) {
        Bundle bundle = null;
        String type = "";
        String content = "";

        // Here 'http' anywhere wins first, and an activity action needs only the word 'activity',
        // with no package-name match.
        if (ValueUtils.isStrNotEmpty(actString)) {
            //解析跳转类型
            if (actString.contains(HTML_TYPE)) {
                type = HTML_TYPE;
                content = actString;
            } else if (actString.contains(ACTIVITY_TYPE)) {
                type = ACTIVITY_TYPE;
                content = actString;
            }
            //解析参数
            if (actString.contains(PARAMETER_FLAG)) {
                bundle = new Bundle();
                //参数
                String para = actString.substring(actString.lastIndexOf(PARAMETER_FLAG) + 1, actString.length());
                //跳转地址
                content = actString.substring(0, actString.lastIndexOf(PARAMETER_FLAG));
                if (para.contains(MULTIPLE_PARAMETER_FLAG)) {
                    //多参
                    String[] pairs = para.split(MULTIPLE_PARAMETER_FLAG);
                    for (int i = 0; i < pairs.length; i++) {
                        String[] kv = pairs[i].split(PARAMETER_KEY_VALUE_FLAG);
                        bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                } else {
                    //单参
                    String[] kv = para.split(PARAMETER_KEY_VALUE_FLAG);
                    bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }
        goToAction(type, content, bundle, activity,baseBean);
    }

    /**
     * 跳转
     *
     * @param type
     * @param content
     * @param bundle
     */
    public void goToAction(String type, String content, Bundle bundle, Activity activity) {
        if (type.equals(HTML_TYPE)) {
            // The '.apk' address goes to whichever app handles ACTION_VIEW for the URI; a
            // Throwable from starting it is caught and ignored.
            if(content.contains(".apk")){
                try {
                    Uri uri = Uri.parse(content);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }catch (Throwable throwable){

                }
            }else {
                if(ValueUtils.isNotEmpty(bundle)){
                    BrowserActivity.start(activity,content,bundle.getString(ACTION_HTML_TITLE));
                }else {
                    BrowserActivity.start(activity,content);
                }
            }
        } else if (type.equals(ACTIVITY_TYPE)) {
            // ComponentName(Context, String) takes the app's own package from the context, so
            // content must be a fully qualified activity class in this app.
            ComponentName componentName = new ComponentName(activity, content);
            Intent intent = new Intent();
            intent.putExtra(ACTION_PARAMETER_BUNDLE, bundle);
            intent.setComponent(componentName);
            if(!(activity instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starts with the custom enter and fade animations; if that throws, the same intent is
            // started again without options.
            try {
                ActivityCompat.startActivity(activity, intent,
                        ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
            }catch (Throwable throwable){
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 跳转
     *
     * @param type
     * @param content
     * @param bundle
     */
    public void goToAction(String type, String content, Bundle bundle, Activity activity, BaseBean baseBean) {
        // Here '.apk' addresses get no special treatment: every web address opens in
        // BrowserActivity.
        if (type.equals(HTML_TYPE)) {
            if(ValueUtils.isNotEmpty(bundle)){
                BrowserActivity.start(activity,content,bundle.getString(ACTION_HTML_TITLE));
            }else {
                BrowserActivity.start(activity,content);
            }
        } else if (type.equals(ACTIVITY_TYPE)) {
            ComponentName componentName = new ComponentName(activity, content);
            Intent intent = new Intent();
            intent.putExtra(ACTION_PARAMETER_BUNDLE, bundle);
            intent.setComponent(componentName);
            if(!(activity instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The bean sits under 'data' beside the Bundle; this start has no custom animation and
            // no fallback.
            intent.putExtra(ACTION_PARAMETER_DATA, baseBean);
            activity.startActivity(intent);
        }
    }
}
