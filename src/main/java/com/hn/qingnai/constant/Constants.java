/*
 * Collects the app's shared literals in one place: keys for stored data and events, click-tracking
 * names, web and mini-program paths, and integer codes for init and handler messages. Every member
 * is static, so each value is one piece of state shared by all callers. Fields marked final are
 * compile-time constants. The others can be reassigned at run time, and every reader then sees the
 * new value. The only code that runs here is the string concatenation in the three derived scheme
 * URL fields, done once at class initialization in declaration order.
 */
package com.hn.qingnai.constant;

// 常量
public class Constants {
    /**
     * The path is already percent-encoded, with both single (%2F) and double (%252F) escapes, so
     * it has to be handed on exactly as written. Encoding it again would turn each % into %25 and
     * break the nested path.
     */
    public static final String WEIXIN_1111_URL = "pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DFEATURE_ALIAS_1%2526kdt_id%253DSHOP_ID_PLACEHOLDER";
    public static final String WEIXIN_VISITOR_SUCCESS_URL = "https://work.weixin.qq.com/ca/CONTACT_ID_PLACEHOLDER";
    /**
     * This and the next two constants hold identical text but are separate fields, so editing one
     * leaves the others unchanged. As static final String literals they are inlined into calling
     * classes, which keep the old text until they are recompiled.
     */
    public static final String WEIXIN_SJ_EATIT_URL = "pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DFEATURE_ALIAS_2%2526kdt_id%253DSHOP_ID_PLACEHOLDER";
    public static final String WEIXIN_CG_USE_URL = "pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DFEATURE_ALIAS_2%2526kdt_id%253DSHOP_ID_PLACEHOLDER";
    public static final String WEIXIN_YS_SEE_URL = "pages%2Fcommon%2Fblank-page%2Findex%3FweappSharePath%3Dpages%252Fhome%252Ffeature%252Findex%253Falias%253DFEATURE_ALIAS_2%2526kdt_id%253DSHOP_ID_PLACEHOLDER";
    /**
     * Not final, so any code can overwrite it at run time. It holds only the scheme, so a host and
     * path must be appended to form a usable address.
     */
    public static String APP_HTTPS_URL = "https://";
    //是否是付费用户
    public static int isFeeUser = 1;

    /**
     * Like most keys below, this string is the value that is stored or matched, so renaming the
     * field is harmless but changing the text breaks lookups of anything saved under the old key.
     */
    public static String SP_ADDRESS_INFO_DATA = "address_info_data";

    public static String SP_APP_LAUNCH = "app_lanch";
    public static String SP_APP_GOODS_ORDER_ROBOT_URL = "app_goods_order_robot";

    //微信支付商户号
    public static String WX_PARTNER_ID = "WX_PARTNER_ID_PLACEHOLDER";

    // 初始化相关的消息标识
    public static final int SP_TITLE_BAR = 8000;
    /**
     * Init codes 8000 through 8010 are each used exactly once in this block, so a new init code
     * needs 8011 or higher to stay unique.
     */
    public static final int SP_SMART_REFRESH = 8001;
    public static final int SP_TOAST_UTILS = 8002;
    public static final int SP_CRASH_HANDLER = 8003;
    public static final int SP_UMENG_CLIENT = 8004;
    /**
     * 8006 is declared before 8005. Only the values matter, not the order of the lines.
     */
    public static final int SP_EASY_CONFIG = 8006;
    public static final int SP_CRASH_REPORT = 8005;
    public static final int SP_GSON_FACTORY = 8007;
    public static final int SP_CONNECTIVITY_MANAGER = 8008;
    public static final int SP_INIT_XUI = 8009;
    public static final int SP_INIT_UPDATE = 8010;

    // 备案查询地址
    public static String APP_ICP_URL = "https://beian.miit.gov.cn";

