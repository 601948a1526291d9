/*
 * Wraps a native express ad slot as a load task. The constructor hands the display config to the
 * slot, doLoad attaches the inner listener and asks the slot to show, and the listener's callbacks
 * decide when the slot is destroyed. Only a failure to show is reported back to the request
 * listener. The slot is exposed to subclasses through the protected field, and release destroys it
 * as well.
 */
package com.jaltalor.ad.adtask;

import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.NativeExpressAdSlot;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.StringDecoder;

public abstract class DelegatingAd extends AdLoadTask {
    /**
     * Null when no slot was supplied; doLoad then reports NO_AD and never registers the listener,
     * so the listener callbacks only run against a non-null slot.
     */
    protected final NativeExpressAdSlot loader;

    public DelegatingAd(AdStatus adType, NativeExpressAdSlot loader, AdConfig adConfig, int delay, boolean launchMainAfterClose) {
        super(adType, delay, launchMainAfterClose);
        this.loader = loader;
        if (this.loader != null) {
            this.loader.setExpressHelper(adConfig);
        }
    }

    /**
     * No callback here calls onComplete, so a show that is clicked or closed ends without the
     * request listener hearing of success.
     */
    private final AbstractAd.AdListener listener = new AbstractAd.AdListener() {
        @Override
        public void onShowStart(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
        }

        @Override
        public void onShowRequested(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
        }

        @Override
        public void onShown(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            // With a positive delay the slot is destroyed on the main thread that long after it is
            // shown; zero or a negative delay leaves it up until click, close or release.
            if (delay > 0) {
                TaskScheduler.postToMainDelayed(loader::destroy, delay);
            }
        }

        @Override
        public void onShowFailed(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            // The slot is destroyed before the failure is reported, so it is already gone when the
            // request listener reacts.
            loader.destroy();
            requestListener.onFail(DelegatingAd.this, AdEvent.ERROR);
        }

        @Override
        public void onClicked(String adId) {
            LogUtils.d(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            loader.destroy();
        }

        @Override
        public void onClosed(String adId) {
            if (launchMainAfterClose) {
                AppManager.launchMainActivityDelayed();
            }

            release();
        }
    };

    @Override
    public void doLoad() {
        if (loader == null) {
            requestListener.onFail(this, AdEvent.NO_AD);
            return;
        }
        loader.setListener(listener);
        loader.showAd();
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.destroy();
        }
    }

}
