package com.jaltalor.ad;

import android.view.View;

import com.jaltalor.ad.adapter.InterstitialAd;
import com.jaltalor.ad.adapter.NativeExpressAdSlot;
import com.jaltalor.ad.adapter.RewardVideoAd;
import com.jaltalor.ad.adapter.SplashAd;
import com.jaltalor.ad.adtask.AdLoadTask;
import com.jaltalor.ad.adtask.BannerAdTask;
import com.jaltalor.ad.adtask.ExpressAd;
import com.jaltalor.ad.adtask.NoFillAd;
import com.jaltalor.ad.adtask.RewardAdTask;
import com.jaltalor.ad.adtask.SplashAdTask;
import com.jaltalor.ad.banner.ViewAdLoader;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.ad.display.DefaultAdContainerHolder;
import com.jaltalor.ad.display.InterstitialShower;
import com.jaltalor.ad.display.RewardVideoController;
import com.jaltalor.ad.pool.DefaultAdPool;
import com.jaltalor.ad.pool.FallbackSourcePool;
import com.jaltalor.ad.pool.ItemPool;
import com.jaltalor.ad.pool.PrimarySourcePool;
import com.jaltalor.ad.pool.SimpleAdPool;
import com.jaltalor.ad.pool.TierPool;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.AdIdConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Supplier;

/**
 * Hands the ad ids to the pools and runs the ads: the banner rotation on the overlay, and one ad of each kind in turn.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private static final int BANNER_RETRY_SECONDS = 1;
    private static final int BANNER_INTERVAL_SECONDS = 30;
    private static final int EXPRESS_SECONDS = 5;

    /**
     * Static and volatile, so it can be set from any thread. loadAds reads it once, so its check
     * and its use see the same view.
     */
    private static volatile View cachedView;
    private ViewAdLoader bannerLoader;
    /**
     * Guarded by this. It is true from the start of a sequence until runNext finds no task left,
     * so loadAds calls in between are ignored.
     */
    private boolean running = false;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static void setCachedView(View view) {
        cachedView = view;
    }

    /**
     * Replaces the ids of every pool and then starts a sequence. The start does nothing while one
     * runs or before a view is cached.
     */
    public void updateConfig(AdIdConfig config) {
        PrimarySourcePool.getInstance().setHosts(config.kpIds);
        DefaultAdPool.getInstance().setHosts(config.hfIds);
        FallbackSourcePool.getInstance().setHosts(config.cpIds);
        TierPool.getInstance().setHosts(config.jlIds);
        ItemPool.getInstance().setHosts(config.ysIds);
        SimpleAdPool.getInstance().setHosts(config.qpIds);
        loadAds();
    }

    public synchronized void loadAds() {
        View overlay = cachedView;
        if (overlay == null || running) {
            return;
        }
        // The banner rotation is created once per manager and keeps its first overlay, even if
        // another view is cached later.
        if (bannerLoader == null) {
            bannerLoader = new ViewAdLoader(overlay, BANNER_RETRY_SECONDS, BANNER_INTERVAL_SECONDS);
            bannerLoader.load();
        }
        running = true;
        // Suppliers, not tasks: each pool is read only when the step before it has ended. The
        // order is splash, interstitial, express, reward express, reward video.
        runNext(Arrays.<Supplier<AdLoadTask>>asList(
                () -> splashTask(overlay),
                AdManager::interstitialTask,
                () -> expressTask(overlay),
                () -> rewardExpressTask(overlay),
                AdManager::rewardVideoTask).iterator());
    }

    /**
     * Each task starts only after the previous one reports onComplete or onFail. A task that
     * reports neither leaves running true, and later loadAds calls are ignored.
     */
    private void runNext(Iterator<Supplier<AdLoadTask>> tasks) {
        if (!tasks.hasNext()) {
            // runNext can be reached from a task callback, so the flag is cleared under the same
            // lock that loadAds holds.
            synchronized (this) {
                running = false;
            }
            return;
        }
        AdLoadTask task = tasks.next().get();
        task.setListener(new AdLoadTask.AdRequestListener() {
            private boolean done = false;

            @Override
            public void onComplete(AdLoadTask t) {
                next();
            }

            @Override
            public void onFail(AdLoadTask t, AdLoadTask.AdEvent event) {
                LogUtils.w("ad task failed: " + event);
                next();
            }

            // A task may report its end more than once; the next one runs once.
            private synchronized void next() {
                if (!done) {
                    done = true;
                    runNext(tasks);
                }
            }
        });
        // The listener is set before loading, so an end reported inside doLoad starts the next
        // task on the same stack.
        task.doLoad();
    }

    /**
     * With no ad in the pool the step becomes a NoFillAd rather than being dropped.
     */
    private static AdLoadTask splashTask(View overlay) {
        SplashAd ad = PrimarySourcePool.getInstance().createSource();
        return ad == null ? new NoFillAd() : new SplashAdTask(ad, new DefaultAdContainerHolder(overlay));
    }

    private static AdLoadTask interstitialTask() {
        InterstitialAd ad = FallbackSourcePool.getInstance().createSource();
        return ad == null ? new NoFillAd() : new BannerAdTask(ad, new InterstitialShower());
    }

    private static AdLoadTask expressTask(View overlay) {
        // Both express steps draw from ItemPool, so this step takes whatever matching ad remains
        // after the previous one.
        NativeExpressAdSlot ad = ItemPool.getInstance().takeMatching();
        return ad == null ? new NoFillAd() : new ExpressAd(ad, new AdConfig(overlay), EXPRESS_SECONDS, false);
    }

    private static AdLoadTask rewardExpressTask(View overlay) {
        NativeExpressAdSlot ad = ItemPool.getInstance().takeMatching();
        return ad == null ? new NoFillAd() : new RewardAdTask(ad, new AdConfig(overlay), EXPRESS_SECONDS);
    }

    private static AdLoadTask rewardVideoTask() {
        RewardVideoAd ad = TierPool.getInstance().takeMatching();
        // Fully qualified because this adtask InterstitialAd is a different class from the adapter
        // InterstitialAd imported above.
        return ad == null ? new NoFillAd() : new com.jaltalor.ad.adtask.InterstitialAd(ad, new RewardVideoController(), true);
    }
}
