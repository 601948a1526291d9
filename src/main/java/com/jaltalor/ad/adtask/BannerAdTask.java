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

    public BannerAdTask(InterstitialAd adPlatform, InterstitialShower adContainer, int timeoutMillis, boolean
            launchMainOnFinish) {
        super(AdStatus.BANNER, timeoutMillis, launchMainOnFinish);
        this.adPlatform = adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(adContainer);
        }
    }

    public BannerAdTask(InterstitialAd adPlatform, InterstitialShower adContainer) {
        this(adPlatform, adContainer, -1, false);
    }

    private final InterstitialAd adPlatform;

    @Override
    public void show() {
        if (this.adPlatform == null) {
            this.taskCallback.onTaskEvent(BannerAdTask.this,AdEvent.FAILED);
            return;
        }
        this.adPlatform.setListener(showListener);
        this.adPlatform.load();
    }

    @Override
    public void destroy() {
        if (this.adPlatform != null) {
            this.adPlatform.destroy();
        }
    }

    private final AbstractAd.AdListener adListener = new AbstractAd.AdListener() {

        @Override
        public void onLoaded(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskLoaded(BannerAdTask.this);
        }

        @Override
        public void onLoadFailed(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskFailed(BannerAdTask.this);
        }

        @Override
        public void onTimeout(String tag) {
            LogUtils.e(logTag+StringDecoder.decode(new byte[0], "") +tag);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.w(logTag+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            taskCallback.onTaskEvent(BannerAdTask.this,AdEvent.LOADED);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            taskCallback.onTaskTimeout(BannerAdTask.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(logTag+StringDecoder.decode(new byte[0], "") +tag);

            taskCallback.onTaskClosed(BannerAdTask.this);

            if (launchMainOnFinish) {
                AppManager.launchMainActivityDelayed();
            }
        }
    };

    private final AbstractAd.AdItemListener showListener = new AbstractAd.AdItemListener() {
        @Override
        public void onReady(String tag) {
            adPlatform.setListener(adListener);
            adPlatform.showAd();
        }

        @Override
        public void onFailed(String tag) {
            taskCallback.onTaskEvent(BannerAdTask.this,AdEvent.NOT_READY);
        }
    };

}
