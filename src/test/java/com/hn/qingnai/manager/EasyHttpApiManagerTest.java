package com.hn.qingnai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hjq.http.listener.HttpCallback;
import com.hn.qingnai.AppRun;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.engtiy.ServerUserBookData;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.http.api.AddAddressDataApi;
import com.hn.qingnai.http.api.AppConfigApi;
import com.hn.qingnai.http.api.IndexDialogShowDataApi;
import com.hn.qingnai.http.model.HttpData;
import com.hn.qingnai.http.model.HttpListData;
import com.hn.qingnai.server.LocalApiServer;
import com.hn.qingnai.ui.activity.AboutActivity;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's own HTTP calls (EasyHttpApiManager -> EasyHttp -> RequestHandler) against the local API server. */
public class EasyHttpApiManagerTest extends AppRun {

    private final EasyHttpApiManager api = EasyHttpApiManager.getInstance();
    private AboutActivity owner;
    /**
     * Shared by every callback. reply() clears result but not error, so a test that expects a
     * second failure resets error itself.
     */
    private Object result;
    private Exception error;

    @Before
    public void consentAndOwner() {
        KeyValueManager.getInstance().userSelectOk();
        QingnaiApp.getApplication().initSdk();
        owner = launch(AboutActivity.class);
    }

    /** Waits for the reply of the last call and hands back its onSucceed result (null after onFail). */
    @SuppressWarnings("unchecked")
    private <T> T reply() {
        // Returns only once onSucceed or onFail of the last call has fired.
        waitUntil(() -> result != null || error != null);
        T r = (T) result;
        result = null;
        return r;
    }

    private UserInfo register(String device) {
        api.uploadDevInfo(owner, new HttpCallback<HttpData<UserInfo>>(null) {
            @Override
            public void onSucceed(HttpData<UserInfo> d) {
                result = d;
            }
        }, device, "Pixel", "Google", "");
        return this.<HttpData<UserInfo>>reply().getData();
    }

    private List<AddressItem> addresses(int uid) {
        api.getAddressListDataApi(owner, new HttpCallback<HttpListData<AddressItem>>(null) {
            @Override
            public void onSucceed(HttpListData<AddressItem> d) {
                result = d;
            }
        }, uid);
        return this.<HttpListData<AddressItem>>reply().getData();
    }

    private HttpCallback<HttpData<AddAddressDataApi.Bean>> done() {
        return new HttpCallback<HttpData<AddAddressDataApi.Bean>>(null) {
            @Override
            public void onSucceed(HttpData<AddAddressDataApi.Bean> d) {
                result = d;
            }

            @Override
            public void onFail(Exception e) {
                error = e;
            }
        };
    }

    private HttpCallback<HttpData<AppConfigApi.Bean>> config() {
        // Unlike the other callbacks, this one is given the activity, so super.onFail reaches it
        // and the failure shows as a toast.
        return new HttpCallback<HttpData<AppConfigApi.Bean>>(owner) {
            @Override
            public void onSucceed(HttpData<AppConfigApi.Bean> d) {
                result = d;
            }

            @Override
            public void onFail(Exception e) {
                error = e;
                super.onFail(e); // AppActivity.onFail: toast
            }
        };
    }

    @Test
    public void uploadDevInfoGivesUidAndSameDeviceKeepsIt() {
        UserInfo first = register("device-A");
        assertTrue(first.getUid() > 0);
        assertTrue(first.getName().length() > 0);
        // The same device string keeps its uid, and a new device string gets a different one.
        assertEquals(first.getUid(), register("device-A").getUid());
        assertNotEquals(first.getUid(), register("device-B").getUid());
    }

    @Test
    public void appConfigAndIndexPopShowReturnTheirValues() {
        // Set on the server before the call; the reply echoes both name and value.
        server.setConfig("drainage_btn_url", "qingnai_goods://pages/x");
        api.getAppConfig(owner, config(), "drainage_btn_url", "1.1.0", "oppo");
        HttpData<AppConfigApi.Bean> c = reply();
        assertEquals("qingnai_goods://pages/x", c.getData().getValue());
        assertEquals("drainage_btn_url", c.getData().getName());

        server.setConfig("oppo_index_pop", "2");
        api.getIndexDialogShow(owner, new HttpCallback<HttpData<IndexDialogShowDataApi.Bean>>(null) {
            @Override
            public void onSucceed(HttpData<IndexDialogShowDataApi.Bean> d) {
                result = d;
            }
        }, "oppo_index_pop", "1.1.0", "oppo");
        HttpData<IndexDialogShowDataApi.Bean> pop = reply();
        assertEquals("2", pop.getData().getValue());
        assertEquals("success", pop.getMsg());
    }

