/*
 * Adds analytics to the delegating express ad. doLoad registers this class's own listener in place
 * of the inherited one, so show, failure and close events are also reported through the log
 * uploader. Clicks and closes report completion to the request listener. A missing slot is
 * reported as a failure both to analytics and to the request listener.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.NativeExpressAdSlot;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.analysis.SlsLogUploader;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;

public class ExpressAd extends DelegatingAd {
    /**
     * Replaces the parent's listener, so onShown here no longer schedules the delayed destroy, and
     * callbacks not overridden fall back to the AdListener base behaviour.
     */
    private final AbstractAd.AdListener adListener = new AbstractAd.AdListener() {
        @Override
        public void onShown(String adId) {
            LogUtils.i(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            SlsLogUploader.report(adType, AnalyticsEvent.SHOW);
        }


        @Override
        public void onShowFailed(String adId) {
            LogUtils.e(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            SlsLogUploader.report(adType, AnalyticsEvent.FAILED);
            loader.destroy();
            requestListener.onFail(ExpressAd.this, AdEvent.ERROR);
        }

        @Override
        public void onClicked(String adId) {
            LogUtils.i(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            // A click destroys the slot and is reported as completion, not as failure.
            loader.destroy();
            requestListener.onComplete(ExpressAd.this);
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.v(adType + StringDecoder.decode(new byte[]{}, "") + adId);
            SlsLogUploader.report(adType, AnalyticsEvent.CLOSED);
            // Release runs before the main activity launch and before onComplete, so the slot is
            // already destroyed when completion is reported.
            release();
            if (launchMainAfterClose) {
                AppManager.launchMainActivityDelayed();
            }

            requestListener.onComplete(ExpressAd.this);
        }
    };

    public ExpressAd(NativeExpressAdSlot loader, AdConfig adConfig, int delay, boolean launchMainAfterClose) {
        super(AdStatus.EXPRESS, loader, adConfig, delay, launchMainAfterClose);
    }

    @Override
    public void doLoad() {
        if (loader == null) {
            SlsLogUploader.report(adType, AnalyticsEvent.FAILED);
            requestListener.onFail(this, AdEvent.NO_AD);
        } else {
            loader.setListener(adListener);
            loader.showAd();
        }
    }
}
