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
    public void anErrorCodeIsReportedOnceAndRetriedFiveTimesSixRequestsInAll() {
        // an app key that the backend does not know: code 102
        BackendServer backend = Backend.startWith("{}");
        Game.launchWithConsent();
        // The game is still told 100,1 even though the backend answered with an error code.
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));
        assertEquals(1, Backend.count(backend, "/config"));
        // the five retries come 5 s apart; a seventh request would come 5 s after the sixth
        assertTrue(Host.runUntil(() -> Backend.count(backend, "/config") >= 6, 40000));
        // These eight more seconds pass the point where a seventh request would come, so the count
        // must stay at six.
        Host.run(8000);
        assertEquals(6, Backend.count(backend, "/config"));
        // reported once: the cached config went to the game once
        assertEquals(1, Collections.frequency(Game.received(), "302,0"));
        backend.stop();
    }
}
