/*
 * Points the config request at an endpoint whose answer can't be read as a config, and checks that
 * the game still gets "100,1" and the request is repeated.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertTrue;

import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigUnreadableTest {

    // The report endpoint answers plain JSON, which does not decrypt to a config.
    @Test
    public void anUnreadableAnswerLeavesTheGameReadyAndIsRetried() {
        BackendServer backend = Backend.start();
        // Every config request now goes to the report URL, so the /report count below counts
        // config attempts.
        ConfigManager.getAppData().configUrl = ConfigManager.getAppData().adStateReportUrl;
        Game.launchWithConsent();
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));
        // A count of 2 means the first attempt plus one retry within 7 s.
        assertTrue(Host.runUntil(() -> Backend.count(backend, "/report") == 2, 7000));
        backend.stop();
    }
}