    public static String SP_FIRST_USE = "sp_first_use"; // 首次使用APP
    /**
     * This key and the next differ only by "_sl", so a comparison must match the whole string, not
     * a prefix.
     */
    public static String SP_APP_UPDATE_EVENT = "sp_app_update_event";
    public static String SP_APP_UPDATE_SL_EVENT = "sp_app_update_sl_event";
    public static String SP_TAB_PAGE_SELECTED_EVENT = "sp_tab_page_selected_event"; // 首页TabSelected

    //跳转判断
    public static final int MAIN_SPLASH_PAGE_FROM_CODE = 2;

    /**
     * Ends with a slash, so a relative path is appended without a leading one, for example SP_CDN
     * + "a.png" gives a single-slash address.
     */
    public static String SP_CDN = "https://cdn.app-vendor.example/";
    /**
     * Unlike the other keys it ends with an underscore, which sets it apart from a plain key.
     */
    public static String SP_APP_CONFIG = "app_config_";
    public static String SP_DRAINAGE_CONFIG = "drainage_config";
    public static String SP_BANNER_QING_NAI_Wx = "qingnai_wxsapp";
    public static String SP_BANNER_QING_NAI_Wx_URL = SP_BANNER_QING_NAI_Wx + "://";

    public static String SP_BANNER_QINGNAI_QYWX = "qingnai_qywx";
    public static String SP_BANNER_QINGNAI_QYWX_URL = SP_BANNER_QINGNAI_QYWX + "://";

    public static String SP_BANNER_QING_NAI_GOODS = "qingnai_goods";
    public static String SP_BANNER_QING_NAI_GOODS_URL = SP_BANNER_QING_NAI_GOODS + "://";

    /**
     * A plain literal with no base field, unlike the three derived scheme URLs above.
     */
    public static String SP_BANNER_QINGNAI_WXKF_URL = "qingnai_wxkf://";
    public static String SP_IV_XIAOHONGSHU_BOTTOM = "iv_xiaohongshu_bottom";
    public static String SP_XIAO_HONG_SHU_URL_FLAG = ".xiaohongshu.";
    /**
     * With the same dot rule, the host in WEIXIN_VISITOR_SUCCESS_URL, "work.weixin.qq.com",
     * contains this flag.
     */
    public static String SP_WEI_XIN_URL_FLAG = ".weixin.";
    public static String SP_DRAINAGE_BTN_URL = "drainage_btn_url";

    public static String SP_MY_USER_SELECT_OK = "user_select_ok";

    public static String SP_KF_QYWX_ID = "kf_qywx_id";

    //微信支付后调用事件
    public static String SP_WX_PAY_EVENT = "wx_pay_event";


    public static String SP_SHOW_INDEX_UPDATE_DIALOG = "show_index_update_dialog";
    /**
     * The two \n breaks split the message into three lines when shown as text.
     */
    public static String SP_APP_UPDATE_SL_Msg = "学日语，就上校优选\n少儿日语，考级日语\n高考日语，考研日语";

    public static String SP_HOME_PAGE_SHOW = "home_page_show";
    public static String SP_SMART_DEVICES = "smart_devices";

    //我的订单信息
    public static String SP_MY_ORDER_INFO = "my_order_info";


    //抖音
    public static String SP_MY_TT_VIDEO_INFO_EVENT = "my_tt_video_info_event";
    public static String SP_SEE_BOOK_BY_NO = "sp_see_book_by_no";

    public static String SP_HEALTHINFOMAP_ARTIFICIAL_SERVICE = "artificial_service";
    public static String SP_HEALTHINFOMAP_CUSTOMER_SERVICE = "customer_service";
    public static String SP_HEALTHINFOMAP_HELLO = "hello";
    public static String SP_CONSULTATION_IMG = "consultation_img";
    /**
     * Handler codes 110 to 112 sit apart from the 8000-range init codes and are unique among
     * themselves.
     */
    public static final int SP_HANDLER_HEALTH_TEST_OPTION_TAB_ = 110;
    public static final int SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_ = 111;
    public static final int SP_HANDLER_HEALTH_TEST_OPTION_ANSWER_SUBMIT = 112;
    public static String SP_HEALTH_TEST_OPTION_TAB = "health_test_option_tab";
    public static String SP_TEST_RESULT = "sp_test_result";

