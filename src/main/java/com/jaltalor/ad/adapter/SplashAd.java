/*
 * Drives a vivo splash ad through load, show, dismiss and destroy, keeping the SDK's view for
 * display in an AdContainerHolder. load() works only from IDLE: it creates the SDK splash ad for
 * the current activity and starts loading. The listener stores the view when it is ready, moves
 * state forward, and forwards each event to interactionCallback and AdStateReporter. showAd()
 * works only from LOADED and posts rendering to the main thread. A container must have been given
 * through setAdContainer before showAd, onAdShow or dismiss run, since they use it without a
 * check.
 */
package com.jaltalor.ad.adapter;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.display.AdContainerHolder;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAd extends AbstractAd {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private final AdParams adParams;
    private UnifiedVivoSplashAd splashAd;
    /**
     * Set by onAdReady, then shown by renderView and passed again to the container in onAdShow.
     */
    private View adView;
    private AdContainerHolder adContainer;

    private final UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            // The view is stored before state becomes LOADED, so showAd never sees LOADED with no
            // view.
            adView = view;
            state = AdState.LOADED;
            interactionCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state + StringDecoder.decode(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(vivoAdError));
            // Same mapping as for loads and shows. Failures in other states are only logged and
            // reported.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                interactionCallback.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.CLOSED;
                interactionCallback.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.SHOW);
            state = AdState.SHOWN;
            // Hands the container the same view that renderView already showed.
            adContainer.updateView(adView);
            interactionCallback.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLICK);
            interactionCallback.onClicked(adId);
        }

        @Override
        public void onAdSkip() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLOSE);
            interactionCallback.onClosed(adId);
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLOSE);
            interactionCallback.onClosed(adId);
        }
    };

    public SplashAd(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        // These fetch and orientation settings are fixed for every splash ad.
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(1);
        this.adParams = builder.build();
    }

    public void setAdContainer(AdContainerHolder container) {
        // A null argument is ignored and the previous container stays in place.
        if (container != null) {
            adContainer = container;
        }
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.IDLE) {
            interactionCallback.onLoadStart(adId);
            state = AdState.LOADING;
            splashAd = new UnifiedVivoSplashAd(AppManager.getCurrentActivity(), splashListener, adParams);
            splashAd.loadAd();
            interactionCallback.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            interactionCallback.onShowStart(adId);
            state = AdState.SHOWING;
            // Rendering is posted, so onShowRequested fires before the view is actually shown,
            // while state is already SHOWING.
            TaskScheduler.postToMain(this::renderView);
            interactionCallback.onShowRequested(adId);
        }
    }

    private void renderView() {
        adContainer.show(adView);
    }

    public void dismiss() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // There is no state guard: dismiss hides the container and sets DISMISSED from any state.
        adContainer.hide();
        state = AdState.DISMISSED;
    }

    @Override
    public void destroy() {
        // The DISMISSED state set by dismiss is overwritten at once. Nulling splashAd keeps a
        // repeat destroy from calling the SDK destroy twice, but dismiss and release still run on
        // every call.
        dismiss();
        state = AdState.DESTROYED;
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (adContainer != null) {
            adContainer.release();
        }
    }
}
