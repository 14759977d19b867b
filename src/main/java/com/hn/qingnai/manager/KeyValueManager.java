/*
 * Stores small user data and UI flags through the SPTool singleton. Each getter and setter pair is
 * bound to one Constants key, so a read returns what the matching setter last stored or the given
 * default. The class keeps no state of its own beyond the lazily created singleton reference.
 */
package com.hn.qingnai.manager;

import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.utils.SPTool;

public class KeyValueManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a
     * half-constructed instance.
     */
    private static volatile KeyValueManager sInstance;

    public static KeyValueManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (sInstance == null) {
            synchronized (KeyValueManager.class) {
                if (sInstance == null) {
                    sInstance = new KeyValueManager();
                }
            }
        }

        return sInstance;
    }

    //我的页面跳转选择类型
    public boolean isUserSelectOk() {
        return SPTool.getInstance().get(Constants.SP_MY_USER_SELECT_OK, false);
    }

    public void userSelectOk() {
        SPTool.getInstance().set(Constants.SP_MY_USER_SELECT_OK, true);
    }

    public void savePhone(String phone) {
        SPTool.getInstance().set(Constants.SP_USER_PHONE, phone);
    }

    public String getPhoneNo() {
        return SPTool.getInstance().get(Constants.SP_USER_PHONE, "");
    }
    //首页显示弹窗
    public void updateShowHomeDialogSee(boolean bo) {
        SPTool.getInstance().set(Constants.SP_HOME_SHOW_DIALOG_SEE,bo);
    }
    public boolean isShowHomeDialogSee() {
        // Defaults to true, so the dialog counts as shown until false has been stored.
        return SPTool.getInstance().get(Constants.SP_HOME_SHOW_DIALOG_SEE, true);
    }
    //是否显示首页显示版本更新
    public void updateShowIndexUpdateDialog(boolean bo) {
        SPTool.getInstance().set(Constants.SP_SHOW_INDEX_UPDATE_DIALOG,bo);
    }
    public boolean isShowIndexUpdateDialog() {
        return SPTool.getInstance().get(Constants.SP_SHOW_INDEX_UPDATE_DIALOG, true);
    }
    //首用
    public int isFastUse() {
        // Acts as a counter rather than a flag and returns 0 until updateFastUse has been called.
        return SPTool.getInstance().get(Constants.SP_FIRST_USE, 0);
    }
    public void updateFastUse(int index) {
        // Adds to the stored value rather than replacing it: with 2 stored, updateFastUse(1)
        // stores 3.
        SPTool.getInstance().set(Constants.SP_FIRST_USE,isFastUse()+index);
    }
    //个人信息
    public String getUserInfo() {
        return SPTool.getInstance().get(Constants.SP_USER_INFO, "");
    }

    public void setUserInfo(String userInfo) {
        SPTool.getInstance().set(Constants.SP_USER_INFO, userInfo);
    }
    //我的订单
    public String getMyOrder() {
        return SPTool.getInstance().get(Constants.SP_MY_ORDER_INFO, "");
    }

    public void setMyOrder(String url) {
        SPTool.getInstance().set(Constants.SP_MY_ORDER_INFO, url);
    }
    //配置
    public String getAppConfig(String key) {
        // The key is the SP_APP_CONFIG prefix followed by the caller's key, so each config entry
        // has its own slot, and a missing entry reads as "".
        return SPTool.getInstance().get(Constants.SP_APP_CONFIG+key, "");
    }
    /**
     * The value comes first and the key second.
     */
    public void setAppConfig(String object,String key) {
        SPTool.getInstance().set(Constants.SP_APP_CONFIG+key, object);
    }
    //地址
    public String getAddress() {
        return SPTool.getInstance().get(Constants.SP_ADDRESS_INFO_DATA, "");
    }
    public void setAddress(String object) {
        SPTool.getInstance().set(Constants.SP_ADDRESS_INFO_DATA, object);
    }

}