    //今日打卡
    public static String SP_TODAY_CLOCK_IN = "today_clock_in";

    public static String SP_USER_INFO = "user_info";

    //页面跳转
    public static String SP_PAGE_TOB_HOME = "page_tob_home";
    public static String SP_TEACHER_INTRODUCTION = "teacher_introduction";
    public static String SP_PAGE_TOB_SUCCESS = "page_tob_success";
    public static String SP_XIAO_HONG_SHU_TOP = "xiao_hong_shu_top";
    public static String SP_PAGE_TOB_ACTIVITY = "page_tob_activity";
    public static String SP_PAGE_TOB_ME = "page_tob_me";

    //首页
    public static String SP_HOME_WEIGHT_LOSS_RECIPE_CLICK = "home_weight_loss_recipe_click";
    public static String SP_HOME_SEASONAL_RECIPES_CLICK = "home_seasonal_recipes_click";
    public static String SP_HOME_HEALTH_TESTING_CLICK = "home_health_testing_click";
    public static String SP_HOME_SMALL_TRICKS_CLICK = "home_small_tricks_click";
    public static String SP_HOME_SELECT_GOOD_CLICK = "home_select_good_click";
    public static String SP_HOME_TEACHER_CONSULTATION_CLICK = "home_teacher_consultation_click";
    public static String SP_HOME_SUCCESS_CASES_CLICK = "home_success_cases_click";
    public static String SP_HOME_BMI_CLICK = "home_bmi_click";
    public static String SP_HOME_TODAY_CLICK = "home_today_click";
    public static String SP_HOME_COOKBOOK_CLICK = "home_cookbook_click";
    public static String SP_HOME_FAMOUS_TEACHER_COURSE_CLICK = "home_famous_teacher_course_click";
    public static String SP_HOME_NUTRITIONIST_COURSE_CLICK = "home_nutritionist_course_click";
    public static String SP_HOME_SLOGAN_CLICK = "home_slogan_click";
    public static String SP_HOME_BANNER_CLICK = "home_banner_click";
    public static String SP_HOME_HEALTH_KNOWLEDGE = "home_health_knowledge";
    public static String SP_HOME_DIALOG_OK = "home_dialog_ok";
    public static String SP_HOME_DIALOG_CLOSE = "home_dialog_close";
    public static String SP_HOME_CLICK_SHORT = "home_click_short";
    public static String SP_HOME_SHOW_SHORT = "home_show_short";
    public static String SP_HOME_SHOW_LONG = "home_show_long";
    public static String SP_HOME_SHOW_MY_CONSTITUTION = "home_show_my_constitution";
    //首页广告
    public static String SP_HOME_SHOW_DIALOG = "home_show_dialog";
    /**
     * This value and the one below have nearly the same field name but different strings
     * ("home_show_dialog_see" vs "sp_show_home_dialog_see"), so they are separate keys.
     */
    public static String SP_HOME_SHOW_DIALOG_SEE = "home_show_dialog_see";
    public static String SP_SHOW_HOME_DIALOG_SEE = "sp_show_home_dialog_see";

    //方案
    public static String SP_MODE_COOKBOOK_RESERVATION_CLICK = "mode_cookbook_reservation_click";
    public static String SP_SERVICE_RAPID_CONSULTATION_CLICK = "service_rapid_consultation_click";
    public static String SP_SERVICE_DIETITIAN_LIST_ITEM_CLICK = "service_dietitian_list_item_click";
    public static String SP_SERVICE_PHYSICAL_FITNESS_ASSESSMENT_CLICK = "service_physical_fitness_assessment_click";

