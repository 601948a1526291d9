/*
 * Runs one interstitial request against a BannerAd platform in two phases: doLoad sets
 * showListener and loads, then onLoaded swaps in adListener and calls showAd. Once the ad is
 * shown, the task reports completion at once; when delay is positive, it also posts the platform's
 * destroy to the main thread after that delay. A failed show destroys the platform and reports
 * failure, a click only destroys it, and a close only launches the main activity when
 * launchMainAfterClose is set.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.display.AdContainerHolder;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.BannerAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;

/**
 * @className: InterstitialAdTask
 * @description: 插屏广告的任务
 */
public class InterstitialAdTask extends AdLoadTask{

    public InterstitialAdTask(BannerAd adPlatform, AdContainerHolder holder, int delay, boolean
            launchMainAfterClose){
        super(AdStatus.INTERSTITIAL,delay,launchMainAfterClose);
        this.adPlatform =adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(holder);
        }
    }

    public InterstitialAdTask(BannerAd adPlatform, AdContainerHolder holder, int delay){
        // Never launches the main activity after close.
        this(adPlatform,holder,delay,false);
    }

    private final BannerAd adPlatform;

    @Override
    public void doLoad() {
        // Without a platform nothing is loaded, and the request fails with FAILED.
        if (this.adPlatform == null) {
            this.requestListener.onFail(this,AdEvent.FAILED);
            return;
        }
        this.adPlatform.setListener(showListener);
        this.adPlatform.load();
    }

    @Override
    public void release() {
        if (this.adPlatform != null) {
            this.adPlatform.destroy();
        }
    }

    private final AbstractAd.AdListener showListener=new AbstractAd.AdListener() {
        @Override
        public void onLoaded(String tag) {
            // The listener swap must come before showAd so that show events reach adListener
            // instead of showListener.
            adPlatform.setListener(adListener);
            adPlatform.showAd();
        }

        @Override
        public void onLoadFailed(String tag) {
            requestListener.onFail(InterstitialAdTask.this,AdEvent.NOT_READY);
        }
    };

    private final AbstractAd.AdListener adListener=new AbstractAd.AdListener() {
        @Override
        public void onShowStart(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onBeforeShow(InterstitialAdTask.this);
        }

        @Override
        public void onShowRequested(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onShow(InterstitialAdTask.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
            // With a delay of 0 or less no destroy is scheduled. onComplete is still reported
            // right away, before any scheduled destroy runs.
            if (delay > 0) {
                TaskScheduler.postToMainDelayed(adPlatform::destroy, delay);
            }
            requestListener.onComplete(InterstitialAdTask.this);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.w(adType+ StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            requestListener.onFail(InterstitialAdTask.this,AdEvent.LOADED);
        }

        @Override
        public void onClicked(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            // A click destroys the platform without reporting anything to requestListener.
            adPlatform.destroy();
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
            // Closing reports nothing to requestListener; it only starts the main activity when
            // launchMainAfterClose is set.
            if (launchMainAfterClose){
                AppManager.launchMainActivityDelayed();
            }
        }
    };
}
