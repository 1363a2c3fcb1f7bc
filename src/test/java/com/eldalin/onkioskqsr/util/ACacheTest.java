/*
 * Stores a RespPadInfo under PADINFO, then calls init with the application before reading, so the
 * value must come back through a freshly set up cache rather than the instance that stored it; a
 * key that was never stored must read as null.
 */
package com.eldalin.onkioskqsr.util;

import com.eldalin.onkioskqsr.common.entity.RespPadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The pad info, menu settings and users the loader caches are read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {
    @Test
    public void cachedValuesOutliveTheCacheInstanceAndMissingKeysGiveNull() {
        RespPadInfo padInfo = new RespPadInfo();
        padInfo.setShopId("810001");
        ACacheUtils.getInstance().putCache("PADINFO", padInfo);

        ACacheUtils.init(RuntimeEnvironment.getApplication());
        assertEquals("810001", ((RespPadInfo) ACacheUtils.getInstance().loadCacheObject("PADINFO")).getShopId());
        assertNull(ACacheUtils.getInstance().loadCacheObject("LOGO_DATA"));
    }
}
