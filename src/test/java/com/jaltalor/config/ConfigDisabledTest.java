/*
 * The backend answers code 300 for the game's app key. The game must receive "100,-1", and no
 * second /config request may follow.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigDisabledTest {

    @Test
    public void code300TellsTheGameMinusOneAndIsNotRetried() {
        BackendServer backend = Backend.startWith("{\"jaltalor-game\":{\"code\":300}}");
        Game.launchWithConsent();
        assertTrue(Host.runUntil(() -> Game.received("100,-1"), 5000));
        // Waits 6 s more, longer than the 5 s spacing of retries in the error case, so a retry
        // would have shown up in the count.
        Host.run(6000);
        assertEquals(1, Backend.count(backend, "/config"));
        // The "100,1" message is never sent after the code-300 answer.
        assertFalse(Game.received("100,1"));
        backend.stop();
    }
}
