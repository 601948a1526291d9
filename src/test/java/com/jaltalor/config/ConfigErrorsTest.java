package com.jaltalor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigErrorsTest {

    @Test
    public void anErrorCodeIsReportedOnceAndRetriedFiveRequestsInAll() {
        BackendServer backend = Backend.startWith("{\"jaltalor-game\":{\"code\":103}}");
        Game.launchWithConsent();
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));
        assertEquals(1, Backend.count(backend, "/config"));
        Host.run(23000);
        assertEquals(5, Backend.count(backend, "/config"));
        // reported once: the cached config went to the game once
        assertEquals(1, Collections.frequency(Game.received(), "302,0"));
        backend.stop();
    }
}
