/*
 * Wraps a vivo banner ad in a state machine driven by load, showAd and destroy and by the SDK
 * listener's callbacks. load acts only from IDLE: it builds the SDK object on the current activity
 * and moves to LOADING. onAdReady keeps the delivered view and moves to LOADED, and showAd then
 * moves to SHOWING and posts that view to the container on the main thread. Each step is relayed
 * to interactionCallback, and a container must be set before showing or destroying, because both
 * paths call it without a null check.
 */
package com.jaltalor.ad.adapter;

import android.app.Activity;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.display.AdContainerHolder;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class BannerAd extends AbstractAd {


    private final String tag = StringDecoder.decode(new byte[]{}, "");

    private View bannerView;

    private UnifiedVivoBannerAd bannerAd;
    private final AdParams adParams;
    private AdContainerHolder adContainer;

    /**
     * SDK callbacks write the shared state field, which is what the guards in load and showAd
     * test.
     */
    private final UnifiedVivoBannerAdListener bannerAdListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            bannerView = view;
            state = AdState.LOADED;
            interactionCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adError);
            AdStateReporter.reportStateWithExtra(
                    adId,
                    AdEvent.FAILED,
                    String.valueOf(adError)
            );

            // One failure callback serves both phases, so the state at failure time picks the
            // outcome: LOADING gives LOAD_FAILED and onLoadFailed, SHOWING gives SHOW_FAILED and
            // onShowFailed, and any other state only gets the report. The first branch sets
            // LOAD_FAILED, so the second check cannot also match.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                interactionCallback.onLoadFailed(adId);
            }

            if (state == AdState.SHOWING){
                state = AdState.SHOW_FAILED;
                interactionCallback.onShowFailed(adId);
            }

        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            state = AdState.SHOWN;
            // Pushes the view stored by onAdReady into the container that showAd filled earlier.
            adContainer.updateView(bannerView);
            interactionCallback.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            interactionCallback.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            interactionCallback.onClosed(adId);
        }
    };

    public BannerAd(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        // The params are built once here and reused by every load; the refresh interval is passed
        // as 20 seconds.
        builder.setVideoPolicy(1);
        builder.setRefreshIntervalSeconds(20);
        adParams = builder.build();
    }

    public void setAdContainer(AdContainerHolder container){
        // A null argument is ignored and any previously set container is kept.
        if (container != null) {
            this.adContainer = container;
        }
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // Calls from any state other than IDLE do nothing, so repeated loads while LOADING are
        // dropped; this class never sets the state back to IDLE.
        if (state == AdState.IDLE) {
            interactionCallback.onLoadStart(adId);

            state = AdState.LOADING;
            Activity activity = AppManager.getCurrentActivity();
            bannerAd = new UnifiedVivoBannerAd(activity, adParams, bannerAdListener);
            bannerAd.loadAd();
            interactionCallback.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            interactionCallback.onShowStart(adId);

            state = AdState.SHOWING;
            // The container is filled on the main thread, and onShowRequested fires right away,
            // before the posted task has run.
            TaskScheduler.postToMain(this::onBannerReady);
            interactionCallback.onShowRequested(adId);
        }
    }


    private void onBannerReady() {
        adContainer.show(bannerView);
    }

    @Override
    public void destroy() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // Repeat calls do nothing once DESTROYED; otherwise the container is released, the view
        // reference dropped and the SDK object destroyed.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;

            adContainer.release();

            if (bannerView != null) {
                bannerView = null;
            }
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        }
    }


    @Override
    public String toString() {
        // Built from adId plus the rewardAllowed, type and state fields inherited from AbstractAd.
        return StringDecoder.decode(new byte[]{}, "") + adId + "" + StringDecoder.decode(new byte[]{}, "") + rewardAllowed + StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + state + "";
    }
}
