package com.jaltalor.config;

import static org.junit.Assert.assertTrue;

import com.jaltalor.Game;
import com.jaltalor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetworkFailureTest {

    // A request that cannot reach the server is reported, and the game starts with the config it has.
    @Test
    public void aNetworkFailureLeavesTheGameReady() {
        // Port 9 on localhost normally has no listener, so the request fails to connect.
        ConfigManager.getAppData().configUrl = "http://127.0.0.1:9/config";
        Game.launchWithConsent();
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));
    }
}
