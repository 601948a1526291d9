/*
 * Shows a reward video as a load task, guarded by a static flag shared by every instance so that a
 * request made while another is showing fails with SHOWING. doLoad attaches the listener and
 * starts the show. The callbacks update the flag, recycle or destroy the loader, and report to the
 * request listener on failure or click. A reward callback can also write a result into the app.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.RewardVideoAd;
import com.jaltalor.ad.display.RewardVideoController;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;

public class InterstitialAd extends AdLoadTask {
    /**
     * Static and volatile because it is shared across instances and written from callbacks; set by
     * show-requested and shown, cleared by show-start, failure, click and close.
     */
    private static volatile boolean isReady;
    /**
     * When true, a reward calls App.setData(200, 0); when false, rewards are ignored.
     */
    private final boolean sendResult;
    private final RewardVideoAd loader;

    private final AbstractAd.AdListener listener = new AbstractAd.AdListener() {
        @Override
        public void onShowStart(String adId) {
            LogUtils.v(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = false;
        }

        @Override
        public void onShowRequested(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = true;
        }

        @Override
        public void onShown(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = true;
            // Three cases: a positive delay recycles later on the main thread, zero recycles at
            // once, and a negative delay such as the -1 from the short constructor leaves the
            // loader until close or release.
            if (delay > 0) {
                TaskScheduler.postToMainDelayed(loader::recycle, delay);
            } else if (delay == 0) {
                loader.recycle();
            }
        }

        @Override
        public void onShowFailed(String adId) {
            LogUtils.w(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = false;
            loader.destroy();
            requestListener.onFail(InterstitialAd.this, AdEvent.ERROR);
        }

        @Override
        public void onClicked(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = false;
            loader.destroy();
            requestListener.onComplete(InterstitialAd.this);
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            isReady = false;
            // Recycling and the optional main activity launch only happen if the loader still
            // reports ready; otherwise close just clears the flag.
            if (loader.isReady()) {
                loader.recycle();
                if (launchMainAfterClose) {
                    AppManager.launchMainActivityDelayed();
                }
            }
        }

        @Override
        public void onReward(String adId) {
            if (sendResult) {
                App.getInstance().setData(200, 0);
            }
        }
    };

    public InterstitialAd(RewardVideoAd loader, RewardVideoController adContainer, boolean sendResult, int delay, boolean launchMainAfterClose) {
        super(AdStatus.INTERSTITIAL, delay, launchMainAfterClose);
        this.loader = loader;

        if (loader != null) {
            loader.setAdContainer(adContainer);
        }
        this.sendResult = sendResult;
    }

    public InterstitialAd(RewardVideoAd loader, RewardVideoController adContainer, boolean sendResult) {
        // Passes delay -1 and no relaunch, so onShown never recycles the loader and close never
        // starts the main activity.
        this(loader, adContainer, sendResult, -1, false);
    }

    @Override
    public void doLoad() {
        if (loader == null) {
            requestListener.onFail(this, AdEvent.NO_AD);
            return;
        }
        // If any instance has a show requested or on screen, this request fails with SHOWING
        // without attaching the listener or touching the loader.
        if (isReady) {
            requestListener.onFail(this, AdEvent.SHOWING);
        } else {
            loader.setListener(listener);
            loader.showAd();
        }
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.destroy();
        }
    }
}
