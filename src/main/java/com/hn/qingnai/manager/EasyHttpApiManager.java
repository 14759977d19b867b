/*
 * Wraps each server call in one method. The method builds the matching request object, fills its
 * fields through chained setters and sends it with EasyHttp as a GET or a POST. The request is
 * bound to the given LifecycleOwner, and the result arrives in the caller's HttpCallback. The
 * methods share no state beyond the lazily created singleton and need no call order, and the
 * request call returns without waiting for the response. Two methods attach their own
 * RequestServer instead of the default one: the webhook call posts a raw JSON body, and the last
 * method sends a GET to whatever address string the caller passes.
 */
package com.hn.qingnai.manager;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.RequestServer;
import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.http.api.ActivityDataApi;
import com.hn.qingnai.http.api.AddAddressDataApi;
import com.hn.qingnai.http.api.AddressListDataApi;
import com.hn.qingnai.http.api.AppConfigApi;
import com.hn.qingnai.http.api.AppGoodsOrderWebHookDataApi;
import com.hn.qingnai.http.api.ArticleDetailsDataApi;
import com.hn.qingnai.http.api.ClassVideoListDataApi;
import com.hn.qingnai.http.api.ContentDataApi;
import com.hn.qingnai.http.api.CourseChangeDataApi;
import com.hn.qingnai.http.api.CourseDetailDataApi;
import com.hn.qingnai.http.api.CourseDetailDataByIdApi;
import com.hn.qingnai.http.api.DeleteAddressDataApi;
import com.hn.qingnai.http.api.FamousClassDataApi;
import com.hn.qingnai.http.api.GoodListDataApi;
import com.hn.qingnai.http.api.IndexDataApi;
import com.hn.qingnai.http.api.IndexDialogShowDataApi;
import com.hn.qingnai.http.api.MyConstitutionDataApi;
import com.hn.qingnai.http.api.PayDataApi;
import com.hn.qingnai.http.api.PersonalBannerDataApi;
import com.hn.qingnai.http.api.ServiceDataApi;
import com.hn.qingnai.http.api.UpdateAddressDataApi;
import com.hn.qingnai.http.api.UpdateOrderDataApi;
import com.hn.qingnai.http.api.UploadDevInfoDataApi;

public class EasyHttpApiManager {

    /**
     * volatile so a thread that skips the lock in getInstance never sees a partly built instance.
     */
    private static volatile EasyHttpApiManager sInstance;