    @Test
    public void contentListIsPagedInTens() {
        HttpCallback<HttpData<ServerUserBookData>> cb = new HttpCallback<HttpData<ServerUserBookData>>(null) {
            @Override
            public void onSucceed(HttpData<ServerUserBookData> d) {
                result = d;
            }
        };
        // 13 items in all at 10 per page, so page 1 holds 10 and page 2 the last 3 (13 = 10 + 3).
        api.getServerUserBookData(owner, cb, "SUCCESS_CASE", 1);
        ServerUserBookData page1 = this.<HttpData<ServerUserBookData>>reply().getData();
        api.getServerUserBookData(owner, cb, "SUCCESS_CASE", 2);
        ServerUserBookData page2 = this.<HttpData<ServerUserBookData>>reply().getData();

        assertEquals(13, (int) page1.getTotal());
        assertEquals(10, page1.getData().size());
        assertEquals(3, page2.getData().size());
        assertNotEquals(page1.getData().get(0).getId(), page2.getData().get(0).getId());
    }

    @Test
    public void addressIsAddedListedAndDeletedForItsUid() {
        UserInfo user = register("device-address");
        // Needed before delete, which carries only the address id.
        QingnaiApp.getApplication().setUserInfo(user); // from now on the uid header goes out
        int uid = user.getUid();

        api.addAddressDataApi(owner, done(), "张三", "13800000000", "北京市 朝阳区 1号", 1, uid);
        assertEquals("添加成功", this.<HttpData<?>>reply().getMsg());
        List<AddressItem> list = addresses(uid);
        assertEquals(1, list.size());
        assertEquals("张三", list.get(0).getName());
        assertEquals(1, list.get(0).getDefaults());

        // delete sends only the id; the server scopes it with the uid header
        api.deleteAddressDataApi(owner, done(), list.get(0).getId());
        assertEquals("删除成功", this.<HttpData<?>>reply().getMsg());
        // done() routes failures into error without failing the test, so it is checked here.
        assertNull(error);
        assertTrue(addresses(uid).isEmpty());
        // Checks the server's own store as well as the listing the app gets back.
        assertTrue(server.addresses(uid).isEmpty());
    }

    @Test
    public void errorReplyAndStoppedServerEndInOnFail() throws Exception {
        api.getAppConfig(owner, config(), "no_such_name", "1.1.0", "oppo");
        // result stays unset after onFail, so reply() hands back null.
        assertNull(reply());
        assertEquals("配置不存在: no_such_name", error.getMessage());
        assertEquals(error.getMessage(), toast());

        // Started on port 0 and stopped at once, so its base URL points at a port with nothing
        // listening and the call fails at connect.
        LocalApiServer gone = LocalApiServer.start(0);
        gone.stop();
        // Restored in finally so later tests reach the running local server again.
        String host = System.getProperty("qingnai.api.host");
        System.setProperty("qingnai.api.host", gone.baseUrl());
        try {
            // Without this reset the previous failure would satisfy reply() at once.
            error = null;
            api.getAppConfig(owner, config(), "drainage_btn_url", "1.1.0", "oppo");
            assertNull(reply());
            assertEquals("服务器连接失败，请稍后再试", error.getMessage());
        } finally {
            System.setProperty("qingnai.api.host", host);
        }
        // Neither kind of failure closes the owning activity.
        assertFalse(owner.isFinishing());
    }

    @Test
    public void interceptorHeadersReachTheServer() throws Exception {
        List<Headers> seen = new CopyOnWriteArrayList<>();
        // A bare loopback server records the request headers exactly as they arrive.
        HttpServer probe = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        probe.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            // Same code/msg/data shape as the API's replies, so the call ends in onSucceed.
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        probe.start();
        try {
            String url = "http://127.0.0.1:" + probe.getAddress().getPort() + "/flag";
            api.sendOPPOAdFlagDataApi(owner, done(), url);
            reply();
            QingnaiApp.getApplication().setUserInfo(register("device-headers"));
            api.sendOPPOAdFlagDataApi(owner, done(), url);
            reply();
        } finally {
            probe.stop(0);
        }
        // Entry 0 was sent before registration, entry 1 after setUserInfo.
        Headers before = seen.get(0);
        assertEquals("66666666666", before.getFirst("token"));
        assertEquals("oppo", before.getFirst("channel"));
        assertEquals("1.1.0", before.getFirst("versionName"));
        assertEquals("110", before.getFirst("versionCode"));
        assertNull(before.getFirst("uid")); // not registered yet
        assertEquals(String.valueOf(QingnaiApp.getApplication().getUid()), seen.get(1).getFirst("uid"));
    }
}
