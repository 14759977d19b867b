package com.hn.qingnai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Local storage: KeyValueManager -> SPTool -> MMKV keeps what the app stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // QingnaiApp does not compile yet
public class KeyValueManagerTest {

    @Before
    public void initMmkv() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesPersistInMmkv() {
        KeyValueManager kv = KeyValueManager.getInstance();
        assertFalse(kv.isUserSelectOk());
        kv.userSelectOk();
        kv.setUserInfo("{\"uid\":7}");
        kv.setAddress("{\"data\":[]}");
        kv.setAppConfig("{\"effectiveSubscription\":false}", "drainage_config");

        assertTrue(kv.isUserSelectOk());
        assertEquals("{\"uid\":7}", kv.getUserInfo());
        assertEquals("{\"data\":[]}", kv.getAddress());
        // stored in MMKV's own file under app_config_<name>
        MMKV mmkv = MMKV.mmkvWithID("xuedu.pref");
        assertEquals("{\"effectiveSubscription\":false}", mmkv.decodeString("app_config_drainage_config"));
        assertEquals("", kv.getAppConfig("missing"));
    }
}
