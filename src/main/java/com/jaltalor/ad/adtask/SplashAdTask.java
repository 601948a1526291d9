package com.jaltalor.ad.adtask;

import com.StringDecoder;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.display.SimpleAdContainer;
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

    public SplashAdTask(SplashAd adPlatform, SimpleAdContainer adContainer) {
        this(adPlatform, adContainer,8,false);
    }

    public SplashAdTask(SplashAd adPlatform, SimpleAdContainer adContainer, int timeoutMillis, boolean
            launchMainOnFinish) {
        super(AdStatus.SPLASH,timeoutMillis,launchMainOnFinish);
        this.adPlatform = adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(adContainer);
        }
    }

    private final SplashAd adPlatform;

    @Override
    public void show() {
        LogUtils.i(StringDecoder.decode(new byte[0], ""));
        if (this.adPlatform == null) {
            this.taskCallback.onTaskEvent(this,AdEvent.FAILED);
            return;
        }
        this.adPlatform.setListener(showListener);
        this.adPlatform.load();
    }

    @Override
    public void destroy() {
        LogUtils.i(StringDecoder.decode(new byte[0], ""));
        if (this.adPlatform != null) {
            this.adPlatform.destroy();
        }
    }

    protected final AbstractAd.AdListener adListener =new AbstractAd.AdListener() {

        @Override
        public void onLoaded(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
        }

        @Override
        public void onLoadFailed(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskFailed(SplashAdTask.this);
        }

        @Override
        public void onTimeout(String tag) {
            LogUtils.i(logTag+StringDecoder.decode(new byte[0], "") +tag);

            if (timeoutMillis > 0) {
                TaskScheduler.postToMainDelayed(adPlatform::destroy, timeoutMillis);
            }
        }

        @Override
        public void onShown(String tag) {
            LogUtils.w(logTag+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            taskCallback.onTaskTimeout(SplashAdTask.this);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.i(logTag+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            taskCallback.onTaskTimeout(SplashAdTask.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskClosed(SplashAdTask.this);
            SplashAdTask.this.destroy();
            taskCallback.onTaskTimeout(SplashAdTask.this);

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
            LogUtils.v(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskEvent(SplashAdTask.this,AdEvent.NOT_READY);
        }
    };

}
