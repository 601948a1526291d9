/*
 * Shows a reward ad through a NativeExpressAdSlot held by DelegatingAd and reports each outcome
 * both to requestListener and to SlsLogUploader. doLoad calls showAd directly, with no separate
 * load phase, so the slot's mode records whether the ad was already loaded when the task was
 * built.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.NativeExpressAdSlot;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.analysis.SlsLogUploader;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.TaskScheduler;

/**
 * @className: RewardAdTask
 * @description: 激励广告的任务
 */
public class RewardAdTask extends DelegatingAd{

    public RewardAdTask(NativeExpressAdSlot loader, AdConfig slot, int delay) {
        super(AdStatus.REWARD, loader, slot, delay,false);

        // With no loader the slot mode is left unchanged, and doLoad later fails with FAILED.
        if (this.loader == null) {
            return;
        }
        // The mode is CACHED when the loader already holds a loaded ad, and NETWORK otherwise.
        if (this.loader.isLoaded()) {
            slot.setMode(AdConfig.Mode.CACHED);
        } else {
            slot.setMode(AdConfig.Mode.NETWORK);
        }
    }


    @Override
    public void doLoad() {
        if (this.loader == null) {
            SlsLogUploader.report(adType, AnalyticsEvent.FAILED);
            this.requestListener.onFail(this,AdEvent.FAILED);
            return;
        }
        this.loader.setListener(adListener);
        this.loader.showAd();
    }

    private final AbstractAd.AdListener adListener =new AbstractAd.AdListener() {
        @Override
        public void onShown(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
            SlsLogUploader.report(adType,AnalyticsEvent.SHOW);
            // Completion is reported right away; a positive delay only postpones destroying the
            // loader.
            if (delay > 0) {
                TaskScheduler.postToMainDelayed(loader::destroy, delay);
            }
            requestListener.onComplete(RewardAdTask.this);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
            SlsLogUploader.report(adType,AnalyticsEvent.FAILED);
            loader.destroy();
            requestListener.onFail(RewardAdTask.this,AdEvent.LOADED);
        }

        @Override
        public void onClicked(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            // A click destroys the loader without reporting anything to requestListener.
            loader.destroy();
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.i(adType+StringDecoder.decode(new byte[0], "") +tag);
            SlsLogUploader.report(adType,AnalyticsEvent.CLOSED);
            // Closing releases the task but reports nothing to requestListener.
            RewardAdTask.this.release();
        }

    };

}
