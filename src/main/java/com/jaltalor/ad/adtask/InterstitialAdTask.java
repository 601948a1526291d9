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

    public InterstitialAdTask(BannerAd adPlatform, AdContainerHolder holder, int timeoutMillis, boolean
            launchMainOnFinish){
        super(AdStatus.INTERSTITIAL,timeoutMillis,launchMainOnFinish);
        this.adPlatform =adPlatform;
        if (this.adPlatform != null) {
            this.adPlatform.setAdContainer(holder);
        }
    }

    public InterstitialAdTask(BannerAd adPlatform, AdContainerHolder holder, int timeoutMillis){
        this(adPlatform,holder,timeoutMillis,false);
    }

    private final BannerAd adPlatform;

    @Override
    public void show() {
        if (this.adPlatform == null) {
            this.taskCallback.onTaskEvent(this,AdEvent.FAILED);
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

    private final AbstractAd.AdItemListener showListener=new AbstractAd.AdItemListener() {
        @Override
        public void onReady(String tag) {
            adPlatform.setListener(loadListener);
            adPlatform.showAd();
        }

        @Override
        public void onFailed(String tag) {
            taskCallback.onTaskEvent(InterstitialAdTask.this,AdEvent.NOT_READY);
        }
    };

    private final AbstractAd.AdListener loadListener=new AbstractAd.AdListener() {
        @Override
        public void onLoaded(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskLoaded(InterstitialAdTask.this);
        }

        @Override
        public void onLoadFailed(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskFailed(InterstitialAdTask.this);
        }

        @Override
        public void onTimeout(String tag) {
            LogUtils.e(logTag+StringDecoder.decode(new byte[0], "") +tag);
            if (timeoutMillis > 0) {
                TaskScheduler.postToMainDelayed(adPlatform::destroy, timeoutMillis);
            }
            taskCallback.onTaskTimeout(InterstitialAdTask.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.w(logTag+ StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
            taskCallback.onTaskEvent(InterstitialAdTask.this,AdEvent.LOADED);
        }

        @Override
        public void onShowFailed(String tag) {
            LogUtils.d(logTag+StringDecoder.decode(new byte[0], "") +tag);
            adPlatform.destroy();
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(logTag+StringDecoder.decode(new byte[0], "") +tag);
            taskCallback.onTaskClosed(InterstitialAdTask.this);
            if(launchMainOnFinish){
                AppManager.launchMainActivityDelayed();
            }
        }
    };
}
