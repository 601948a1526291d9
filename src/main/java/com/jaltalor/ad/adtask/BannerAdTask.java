/*
 * Runs one banner request against an InterstitialAd platform and reports its outcome to the
 * inherited requestListener. doLoad installs showListener and starts load. When the platform
 * reports onLoaded, showListener swaps in adListener and calls showAd, so load callbacks and show
 * callbacks go to separate listeners. adListener forwards show start and show request to
 * requestListener, destroys the platform on a failed show or a click, and on close reports
 * completion and may launch the main activity.
 */
package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.display.InterstitialShower;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.ad.adapter.InterstitialAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;

/**
 * @className: BannerAdTask
 * @description: Banner广告的任务
 */
public class BannerAdTask extends AdLoadTask{

    /**
     * The container is attached only when a platform is given; a null platform is accepted here,
     * and doLoad turns it into a FAILED result.
     */
    public BannerAdTask(InterstitialAd adPlatform, InterstitialShower adContainer, int delay, boolean
            launchMainAfterClose) {
        super(AdStatus.BANNER, delay, launchMainAfterClose);
        this.adPlatform = adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(adContainer);
        }
    }

    public BannerAdTask(InterstitialAd adPlatform, InterstitialShower adContainer) {
        // Uses a delay of -1 and never launches the main activity after close.
        this(adPlatform, adContainer, -1, false);
    }

    private final InterstitialAd adPlatform;

    @Override
    public void doLoad() {
        if (this.adPlatform == null) {
            this.requestListener.onFail(BannerAdTask.this,AdEvent.FAILED);
            return;
        }
        // The listener is set before load so that onLoaded or onLoadFailed reaches showListener.
        this.adPlatform.setListener(showListener);
        this.adPlatform.load();
    }

    @Override
    public void release() {
        if (this.adPlatform != null) {
            this.adPlatform.destroy();
        }
    }

    private final AbstractAd.AdListener adListener = new AbstractAd.AdListener() {

        @Override
        public void onShowStart(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onBeforeShow(BannerAdTask.this);
        }

        @Override
        public void onShowRequested(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            requestListener.onShow(BannerAdTask.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.w(adType+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            // A show failure is reported with LOADED, since the ad had loaded; a load failure uses
            // NOT_READY and a missing platform uses FAILED.
            requestListener.onFail(BannerAdTask.this,AdEvent.LOADED);
        }

        @Override
        public void onClicked(String tag) {
            LogUtils.d(adType+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            requestListener.onComplete(BannerAdTask.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(adType+StringDecoder.decode(new byte[0], "") +tag);

            requestListener.onComplete(BannerAdTask.this);

            if (launchMainAfterClose) {
                AppManager.launchMainActivityDelayed();
            }
        }
    };

    private final AbstractAd.AdListener showListener = new AbstractAd.AdListener() {
        @Override
        public void onLoaded(String tag) {
            // Swapped before showAd so that every show callback goes to adListener.
            adPlatform.setListener(adListener);
            adPlatform.showAd();
        }

        @Override
        public void onLoadFailed(String tag) {
            requestListener.onFail(BannerAdTask.this,AdEvent.NOT_READY);
        }
    };

}
