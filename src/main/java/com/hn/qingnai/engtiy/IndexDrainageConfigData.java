/*
 * Gathers a configuration record: a subscription flag, a batch name, several strings
 * (drainage_config, constitution_test_old_user, mainAction), a list of ActionsInfo, a list of
 * nutritionist ids, six dialog_* strings and a HealthInfoMsg content object. All the string
 * getters pass through optString. The boolean, list and content getters return their fields as
 * stored, so both lists and content stay null until their setters run.
 */
package com.hn.qingnai.engtiy;

import java.util.List;

public class IndexDrainageConfigData extends BaseBean {
    /**
     * Starts as false, so isEffectiveSubscription reports false until setEffectiveSubscription is
     * called.
     */
    private boolean effectiveSubscription = false;//当前有效期
    private String batchName;//批次名称
    private String drainage_config;
    private String constitution_test_old_user;
    private String mainAction;
    /**
     * Each ActionsInfo pairs a key with an action string. The list is stored and returned by
     * reference, so changes made through getActions also change this object.
     */
    private List<ActionsInfo> actions;
    /**
     * The setter stores the caller's list without copying it, so later changes the caller makes to
     * that list also appear through getNutritionistIds.
     */
    private List<Integer> nutritionistIds;
    private String dialog_bg_img;
    private String dialog_ok_btn_img;
    private String dialog_ok_btn_action;
    private String dialog_closure_btn_img;
    private String dialog_closure_btn_action;
    private String dialog_desc;
    /**
     * The HealthInfoMsg constructor gives the wrapper an empty map, but this field itself stays
     * null until setContent is called.
     */
    private HealthInfoMsg content;

    public boolean isEffectiveSubscription() {
        return effectiveSubscription;
    }

    public void setEffectiveSubscription(boolean effectiveSubscription) {
        this.effectiveSubscription = effectiveSubscription;
    }

    public List<Integer> getNutritionistIds() {
        return nutritionistIds;
    }

    public void setNutritionistIds(List<Integer> nutritionistIds) {
        this.nutritionistIds = nutritionistIds;
    }

    public HealthInfoMsg getContent() {
        return content;
    }

    public void setContent(HealthInfoMsg content) {
        this.content = content;
    }

    public String getBatchName() {
        return optString(batchName);
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getDrainage_config() {
        return optString(drainage_config);
    }

    public String getConstitution_test_old_user() {
        return optString(constitution_test_old_user);
    }

    public String getMainAction() {
        return optString(mainAction);
    }

    public String getDialog_bg_img() {
        return optString(dialog_bg_img);
    }

    public String getDialog_ok_btn_img() {
        return optString(dialog_ok_btn_img);
    }

    public String getDialog_ok_btn_action() {
        return optString(dialog_ok_btn_action);
    }

    public String getDialog_closure_btn_img() {
        return optString(dialog_closure_btn_img);
    }

    public String getDialog_closure_btn_action() {
        return optString(dialog_closure_btn_action);
    }

    public String getDialog_desc() {
        return optString(dialog_desc);
    }

    public void setDrainage_config(String drainage_config) {
        this.drainage_config = drainage_config;
    }

    public void setConstitution_test_old_user(String constitution_test_old_user) {
        this.constitution_test_old_user = constitution_test_old_user;
    }

    public void setMainAction(String mainAction) {
        this.mainAction = mainAction;
    }

    public List<ActionsInfo> getActions() {
        return actions;
    }

    public void setActions(List<ActionsInfo> actions) {
        this.actions = actions;
    }

    public void setDialog_bg_img(String dialog_bg_img) {
        this.dialog_bg_img = dialog_bg_img;
    }

    public void setDialog_ok_btn_img(String dialog_ok_btn_img) {
        this.dialog_ok_btn_img = dialog_ok_btn_img;
    }

    public void setDialog_ok_btn_action(String dialog_ok_btn_action) {
        this.dialog_ok_btn_action = dialog_ok_btn_action;
    }

    public void setDialog_closure_btn_img(String dialog_closure_btn_img) {
        this.dialog_closure_btn_img = dialog_closure_btn_img;
    }

    public void setDialog_closure_btn_action(String dialog_closure_btn_action) {
        this.dialog_closure_btn_action = dialog_closure_btn_action;
    }

    public void setDialog_desc(String dialog_desc) {
        this.dialog_desc = dialog_desc;
    }

}
