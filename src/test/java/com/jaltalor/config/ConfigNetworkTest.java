/*
 * Checks that while the device reports no network, the SDK sends no config request and no "100,1".
 * Once the network returns, it must request exactly once.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;
import com.jaltalor.game.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetworkTest {

    /**
     * Replaces the active network info through the ConnectivityManager shadow. Only the final
     * State argument changes; the detailed state stays CONNECTED and the type stays WIFI.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void withoutNetworkTheSdkWaitsThenRequestsOnce() {
        BackendServer backend = Backend.start();
        // The network is down before launch, so the SDK's first check already sees no connection.
        setConnected(false);
        Game.launchWithConsent();
        Host.run(2500);
        assertEquals(0, Backend.count(backend, "/config"));
        // After 2.5 s without network, neither a request nor "100,1" has happened.
        assertFalse(Game.received("100,1"));

        // Nothing else triggers the SDK here, so it must notice the reconnection on its own within
        // 5 s.
        setConnected(true);
        assertTrue(Host.runUntil(() -> Game.received("100,1"), 5000));
        // 6 more seconds, longer than the 5 s retry spacing seen in the error case, shows the
        // reconnection led to a single request.
        Host.run(6000);
        assertEquals(1, Backend.count(backend, "/config"));
        backend.stop();
    }
}
