/*
 * Robolectric tests of the ad tasks, the banner loader and AdManager against a local backend.
 * Before each test, reporting is turned on with k01 set to 1, so reported() can check which ad ids
 * reached /report with which event codes. Some tests wait with Host.runUntil under a time limit in
 * milliseconds. Others idle the main looper for a set span, then check completion counts, started
 * activities and the views in an on-screen overlay.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.Backend;
import com.jaltalor.Host;
import com.jaltalor.ad.adapter.BannerAd;
import com.jaltalor.ad.adapter.InterstitialAd;
import com.jaltalor.ad.adapter.RewardVideoAd;
import com.jaltalor.ad.adapter.SplashAd;
import com.jaltalor.ad.adtask.AdLoadTask;
import com.jaltalor.ad.adtask.BannerAdTask;
import com.jaltalor.ad.adtask.InterstitialAdTask;
import com.jaltalor.ad.adtask.SplashAdTask;
import com.jaltalor.ad.banner.ViewAdLoader;
import com.jaltalor.ad.display.DefaultAdContainerHolder;
import com.jaltalor.ad.display.InterstitialShower;
import com.jaltalor.ad.display.RewardVideoController;
import com.jaltalor.ad.pool.DefaultAdPool;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.lifecycle.AppManager;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdTaskTest {
    private BackendServer backend;

    @Before
    public void reportToABackend() {
        // Starting the backend also points the report URL at it, so init must come after this
        // call.
        backend = Backend.start();
        ConfigResponse config = new ConfigResponse();
        // k01 set to 1 turns on posting to /report; with 0, ReportsTest shows that nothing is
        // posted.
        config.data.k01 = 1;
        AdStateReporter.init(config);
    }

    private boolean reported(String adId, int event) {
        synchronized (backend.log) {
            // Matches a logged body holding both the JSON adId field and the numeric event, whose
            // codes come from AdEvent: for example, 2 is FAILED and 3 is SHOW.
            return backend.log.stream().anyMatch(line -> line.contains("\"adId\":\"" + adId + "\"")
                    && line.contains("\"event\":" + event));
        }
    }

    private static AdIdConfig ids(String[] kp, String[] cp) {
        AdIdConfig config = new AdIdConfig();
        config.kpIds = kp;
        config.cpIds = cp;
        return config;
    }

    private static AtomicInteger completions(AdLoadTask task) {
        AtomicInteger count = new AtomicInteger();
        // setListener replaces any listener the task had, so this must run before doLoad to count
        // every completion.
        task.setListener(new AdLoadTask.AdRequestListener() {
            @Override
            public void onComplete(AdLoadTask t) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    private static FrameLayout overlayOnScreen() {
        // A real activity set up through its lifecycle, with the FrameLayout as its content, so
        // views added to the overlay are attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout overlay = new FrameLayout(activity);
        activity.setContentView(overlay);
        return overlay;
    }

    @Test
    public void aSplashThatTimesOverCompletesItsTaskOnce() {
        SplashAdTask task = new SplashAdTask(new SplashAd("kp-4"), new DefaultAdContainerHolder(overlayOnScreen()));
        AtomicInteger completions = completions(task);
        task.doLoad();
        // Once the first completion arrives, 300 more ms run so that a second completion from the
        // timeout path would show up in the count.
        assertTrue(Host.runUntil(() -> completions.get() > 0, 7000));
        Host.run(300);
        assertEquals(1, completions.get());
    }

    @Test
    public void aRotatedBannerCompletesOnceWhenShownEvenIfTheUserClosesIt() throws Exception {
        BannerAd ad = new BannerAd("hf-3");
        // The third argument is -1 in both this task and the BannerAdTask below.
        InterstitialAdTask task = new InterstitialAdTask(ad, new DefaultAdContainerHolder(overlayOnScreen()), -1);
        AtomicInteger completions = completions(task);
        task.doLoad();
        assertTrue(Host.runUntil(() -> completions.get() == 1, 2000));
        // Reaches the SDK listener held by the ad and fires onAdClose by hand, as if the user
        // closed the banner after the task had already completed.
        Field sdkListener = BannerAd.class.getDeclaredField("bannerAdListener");
        sdkListener.setAccessible(true);
        ((UnifiedVivoBannerAdListener) sdkListener.get(ad)).onAdClose();
        assertEquals(1, completions.get());
    }

    @Test
    public void aClosedRewardVideoLetsTheNextOneShowAndOpensTheGameOnlyWhenAskedTo() {
        Robolectric.buildActivity(Activity.class).setup();
        RewardVideoAd first = new RewardVideoAd("jl-1");
        RewardVideoAd second = new RewardVideoAd("jl-2");
        // Both ads load before either is shown, and idling the main looper lets the posted load
        // work run.
        first.load();
        second.load();
        shadowOf(Looper.getMainLooper()).idle();
        AdLoadTask.AdEvent[] failure = {null};
        AdLoadTask.AdRequestListener listener = new AdLoadTask.AdRequestListener() {
            @Override
            public void onFail(AdLoadTask task, AdLoadTask.AdEvent event) {
                failure[0] = event;
            }
        };
        for (RewardVideoAd ad : new RewardVideoAd[]{first, second}) {
            // The third argument is false here and true in the BannerAdTask test below, where only
            // true leads to MainActivity being started.
            AdLoadTask task = new com.jaltalor.ad.adtask.InterstitialAd(ad, new RewardVideoController(), false);
            task.setListener(listener);
            task.doLoad();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // After two seconds of looper time each ad is no longer loaded: showing it moved it
            // out of LOADED.
            assertFalse(ad.isLoaded());
        }
        assertNull(failure[0]);
        // No activity was started, so with the flag false neither closed video opened the game.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAdThatFailsToLoadIsReportedAndTheNextRuns() {
        // With no current activity the loads fail, as the splash load does in ReportsTest. Seeing
        // FAILED (2) for both kp-1 and cp-1 shows the first failure did not stop the second kind
        // from running.
        AppManager.clearCurrentActivity();
        AdManager.setCachedView(new FrameLayout(App.getContext()));
        AdManager.getInstance().updateConfig(ids(new String[]{"kp-1"}, new String[]{"cp-1"}));
        assertTrue(Host.runUntil(() -> reported("kp-1", 2) && reported("cp-1", 2), 4000));
    }

    @Test
    public void aKindWithoutIdsIsSkippedAndTheNextIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.setCachedView(new FrameLayout(activity));
        // An empty kp array and one cp id: cp-2 reaching SHOW (3) shows the kind without ids was
        // skipped.
        AdManager.getInstance().updateConfig(ids(new String[0], new String[]{"cp-2"}));
        assertTrue(Host.runUntil(() -> reported("cp-2", 3), 4000));
    }

    @Test
    public void aTaskMadeWithLaunchMainBringsTheGameBackAfterItsAdCloses() {
        Robolectric.buildActivity(Activity.class).setup();
        new BannerAdTask(new InterstitialAd("cp-3"), new InterstitialShower(), -1, true).doLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of looper time, the next started activity is MainActivity, opened once
        // the interstitial's task ends.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBannerWaitsForTheGameAndIsReplacedEachInterval() {
        FrameLayout overlay = overlayOnScreen();
        // Two banner ids in the shared pool, and deactivate so the loader has to wait; after 1.5 s
        // the overlay is still empty.
        DefaultAdPool.getInstance().setHosts(new String[]{"hf-1", "hf-2"});
        AppManager.deactivate();
        new ViewAdLoader(overlay, 0, 1).load();
        Host.run(1500);
        assertTrue(overlay.getChildCount() == 0);

        AppManager.activate();
        // Both activate and resume are called before the loader adds its first view.
        AppManager.resume();
        assertTrue(Host.runUntil(() -> overlay.getChildCount() == 1, 2000));
        View first = overlay.getChildAt(0);
        // The child count stays 1 while the child changes, so the new banner replaces the old one
        // rather than stacking on it; the next assertion checks that the old view was detached.
        assertTrue(Host.runUntil(() -> overlay.getChildCount() == 1 && overlay.getChildAt(0) != first, 3000));
        assertFalse(first.isAttachedToWindow());
    }
}
