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
    private final AbstractAd.AdCallback listener2 = new AbstractAd.AdCallback() {
        @Override
        public void onShow(String paramsInfo) {
            LogUtils.i(adType + StringDecoder.decode(new byte[]{}, "") + paramsInfo);
            SlsLogUploader.report(adType, AnalyticsEvent.SHOW);
        }


        @Override
        public void onError(String paramsInfo) {
            LogUtils.e(adType + StringDecoder.decode(new byte[]{}, "") + paramsInfo);
            SlsLogUploader.report(adType, AnalyticsEvent.FAIL);
            loader.destroy();
            requestListener.onFail(ExpressAd.this, AdEvent.ERROR);
        }

        @Override
        public void onFinished(String paramsInfo) {
            LogUtils.i(adType + StringDecoder.decode(new byte[]{}, "") + paramsInfo);
            loader.destroy();
            requestListener.onComplete(ExpressAd.this);
        }

        @Override
        public void onClose(String paramsInfo) {
            LogUtils.v(adType + StringDecoder.decode(new byte[]{}, "") + paramsInfo);
            SlsLogUploader.report(adType, AnalyticsEvent.CLOSE);
            release();
            if (launchMainAfterClose) {
                AppManager.launchMainActivityDelayed();
            }

            requestListener.onComplete(ExpressAd.this);
        }
    };

    public ExpressAd(NativeExpressAdSlot view, AdConfig listener, int time, boolean launchMainAfterClose) {
        super(AdStatus.EXPRESS, view, listener, time, launchMainAfterClose);
    }

    @Override
    public void doLoad() {
        if (loader == null) {
            SlsLogUploader.report(adType, AnalyticsEvent.FAIL);
            requestListener.onFail(this, AdEvent.NO_AD);
        } else {
            loader.setExpressHelper(listener2);
            loader.showAd();
        }
    }
}
