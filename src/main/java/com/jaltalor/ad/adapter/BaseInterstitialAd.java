/*
 * Wraps the vivo unified interstitial SDK in a load/show state machine on top of AbstractAd.
 * load() moves from IDLE to LOADING, builds the SDK ad for the current activity and hands it to
 * the subclass through attachAd. The shared listener then moves the inherited state field forward
 * and forwards each event to interactionCallback and AdStateReporter. showAd() acts only in
 * LOADED: it passes the SDK ad to adContainer and arms a timer that ends a show still stuck in
 * SHOWING.
 */
package com.jaltalor.ad.adapter;

import com.StringDecoder;
import com.jaltalor.ad.display.InterstitialAdPresenter;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public abstract class BaseInterstitialAd extends AbstractAd {

    /**
     * Used only as a prefix in log lines and in toString.
     */
    private final String posId;
    /**
     * Built once from adId and reused by every load.
     */
    private final AdParams adParams;
    /**
     * Null until the first load from IDLE, then the SDK ad that showAd and onAdShow hand to
     * adContainer.
     */
    private UnifiedVivoInterstitialAd vivoAd;
    /**
     * Never assigned in this class, yet showAd and onAdShow dereference it without a null check,
     * so it must be set before either runs.
     */
    protected InterstitialAdPresenter adContainer;

    /**
     * One listener instance serves every SDK ad this object creates, and it reads and writes the
     * same state as the public methods and the timer.
     */
    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            state = AdState.LOADED;
            interactionCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(posId + StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state + StringDecoder.decode(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(vivoAdError));
            // A failure while loading becomes LOAD_FAILED. A failure while showing becomes CLOSED.
            // Because the first branch leaves LOAD_FAILED, the second branch cannot also fire. In
            // any other state, such as LOADED or SHOWN, the failure is only logged and reported.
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
            LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state);
            AdStateReporter.reportState(adId, AdEvent.SHOW);
            // Leaving SHOWING here is what makes the pending timeout a no-op.
            state = AdState.SHOWN;
            adContainer.onAdShow(vivoAd);
            interactionCallback.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state);
            AdStateReporter.reportState(adId, AdEvent.CLICK);
            interactionCallback.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state);
            AdStateReporter.reportState(adId, AdEvent.CLOSE);
            // State is left as is, so a closed ad stays SHOWN until destroy.
            interactionCallback.onClosed(adId);
        }
    };

    public BaseInterstitialAd(String adId, String posId) {
        super(adId);
        this.posId = posId;
        adParams = new AdParams.Builder(adId).build();
    }

    @Override
    public void load() {
        LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + adId);
        // Calls from any state but IDLE are ignored, and this class never returns state to IDLE,
        // so each instance loads at most once.
        if (state == AdState.IDLE) {
            interactionCallback.onLoadStart(adId);
            state = AdState.LOADING;
            vivoAd = new UnifiedVivoInterstitialAd(AppManager.getCurrentActivity(), adParams, adListener);
            // State is already LOADING, so a listener callback raised during attachAd is handled
            // as a load result.
            attachAd(vivoAd);
            interactionCallback.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            interactionCallback.onShowStart(adId);
            state = AdState.SHOWING;
            // The timer is armed before handing the ad to the container, so a show that never
            // reports back still ends as a failure.
            scheduleTimeout();
            adContainer.postShow(vivoAd);
            interactionCallback.onShowRequested(adId);
        }
    }

    // Treats the ad as closed if it is still showing once the delay has passed.
    private void scheduleTimeout() {
        // The delay value goes to TaskScheduler unchanged.
        TaskScheduler.schedule(this::onTimeout, 3);
    }

    private void onTimeout() {
        // Only a show with no onAdShow or onAdFailed since showAd is failed. For example, if
        // onAdShow already set SHOWN, nothing happens.
        if (state == AdState.SHOWING) {
            state = AdState.CLOSED;
            interactionCallback.onShowFailed(adId);
        }
    }

    @Override
    public void destroy() {
        LogUtils.d(posId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // A repeat destroy does nothing. The SDK ad itself is not released here.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;
            if (adContainer != null) {
                adContainer.onAdClose();
            }
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId + ""
                + StringDecoder.decode(new byte[]{}, "")
                + type
                + StringDecoder.decode(new byte[]{}, "") + posId
                + StringDecoder.decode(new byte[]{}, "")
                + state
                + "";
    }

    /**
     * Receives each newly created SDK ad right after state becomes LOADING.
     */
    protected abstract void attachAd(UnifiedVivoInterstitialAd vivoAd);
}
