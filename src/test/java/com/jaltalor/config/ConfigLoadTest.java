/*
 * End-to-end config load against the local backend. After a launch with consent, it checks the
 * form posted to /config and the messages sent to the game. It then checks the values set on
 * ConfigApplier's static holders, ConfigManager and the AppHelper cache, and the four ad pools
 * being filled. Last, StatsUpdater.refresh() must resend a value.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.pool.DefaultAdPool;
import com.jaltalor.ad.pool.FallbackSourcePool;
import com.jaltalor.ad.pool.PrimarySourcePool;
import com.jaltalor.ad.pool.SimpleAdPool;
import com.jaltalor.common.AppHelper;
import com.jaltalor.stats.StatsUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    @Test
    public void configReachesTheGameTheSwitchesAndThePools() {
        BackendServer backend = Backend.start();
        Game.launchWithConsent();
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));

        // Each backend log line is the path, a space, then the request body. Entry 0 is the first
        // request, the config call, so removing the "/config " prefix leaves the posted JSON form.
        JSONObject form = JSONObject.parseObject(backend.log.get(0).substring("/config ".length()));
        assertEquals("jaltalor-game", form.getString("appKey"));
        assertEquals("vivo", form.getString("channel"));
        assertEquals(32, form.getString("deviceId").length());
        // A fresh Robolectric app is on its first launch, so the count is 1.
        assertEquals(1, form.getIntValue("launchCount"));
        assertTrue(Game.received().containsAll(java.util.Arrays.asList("301,7", "302,0", "303,9")));

        assertEquals(3, ConfigApplier.SlotConfig.slotCount);
        assertEquals(1, ConfigApplier.EnabledFlag.enabledValue);
        assertEquals(2, ConfigApplier.ThresholdConfig.count);
        // The base URL comes from the served config and points at the local backend's port 18733.
        assertEquals("http://127.0.0.1:18733/", ConfigApplier.UrlConfig.baseUrl);
        assertEquals(30, ConfigApplier.UrlConfig.minInterval);
        assertEquals(60, ConfigApplier.UrlConfig.maxInterval);
        assertTrue(ConfigApplier.StatusFlag.isActive());
        assertTrue(ConfigApplier.ReadyFlag.isReady());
        assertEquals("vivo-src-1", ConfigManager.getAppData().adSourceId);
        assertEquals("organic", AppHelper.getString(AdConstants.KEY_UFROM));
        // The cache holds the raw response text, so parsing it again as a ConfigResponse gives
        // back code 200.
        assertEquals(200, AppHelper.fromJson(AppHelper.getCachedConfig(), ConfigResponse.class).code);

        // The pools fill asynchronously, so the test waits up to 2 s for SimpleAdPool before
        // checking the other three pools.
        assertTrue(Host.runUntil(() -> SimpleAdPool.getInstance().size() == 1, 2000));
        assertEquals(2, PrimarySourcePool.getInstance().size());
        assertEquals(2, DefaultAdPool.getInstance().size());
        assertEquals(2, FallbackSourcePool.getInstance().size());

        // Counting before refresh() makes the assertion check exactly one more "301,7", however
        // many were sent during launch.
        int sent = java.util.Collections.frequency(Game.received(), "301,7");
        StatsUpdater.refresh();
        assertEquals(sent + 1, java.util.Collections.frequency(Game.received(), "301,7"));
        backend.stop();
    }
}
