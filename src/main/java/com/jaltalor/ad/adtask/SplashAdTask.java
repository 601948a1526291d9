/*
 * Runs one splash ad request against a SplashAd platform: doLoad sets showListener and loads, then
 * onLoaded swaps in adListener and shows the ad. A show failure, a click and a close all report
 * completion rather than failure; only a load failure or a missing platform reports onFail. On
 * close the task also releases itself and may launch the main activity.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.display.AdContainerHolder;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.SplashAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;

/**
 * @className: SplashAdTask
 * @description: 开屏广告的任务
 */
public class SplashAdTask extends AdLoadTask{

    public SplashAdTask(SplashAd adPlatform, AdContainerHolder adContainer) {
        // Defaults to a delay of 8 and no launch of the main activity after close.
        this(adPlatform, adContainer,8,false);
    }

    public SplashAdTask(SplashAd adPlatform, AdContainerHolder adContainer, int delay, boolean
            launchMainAfterClose) {
        super(AdStatus.SPLASH,delay,launchMainAfterClose);
        this.adPlatform = adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(adContainer);
        }
    }

    private final SplashAd adPlatform;

    @Override
    public void doLoad() {
        LogUtils.i(StringDecoder.decode(new byte[0], ""));
        if (this.adPlatform == null) {
            this.requestListener.onFail(this,AdEvent.FAILED);
            return;
        }
        this.adPlatform.setListener(showListener);
        this.adPlatform.load();
    }

    @Override
    public void release() {
        LogUtils.i(StringDecoder.decode(new byte[0], ""));
        if (this.adPlatform != null) {
            this.adPlatform.destroy();
        }
    }

    /**
     * Protected, unlike the private showListener; it receives every callback after the ad has
     * loaded.
     */
    protected final AbstractAd.AdListener adListener =new AbstractAd.AdListener() {

        @Override
        public void onShowStart(String tag) {
            // Only logs; onBeforeShow is not forwarded here, unlike in the banner and interstitial
            // tasks.
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
        }

        @Override
        public void onShowRequested(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onShow(SplashAdTask.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.i(adType+StringDecoder.decode(new byte[0], "") +tag);

            // onShown does not report completion. With a positive delay it only schedules destroy
            // on the main thread, and completion waits for a close, a click or a show failure.
            if (delay > 0) {
                TaskScheduler.postToMainDelayed(adPlatform::destroy, delay);
            }
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.w(adType+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            // Reported through onComplete rather than onFail, in the same way as a click or a
            // close.
            requestListener.onComplete(SplashAdTask.this);
        }

        @Override
        public void onClicked(String tag) {
            LogUtils.i(adType+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            requestListener.onComplete(SplashAdTask.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
            // Completion is reported before release destroys the platform and before the optional
            // launch of the main activity.
            requestListener.onComplete(SplashAdTask.this);
            SplashAdTask.this.release();

            if (launchMainAfterClose) {
                AppManager.launchMainActivityDelayed();
            }
        }

    };

    private final AbstractAd.AdListener showListener = new AbstractAd.AdListener() {
        @Override
        public void onLoaded(String tag) {
            adPlatform.setListener(adListener);
            adPlatform.showAd();
        }

        @Override
        public void onLoadFailed(String tag) {
            LogUtils.v(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onFail(SplashAdTask.this,AdEvent.NOT_READY);
        }
    };

}
