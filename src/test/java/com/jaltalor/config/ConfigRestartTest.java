/*
 * Writes a cached config straight into AppHelper, with no backend, and checks that ConfigManager
 * reads its values from that cache.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jaltalor.common.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRestartTest {

    @Test
    public void aRestartStartsFromTheCachedConfigAndItsAdIds() {
        AppHelper.saveCachedConfig("{\"code\":200,\"data\":{\"k11\":4},\"adData\":{\"ysIds\":[\"ys-cached\"]}}");

        assertEquals(4, ConfigManager.getCurrentConfig().data.k11);
        assertArrayEquals(new String[]{"ys-cached"}, ConfigManager.getAdData().ysIds);
        // kpIds is absent from the cached adData, so it keeps the "kp-default" value while ysIds
        // takes the cached one.
        assertArrayEquals(new String[]{"kp-default"}, ConfigManager.getAdData().kpIds);
    }
}