    public static EasyHttpApiManager getInstance() {
        // The first check avoids locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (EasyHttpApiManager.class) {
                if (sInstance == null) {
                    sInstance = new EasyHttpApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 首页数据
     *
     * @param owner
     * @param httpCallback
     */
    public void getIndexData(LifecycleOwner owner, HttpCallback httpCallback) {
        // GET with no parameters; owner is what the library binds the request to, and httpCallback
        // receives success or failure.
        EasyHttp.get(owner).api(new IndexDataApi())
                .request(httpCallback);
    }

    /**
     * 名医名课数据
     *
     * @param owner
     * @param httpCallback
     * @param name
     */
    public void getFamousClassData(LifecycleOwner owner, HttpCallback httpCallback, String name) {
        // GET whose only parameter is the name set on the request object.
        EasyHttp.get(owner)
                .api(new FamousClassDataApi()
                        .setName(name))
                .request(httpCallback);
    }

    /**
     * 更多活动
     *
     * @param owner
     * @param httpCallback
     * @param type
     * @param page
     */
    public void getActivityAllData(LifecycleOwner owner, HttpCallback httpCallback, String type, Integer page) {
        // GET with both type and page set on the request object; page is a boxed Integer, so
        // callers may pass null.
        EasyHttp.get(owner)
                .api(new ActivityDataApi()
                        .setType(type)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 确认订单
     *
     * @param owner
     * @param httpCallback
     * @param uid
     * @param order_id
     * @param status
     */
    public void updateOrderDataApi(LifecycleOwner owner, HttpCallback httpCallback, int uid, int order_id, int status) {
        // POST with three primitive int fields, so none of them can be null.
        EasyHttp.post(owner)
                .api(new UpdateOrderDataApi()
                        .setUid(uid)
                        .setOrder_id(order_id)
                        .setStatus(status))
                .request(httpCallback);
    }

    /**
     * 支付
     *
     * @param owner
     * @param httpCallback
     * @param uid
     * @param goods_id
     * @param address_id
     * @param note
     * @param num
     */
    public void getPayDataApi(LifecycleOwner owner, HttpCallback httpCallback, int uid, int goods_id, int address_id, String note, int num) {
        // POST with five fields; the three ids and num are ints, so note is the only one that can
        // be null.
        EasyHttp.post(owner)
                .api(new PayDataApi()
                        .setUid(uid)
                        .setGoods_id(goods_id)
                        .setAddress_id(address_id)
                        .setNote(note)
                        .setNum(num))
                .request(httpCallback);
    }

    /**
     * 商品列表
     *
     * @param owner
     * @param httpCallback
     * @param page
     */
    public void getGoodListDataApi(LifecycleOwner owner, HttpCallback httpCallback, Integer page) {
        // GET paged by page alone.
        EasyHttp.get(owner)
                .api(new GoodListDataApi()
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 消息通知给服务器
     *
     * @param owner
     * @param httpCallback
     * @param json
     */
    public void sendAppGoodsOrderWebHookDataApi(LifecycleOwner owner, HttpCallback httpCallback, String json) {
        // Unlike the other POSTs, the body is the caller's json string sent as given. The
        // server(...) call replaces the default server for this request only.
        EasyHttp.post(owner)
                .api(new AppGoodsOrderWebHookDataApi())
                .server(new RequestServer(""))
                .json(json)
                .request(httpCallback);
    }

    /**
     * 添加地址
     *
     * @param owner
     * @param httpCallback
     * @param name
     * @param telephone
     * @param address
     * @param defaults
     * @param uid
     */
    public void addAddressDataApi(LifecycleOwner owner, HttpCallback httpCallback, String name, String telephone, String address, int defaults, int uid) {
        // POST of the five address fields; defaults and uid are ints, while the three text fields
        // can be null.
        EasyHttp.post(owner)
                .api(new AddAddressDataApi()
                        .setName(name)
                        .setTelephone(telephone)
                        .setAddress(address)
                        .setDefaults(defaults)
                        .setUid(uid))
                .request(httpCallback);
    }

    /**
     * 修改地址
     *
     * @param owner
     * @param httpCallback
     * @param id
     * @param name
     * @param telephone
     * @param address
     * @param defaults
     * @param uid
     */
    public void updateAddressDataApi(LifecycleOwner owner, HttpCallback httpCallback, int id, String name, String telephone, String address, int defaults, int uid) {
        // Same fields as addAddressDataApi plus id, which selects the address being changed.
        EasyHttp.post(owner)
                .api(new UpdateAddressDataApi()
                        .setId(id)
                        .setName(name)
                        .setTelephone(telephone)
                        .setAddress(address)
                        .setDefaults(defaults)
                        .setUid(uid))
                .request(httpCallback);
    }

    /**
     * 删除地址
     *
     * @param owner
     * @param httpCallback
     * @param id
     */
    public void deleteAddressDataApi(LifecycleOwner owner, HttpCallback httpCallback, int id) {
        // POST whose only field is the address id.
        EasyHttp.post(owner)
                .api(new DeleteAddressDataApi()
                        .setId(id))
                .request(httpCallback);
    }

    /**
     * 首页弹窗
     *
     * @param owner
     * @param httpCallback
     * @param name
     * @param version
     * @param channel
     */
    public void getIndexDialogShow(LifecycleOwner owner, HttpCallback httpCallback, String name, String version, String channel) {
        // GET with name, version and channel; the version argument goes through setApp_version,
        // exactly as in getAppConfig.
        EasyHttp.get(owner)
                .api(new IndexDialogShowDataApi()
                        .setName(name)
                        .setApp_version(version)
                        .setChannel(channel))
                .request(httpCallback);
    }

    /**
     * 地址列表
     *
     * @param owner
     * @param httpCallback
     * @param uid
     */
    public void getAddressListDataApi(LifecycleOwner owner, HttpCallback httpCallback, int uid) {
        // GET filtered by uid only.
        EasyHttp.get(owner)
                .api(new AddressListDataApi()
                        .setUid(uid))
                .request(httpCallback);
    }

    /**
     * 获取全局配置
     *
     * @param owner
     * @param httpCallback
     * @param name
     * @param appVersion
     * @param channel
     */
    public void getAppConfig(LifecycleOwner owner, HttpCallback httpCallback, String name, String appVersion, String channel) {
        // Takes the same three parameters as getIndexDialogShow but sends them through
        // AppConfigApi.
        EasyHttp.get(owner)
                .api(new AppConfigApi()
                        .setName(name)
                        .setApp_version(appVersion)
                        .setChannel(channel))
                .request(httpCallback);
    }

    /**
     * 上传设备
     *
     * @param owner
     * @param httpCallback
     * @param devUid
     * @param devType
     * @param devBrand
     * @param oaid
     */
    public void uploadDevInfo(LifecycleOwner owner, HttpCallback httpCallback, String devUid, String devType, String devBrand, String oaid) {
        // POST of four device strings, each set on the request object as passed.
        EasyHttp.post(owner)
                .api(new UploadDevInfoDataApi()
                        .setDev_uid(devUid)
                        .setDev_type(devType)
                        .setDev_brand(devBrand)
                        .setOaid(oaid))
                .request(httpCallback);
    }

    /**
     * 体质分享
     *
     * @param owner
     * @param httpCallback
     * @param uuid
     * @param answer
     * @param type
     */
    public void sendMyConstitutionData(LifecycleOwner owner, HttpCallback httpCallback, String uuid, String answer, int type) {
        // POST where answer is a caller-built string and type is an int.
        EasyHttp.post(owner)
                .api(new MyConstitutionDataApi()
                        .setUuid(uuid)
                        .setAnswer(answer)
                        .setType(type))
                .request(httpCallback);
    }

    /**
     * 获取老中医推荐列表
     *
     * @param owner
     * @param httpCallback
     * @param type
     * @param page
     */
    public void getTeacherListData(LifecycleOwner owner, HttpCallback httpCallback, String type, Integer page) {
        // This method, getServerUserBookData and getVideoListData all send ServiceDataApi with
        // type and page. They differ only in the values the caller passes.
        EasyHttp.get(owner)
                .api(new ServiceDataApi()
                        .setType(type)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 获取课程预约
     *
     * @param owner
     * @param httpCallback
     * @param type
     * @param page
     */
    public void getServerUserBookData(LifecycleOwner owner, HttpCallback httpCallback, String type, Integer page) {
        // Same request as getTeacherListData; only the caller's type value tells the two apart.
        EasyHttp.get(owner)
                .api(new ServiceDataApi()
                        .setType(type)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 获取文章详情
     *
     * @param owner
     * @param httpCallback
     * @param id
     */
    public void getArticleDetails(LifecycleOwner owner, HttpCallback httpCallback, Integer id) {
        // GET of one article by its boxed id.
        EasyHttp.get(owner)
                .api(new ArticleDetailsDataApi()
                        .setId(id))
                .request(httpCallback);
    }

    /**
     * 获取名医视频ById
     *
     * @param owner
     * @param httpCallback
     * @param id
     */
    public void getCourseDetailById(LifecycleOwner owner, HttpCallback httpCallback, Integer id) {
        // GET keyed by the course id, whereas getCourseDetail filters by dietitian instead.
        EasyHttp.get(owner)
                .api(new CourseDetailDataByIdApi()
                        .setId(id))
                .request(httpCallback);
    }

    /**
     * 获取名医视频
     *
     * @param owner
     * @param httpCallback
     * @param dietitian
     */
    public void getCourseDetail(LifecycleOwner owner, HttpCallback httpCallback, Integer dietitian) {
        // dietitian is the only parameter set before sending.
        EasyHttp.get(owner)
                .api(new CourseDetailDataApi()
                        .setDietitian(dietitian))
                .request(httpCallback);
    }

    /**
     * 课程喜欢请求
     *
     * @param owner
     * @param httpCallback
     * @param id
     * @param action
     */
    public void getCourseChangeDataApi(LifecycleOwner owner, HttpCallback httpCallback, Integer id, Integer action) {
        // Sent as GET even though it carries an action value alongside id.
        EasyHttp.get(owner)
                .api(new CourseChangeDataApi()
                        .setId(id)
                        .setAction(action))
                .request(httpCallback);
    }

    /**
     * 获取视频名称
     *
     * @param owner
     * @param httpCallback
     * @param type
     * @param page
     */
    public void getVideoListData(LifecycleOwner owner, HttpCallback httpCallback, String type, Integer page) {
        // A third ServiceDataApi request with type and page, built the same way as
        // getTeacherListData.
        EasyHttp.get(owner)
                .api(new ServiceDataApi()
                        .setType(type)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 获取Video
     *
     * @param owner
     * @param httpCallback
     * @param id
     * @param page
     */
    public void getClassVideoListData(LifecycleOwner owner, HttpCallback httpCallback, int id, Integer page) {
        // id is a primitive int, while page is a boxed Integer and can be null.
        EasyHttp.get(owner)
                .api(new ClassVideoListDataApi()
                        .setId(id)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 获取个人中心Banner
     *
     * @param owner
     * @param httpCallback
     * @param type
     * @param page
     */
    public void getPersonalBanner(LifecycleOwner owner, HttpCallback httpCallback, String type, Integer page) {
        // GET with type and page like the ServiceDataApi calls, but built from
        // PersonalBannerDataApi.
        EasyHttp.get(owner)
                .api(new PersonalBannerDataApi()
                        .setType(type)
                        .setPage(page))
                .request(httpCallback);
    }

    /**
     * 发送电话
     *
     * @param owner
     * @param httpCallback
     * @param content
     * @param uuid
     */
    public void sendContent(LifecycleOwner owner, HttpCallback httpCallback, String content, String uuid) {
        // POST of the content and uuid strings.
        EasyHttp.post(owner)
                .api(new ContentDataApi()
                        .setContent(content)
                        .setUuid(uuid))
                .request(httpCallback);
    }

    /**
     * 按传入的地址发起GET请求
     *
     * @param owner
     * @param httpCallback
     * @param api
     */
    public void sendOPPOAdFlagDataApi(LifecycleOwner owner, HttpCallback httpCallback, String api) {
        // An anonymous IRequestApi returns the caller's api string, so any path can be requested
        // without a dedicated request class. Together with the per-request server set below, it
        // bypasses the default server.
        EasyHttp.get(owner)
                .api(new IRequestApi() {
                    @Override
                    public String getApi() {
                        return api;
                    }
                })
                .server(new RequestServer(""))
                .request(httpCallback);
    }


}
