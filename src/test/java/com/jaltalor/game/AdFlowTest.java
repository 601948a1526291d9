/*
 * Drives a full launch and checks that ads appear in turn. Each kind counts as shown once the
 * backend has a /report line with event 3 for an adId starting with its prefix ("kp-", "cp-",
 * "jl-"). The overlay on the current activity is checked for the expected view classes.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.Backend;
import com.jaltalor.Game;
import com.jaltalor.Host;
import com.jaltalor.ad.pool.ItemPool;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    /**
     * Holds the log's lock while streaming over it, as Launch does, because the backend can add
     * lines while the test reads. A line matches only if it is a /report with the given adId
     * prefix and "event":3.
     */
    static boolean shown(BackendServer backend, String idPrefix) {
        synchronized (backend.log) {
            return backend.log.stream().anyMatch(line -> line.startsWith("/report ")
                    && line.contains("\"adId\":\"" + idPrefix) && line.contains("\"event\":3"));
        }
    }

    /**
     * Compares the exact class, not instanceof, so View.class matches only plain View children,
     * not VivoNativeExpressView or other subclasses.
     */
    static boolean overlayHolds(Class<?> viewClass) {
        ViewGroup overlay = (ViewGroup) ((AActivity) Host.current).overlayView;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i).getClass() == viewClass) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fromTheStartEachKindOfAdIsShownInTurn() {
        BackendServer backend = Backend.start();
        Game.launchWithConsent();
        // The first wait also requires MainActivity to be current, because the overlay checks that
        // follow cast Host.current to AActivity.
        assertTrue(Host.runUntil(() -> Host.current instanceof MainActivity && shown(backend, "kp-"), 5000));
        assertTrue(overlayHolds(View.class));
        assertTrue(Host.runUntil(() -> shown(backend, "cp-"), 8000));
        assertTrue(Host.runUntil(() -> overlayHolds(VivoNativeExpressView.class), 3000));
        assertTrue(overlayHolds(View.class)); // the banner stays
        // The "jl-" ad and the game's "200,0" message must both arrive within 15 s.
        assertTrue(Host.runUntil(() -> shown(backend, "jl-") && Game.received("200,0"), 15000));
        assertTrue(Host.runUntil(() -> ItemPool.getInstance().size() > 0, 5000));
        backend.stop();
    }
}
