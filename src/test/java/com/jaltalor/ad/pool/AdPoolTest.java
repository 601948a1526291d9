/*
 * Tests AdPool filling, dropping and handing out ads, plus RotatingPool's cycling of ids. HeldAd's
 * load does nothing; finish fires onLoaded or onLoadFailed through whatever listener is set on the
 * ad, which is how the pool hears each outcome. HeldPool records every ad it creates in created,
 * treats every ad as valid, and takes readiness from each ad's own flag.
 */
package com.jaltalor.ad.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Host;
import com.jaltalor.ad.adapter.AbstractAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {

    // An ad whose load the test finishes by hand.
    static class HeldAd extends AbstractAd {
        /**
         * Set when the pool constructs the ad, so the gap between two loadedAt values measures how
         * far apart the pool started them.
         */
        final long loadedAt = System.currentTimeMillis();
        boolean ready;
        boolean destroyed;

        HeldAd(String id) {
            super(id);
        }

        String id() {
            return adId;
        }

        @Override
        public void load() {
        }

        void finish(boolean ok) {
            if (ok) {
                interactionCallback.onLoaded(adId);
            } else {
                interactionCallback.onLoadFailed(adId);
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    static class HeldPool extends AdPool<HeldAd> {
        final List<HeldAd> created = Collections.synchronizedList(new ArrayList<>());

        HeldPool(int min, int max) {
            // Only min and max come from the caller; "held", 0 and 1 are fixed for every HeldPool.
            super("held", min, max, 0, 1);
        }

        @Override
        protected boolean isValid(HeldAd ad) {
            return true;
        }

        @Override
        protected HeldAd createItem(String id) {
            HeldAd ad = new HeldAd(id);
            created.add(ad);
            return ad;
        }

        @Override
        protected boolean isReady(HeldAd ad) {
            return ad.ready;
        }
    }

    @Test
    public void thePoolFillsToItsMinimumOneLoadAnIntervalAndDropsFailedLoads() {
        HeldPool pool = new HeldPool(2, 0);
        pool.setHosts(new String[]{"a", "b"});
        assertTrue(Host.runUntil(() -> pool.created.size() == 2, 3000));
        // At least 900 ms between the first and second ad: the pool created one ad per interval,
        // not both at once.
        assertTrue(pool.created.get(1).loadedAt - pool.created.get(0).loadedAt >= 900);
        // Compared as sets because the test does not fix which of a and b came first.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")),
                new HashSet<>(Arrays.asList(pool.created.get(0).id(), pool.created.get(1).id())));

        pool.created.get(0).finish(true);
        pool.created.get(1).finish(false);
        // The failed ad leaves the pool and is destroyed, so only the ad loaded successfully is
        // counted.
        assertEquals(1, pool.size());
        assertTrue(pool.created.get(1).destroyed);
    }

    @Test
    public void readyAdsAreTakenByTakeMatchingAndThePoolRefills() {
        HeldPool pool = new HeldPool(2, 0);
        // With a single host, the pool still creates two ads, so one id can back several ads.
        pool.setHosts(new String[]{"a"});
        assertTrue(Host.runUntil(() -> pool.created.size() == 2, 3000));
        HeldAd notReady = pool.created.get(0);
        HeldAd ready = pool.created.get(1);
        ready.ready = true;
        notReady.finish(true);
        ready.finish(true);

        assertSame(ready, pool.takeMatching());
        // The only ready ad was taken; the loaded but not-ready one is passed over, so a second
        // call returns null.
        assertNull(pool.takeMatching());
        // Taking an ad drops the pool below its minimum of 2, which starts a third creation.
        assertTrue(Host.runUntil(() -> pool.created.size() == 3, 3000));
        assertSame(notReady, pool.take());
        // take ignores readiness and returns the loaded notReady ad, then null, because the third
        // ad was created but never finished.
        assertNull(pool.take());
    }

    @Test
    public void aRotatingPoolHandsOutEachIdInTurn() {
        RotatingPool pool = new RotatingPool("ids") {
        };
        pool.setHosts(new String[]{"a", "b", "c"});
        // Four calls over three hosts: the first three cover a, b and c in some order, and the
        // fourth repeats the first, so ids cycle with period 3. An empty host array then yields
        // null.
        List<String> ids = Arrays.asList(pool.nextHost(), pool.nextHost(), pool.nextHost(), pool.nextHost());
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), new HashSet<>(ids.subList(0, 3)));
        assertEquals(ids.get(0), ids.get(3));
        pool.setHosts(new String[0]);
        assertNull(pool.nextHost());
    }
}
