/*
 * Keeps a banner view refreshed. load schedules an attempt after the retry delay, and each attempt
 * builds a task from the pool's banner source and a container for the view. Every completion or
 * failure schedules the next attempt after the interval. An attempt is skipped if the last one
 * started too recently, and deferred to the next resume when the app is not started. The request
 * listener tracks the shown task so the previous one is released before a new one shows.
 */
package com.jaltalor.ad.banner;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.adapter.BannerAd;
import com.jaltalor.ad.adtask.AdLoadTask;
import com.jaltalor.ad.adtask.InterstitialAdTask;
import com.jaltalor.ad.display.AdContainerHolder;
import com.jaltalor.ad.display.DefaultAdContainerHolder;
import com.jaltalor.ad.pool.DefaultAdPool;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;

public class ViewAdLoader {
    private AdLoadTask currentAd;
    /**
     * Set only when an attempt actually starts; starting at 0 keeps the first attempt from being
     * held back by the interval check.
     */
    private long lastLoadTime = 0L;
    private final View view;

    private final int retryDelay;
    private final int intervalSeconds;

    public ViewAdLoader(View view, int retryDelay, int intervalSeconds) {
        this.view = view;
        this.retryDelay = retryDelay;
        this.intervalSeconds = intervalSeconds;
    }

    public void load() {
        scheduleLoad(retryDelay);
    }

    private void scheduleLoad(int delaySeconds) {
        TaskScheduler.schedule(this::tryLoad, delaySeconds);
    }

    private final AppManager.ActivityListener retryTask = new AppManager.ActivityListener() {
        @Override
        public void onResume() {
            // Removes itself first, so one resume triggers exactly one attempt rather than one per
            // later resume.
            AppManager.removeListener(retryTask);
            tryLoad();
        }
    };

    private final AdLoadTask.AdRequestListener adListener = new AdLoadTask.AdRequestListener() {
        @Override
        public void onBeforeShow(AdLoadTask entity) {
            if (currentAd != null) {
                // The previous banner task is released before the new one shows, so only one holds
                // the view at a time.
                currentAd.release();
            }
        }

        @Override
        public void onShow(AdLoadTask entity) {
            currentAd = entity;
        }

        @Override
        public void onComplete(AdLoadTask entity) {
            LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
            scheduleLoad(intervalSeconds);
        }

        @Override
        public void onFail(AdLoadTask entity, AdLoadTask.AdEvent failCode) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + failCode);
            scheduleLoad(intervalSeconds);
        }
    };

    private void tryLoad() {
        // A skipped attempt schedules nothing itself; the next one comes from a task that
        // completes or fails.
        if (!isIntervalElapsed()) {
            return;
        }
        if (AppManager.isStarted()) {
            lastLoadTime = System.currentTimeMillis();

            BannerAd ad = DefaultAdPool.getInstance().createSource();
            InterstitialAdTask adTask = new InterstitialAdTask(ad, createAdContainer(), -1);
            adTask.setListener(adListener);
            adTask.doLoad();
        } else {
            // lastLoadTime stays unchanged here, so the attempt made on resume passes the interval
            // check.
            AppManager.addListener(retryTask);
        }

    }

    // The interval counts as elapsed at 95% of its length.
    private boolean isIntervalElapsed() {
        // With intervalSeconds 30 the threshold is 30 * 1000 * 0.95 = 28,500 ms after the last
        // started attempt.
        return System.currentTimeMillis() - lastLoadTime >= intervalSeconds * 1000L * 0.95;
    }

    private AdContainerHolder createAdContainer() {
        return new DefaultAdContainerHolder(view);
    }
}