    //成功案例
    public static String SP_SUCCESS_USER_TOP_LEFT_CLICK = "success_user_top_left_click";
    public static String SP_SUCCESS_USER_TOP_RIGHT_CLICK = "success_user_top_right_click";
    public static String SP_SUCCESS_USER_LIST_ITEM_CLICK = "success_user_list_item_click";

    //健康知识
    public static String SP_HEALTH_KNOWLEDGE_TOP_LEFT_CLICK = "health_knowledge_top_left_click";
    public static String SP_HEALTH_KNOWLEDGE_TOP_RIGHT_CLICK = "health_knowledge_top_right_click";
    public static String SP_HEALTH_KNOWLEDGE_LIST_ITEM_CLICK = "health_knowledge_list_item_click";
    public static String SP_CLICK_ARTICLE_IMG_ITEM = "click_article_img_item";
    //新用户福利
    public static String SP_NEW_USER_WELFARE = "new_user_welfare";
    public static String SP_OPEN_CLASS_LIST_ITEM_CLICK = "open_class_list_item_click";

    public static String SP_NEW_USER_BENEFIT_START_EVALUATING_CLICK = "new_user_benefit_start_evaluating_click";
    //体质
    public static String SP_CONSTITUTION_TEST_AGAIN = "constitution_test_again";
    public static String SP_CONSTITUTION_TEST_AGAIN_SHOW = "constitution_test_again_show";
    public static String SP_CONSTITUTION_TEST_SUBMIT_CLICK = "constitution_test_submit_click";

    //食谱
    public static String SP_COOKBOOK_MODE = "cookbook_mode";
    public static String SP_SMART_DEVICES_RESERVATION_CLICK = "smart_devices_reservation_click";
    public static String SP_SEASONAL_RECIPES_TOP_LEFT_CLICK = "seasonal_recipes_top_left_click";
    public static String SP_SEASONAL_RECIPES_TOP_RIGHT_CLICK = "seasonal_recipes_top_right_click";
    public static String SP_ACTIVITY_ACTIVITY_CLICK = "activity_activity_click";
    public static String SP_SEASONAL_RECIPES_LIST_ITEM_CLICK = "seasonal_recipes_list_item_click";

