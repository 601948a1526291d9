package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.Backend;
import com.jaltalor.Host;
import com.jaltalor.ad.adapter.InterstitialAd;
import com.jaltalor.ad.adtask.BannerAdTask;
import com.jaltalor.ad.banner.ViewAdLoader;
import com.jaltalor.ad.display.InterstitialShower;
import com.jaltalor.ad.pool.DefaultAdPool;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.lifecycle.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdTaskTest {
    private BackendServer backend;

    @Before
    public void reportToABackend() {
        backend = Backend.start();
        ConfigResponse config = new ConfigResponse();
        config.data.k01 = 1;
        AdStateReporter.init(config);
    }

    private boolean reported(String adId, int event) {
        synchronized (backend.log) {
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

    @Test
    public void anAdThatFailsToLoadIsReportedAndTheNextRuns() {
        AppManager.clearCurrentActivity();
        AdManager.setCachedView(new FrameLayout(App.getContext()));
        AdManager.getInstance().updateConfig(ids(new String[]{"kp-1"}, new String[]{"cp-1"}));
        assertTrue(Host.runUntil(() -> reported("kp-1", 2) && reported("cp-1", 2), 4000));
    }

    @Test
    public void aKindWithoutIdsIsSkippedAndTheNextIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.setCachedView(new FrameLayout(activity));
        AdManager.getInstance().updateConfig(ids(new String[0], new String[]{"cp-2"}));
        assertTrue(Host.runUntil(() -> reported("cp-2", 3), 4000));
    }

    @Test
    public void aTaskMadeWithLaunchMainBringsTheGameBackAfterItsAdCloses() {
        Robolectric.buildActivity(Activity.class).setup();
        new BannerAdTask(new InterstitialAd("cp-3"), new InterstitialShower(), -1, true).doLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBannerWaitsForTheGameAndIsReplacedEachInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout overlay = new FrameLayout(activity);
        activity.setContentView(overlay);
        DefaultAdPool.getInstance().setHosts(new String[]{"hf-1", "hf-2"});
        AppManager.deactivate();
        new ViewAdLoader(overlay, 0, 1).load();
        Host.run(1500);
        assertTrue(overlay.getChildCount() == 0);

        AppManager.activate();
        AppManager.resume();
        assertTrue(Host.runUntil(() -> overlay.getChildCount() == 1, 2000));
        View first = overlay.getChildAt(0);
        assertTrue(Host.runUntil(() -> overlay.getChildCount() == 1 && overlay.getChildAt(0) != first, 3000));
        assertFalse(first.isAttachedToWindow());
    }
}
