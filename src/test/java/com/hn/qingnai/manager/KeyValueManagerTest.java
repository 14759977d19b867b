package com.hn.qingnai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local storage: KeyValueManager -> SPTool -> MMKV keeps what the app stores. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueManagerTest {

    @Test
    public void valuesPersistInMmkv() {
        KeyValueManager kv = KeyValueManager.getInstance();
        // Each test starts from an empty store, so consent is unset at first.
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
        // A config name never stored reads back as an empty string, not null.
        assertEquals("", kv.getAppConfig("missing"));
    }
}