    /**
     * Keys for cached home-page data, one per section, each stored under its own string.
     */
    public static String SP_INDEX_SEASONAL_RECIPES_DATA = "index_seasonal_recipes_data";
    public static String SP_INDEX_SMALL_TRICKS_DATA = "index_small_tricks_data";
    public static String SP_INDEX_FUNCTION_UPDATE_DATA = "index_function_update_data";
    public static String SP_INDEX_SHOW_DIALOG_DATA = "index_show_dialog_data";
    public static String SP_DIETITIAN_CLASS_POSTER_RESERVATION_CLICK = "dietitian_class_poster_reservation_click";
    public static String SP_DIETITIAN_TEAM_RESERVATION_CLICK = "dietitian_team_reservation_click";
    public static String SP_ACTIVITY_POSTER_RESERVATION_CLICK = "activity_poster_reservation_click";
    public static String SP_FREE_EFFECTIVE_SUBSCRIPTION = "sp_free_effective_subscription";
    public static String SP_ME_NEW_USER_CLICK = "me_new_user_click";
    public static String SP_ME_SELECT_GOOD_CLICK = "me_select_good_click";
    public static String SP_ME_FAMILY_DOCTOR_CLICK = "me_family_doctor_click";
    public static String SP_ME_CONTACT_INFORMATION_CLICK = "me_contact_information_click";
    public static String SP_ME_SMART_DEVICES_CLICK = "me_smart_devices_click";
    public static String SP_ME_PRIVACY_POLICY_CLICK = "me_privacy_policy_click";
    public static String SP_ME_REAL_NAME_SYSTEM_CLICK = "me_real_name_system_click";
    public static String SP_ME_USER_AGREEMENT_CLICK = "me_user_agreement_click";
    public static String SP_ME_ABOUT_US_CLICK = "me_about_us_click";
    public static String SP_ME_USER_COMPLAINTS_CLICK = "me_user_complaints_click";
    public static String SP_ME_SYS_SETTING_CLICK = "me_sys_setting_click";
    public static String SP_ME_TODAY_CLICK = "me_today_click";
    public static String SP_ME_SYS_ORDER_CLICK = "me_sys_order_click";
    public static String SP_ME_BANNER_CLICK = "me_banner_click";
    public static String SP_INDEX_DIALOG_SUBMIT_CLICK = "index_dialog_submit_click";
    public static String SP_TEACHER_CONSULTATION_SUBMIT_CLICK = "teacher_consultation_submit_click";
    public static String SP_RAPID_CONSULTATION_SUBMIT_CLICK = "rapid_consultation_submit_click";
    /**
     * Paired with SP_SEE_BOOK_BY_NO above; the two differ only in "update" vs "see" and are
     * separate keys.
     */
    public static String SP_UPDATE_BOOK_BY_NO = "sp_update_book_by_no";
    /**
     * The show codes are strings "1" and "2", not ints, so they are compared with equals against
     * string data.
     */
    public static String SP_INDEX_DIALOG_SHOW_CODE = "1";
    public static String SP_INDEX_DIALOG_SHOW_CODE_IN_REVIEW = "2";
    public static String SP_TODAY_SHARE_CLICK = "today_share_click";
    public static String SP_TODAY_RESERVATION_CLICK = "today_reservation_click";
    public static String SP_HEALTH_TEST_SUBMIT_CLICK = "health_test_submit_click";
    /**
     * The entrance values are final and not consecutive (1, 2, 9), so a new entrance must avoid
     * these three strings rather than assume a sequence.
     */
    public static final String ENTRANCE_INDEX_ARTICLE_LIST = "entrance1";
    public static final String ENTRANCE_ACTIVITY_LIST = "entrance2";
    public static final String ENTRANCE_ARTICLE_LIST = "entrance9";
    public static String SP_UPDATE_ADDRESS_EVENT = "update_address_event";
    public static String SP_UPDATE_ADDRESS_LIST_EVENT = "update_address_list_event";
    public static String SP_USER_PHONE = "user_phone";

    /**
     * Unlike the snake_case keys, this value is camelCase; matches must use it exactly.
     */
    public static String SP_BAR_TYPE = "setBarType";


    /**
     * The part after "#" is a URL fragment, which browsers do not send to the server, so the page
     * route is resolved on the client.
     */
    public static String SP_PRIVACY_URL = "https://www.app-vendor.example/agreement/#/pages/privacy";
    public static String SP_USER_URL = "https://www.app-vendor.example/agreement/#/pages/user";

    // 体质类型
    public final static String SP_MY_CONSTITUTION_FORM_1 = "1";
    /**
     * The constitution codes do not follow the name suffixes: FORM_3 is "4" and FORM_4 is "3", so
     * code must go by the value.
     */
    public final static String SP_MY_CONSTITUTION_FORM_2 = "2";
    public final static String SP_MY_CONSTITUTION_FORM_3 = "4";
    public final static String SP_MY_CONSTITUTION_FORM_4 = "3";

    /**
     * Keys for entries in the user's health info, one per attribute. All are non-final strings.
     */
    public static String SP_HEALTHINFOMAP_USER_SEX = "user_sex";
    public static String SP_HEALTHINFOMAP_USER_AGE = "user_age";
    public static String SP_HEALTHINFOMAP_USER_WEIGHT = "user_weight";
    public static String SP_HEALTHINFOMAP_USER_HEIGHT = "user_height";
    public static String SP_HEALTHINFOMAP_USER_ILLNESS = "user_illness";
    public static String SP_HEALTHINFOMAP_USER_MINUS_WEIGHT = "user_minus_weight";

    /**
     * The stored string is what gets matched, not the field name, so it must be kept exactly as
     * written.
     */
    public static String SP_HOME_SLOGAN = "hone_slogan";
}
