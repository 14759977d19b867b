/*
 * Holds the relative endpoint paths, one public static String each, that the request classes in
 * the api package return from getApi(). All of them sit under phone/v1/ except API_USER_INFO.
 */
package com.hn.qingnai.http;

public class Configs {
    /**
     * The fields are not final, so any code can reassign a path at run time, and every request
     * class that reads it will then use the new value.
     */
    public static   String API_INDEX="phone/v1/index";//首页摘要
    public static   String API_COURSE_CATE="phone/v1/course_cate";//名医课堂分类
    public static   String API_USER_INFO="user/info";//用户个人信息
    public static   String API_UPLOAD_DEV_INFO="phone/v1/upload_dev_info";//发送设备ID
    public static   String API_SUBMIT_EXAM="phone/v1/submit_exam";//我的问卷调查提交答案
    public static   String API_COURSE_DETAIL="phone/v1/course_detail";//文章详情
    public static   String API_GOODS_LIST="phone/v1/goods_list";//商品列表
     public static   String API_WECHAT_PAY="phone/v1/wechat_pay";//微信支付
    public static   String API_UPDATE_ADDRESS="phone/v1/update_user_address";//收货地址修改
    public static   String API_DELETE_ADDRESS="phone/v1/del_user_address";//收货地址删除
    public static   String API_ADD_ADDRESS="phone/v1/add_user_address";//收货地址添加
    public static   String API_ADDRESS_LIST="phone/v1/user_address_list";//收货地址查看
    public static   String API_UPDATE_ORDER_STATUS="phone/v1/update_order_status";//商品状态修改
    public static   String API_INDEX_POP_SHOW="phone/v1/index_pop_show";//首页弹框广告
    public static   String API_APP_COMPLAINT="phone/v1/app_complaint";//投诉建议
    public static   String API_CONFIG="phone/v1/get_config";
    public static   String API_COURSE_CHANGE="phone/v1/course_change";//页面统计，收藏，分享
    public static   String API_VIDEO_COURSE_LIST="phone/v1/course_list";//课堂音频接口


    /**
     * Same path as API_VIDEO_COURSE_LIST. ActivityDataApi and PersonalBannerDataApi read this name
     * and ClassVideoListDataApi reads the other, so changing one leaves the others on the old
     * path.
     */
    public static   String API_COURSE_LIST="phone/v1/course_list";//个人中心四个banner接口
    /**
     * Same path as API_COURSE_DETAIL, which ArticleDetailsDataApi reads; CourseDetailDataApi and
     * CourseDetailDataByIdApi read this name.
     */
    public static   String API_COURSE_DETAIL_ID="phone/v1/course_detail";//功法详情按id取


}
