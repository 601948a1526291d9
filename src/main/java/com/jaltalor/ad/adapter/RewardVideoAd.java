/*
 * Adapts a vivo reward video ad to the same state flow. load from IDLE creates the SDK object and
 * moves to LOADING, onAdReady records LOADED and whether a reward is allowed, showAd from LOADED
 * hands the SDK object to a RewardVideoController, and onAdShow marks SHOWN. Listener callbacks
 * report ready, failure, show, click and close events to AdStateReporter and relay them to
 * interactionCallback. reset moves to RESET and resets the controller, recycle also fires the
 * SDK's internal close callback by reflection, and destroy releases the SDK object and the
 * controller only once.
 */
package com.jaltalor.ad.adapter;

import android.app.Activity;

import com.StringDecoder;
import com.jaltalor.ad.AdViewHelper;
import com.jaltalor.ad.display.RewardVideoController;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Field;

public class RewardVideoAd extends AbstractAd{
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private UnifiedVivoRewardVideoAd rewardAd;
    private RewardVideoController adContainer;
    private final AdParams adParams;
    private final UnifiedVivoRewardVideoAdListener rewardVideoListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);  // 上报加载成功事件
            state = AdState.LOADED;
            // Worked out once per successful load from the SDK object and later shown by toString.
            rewardAllowed = AdViewHelper.isRewardAdAllowed(rewardAd);
            interactionCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adError);

            AdStateReporter.reportStateWithExtra(
                    adId,
                    AdEvent.FAILED,
                    String.valueOf(adError)
            );  // 上报加载失败事件，携带错误信息

            // As with the banner, the state at failure time decides the outcome: LOADING becomes
            // LOAD_FAILED, SHOWING becomes SHOW_FAILED, and other states only get the report.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                interactionCallback.onLoadFailed(adId);
            }

            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                interactionCallback.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.SHOW);  // 上报显示事件
            state = AdState.SHOWN;
            // Tells the controller which SDK object is now on screen.
            adContainer.onShown(rewardAd);
            interactionCallback.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLICK);  // 上报点击事件
            interactionCallback.onClicked(adId);
        }

        @Override
        public void onRewardVerify() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            // The reward is only relayed; unlike the other callbacks, no event is reported here.
            interactionCallback.onReward(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLOSE);  // 上报关闭事件
            interactionCallback.onClosed(adId);
        }

    };

    public RewardVideoAd(String adId) {
        super(adId);
        // Uses default params, with no video policy or refresh interval set.
        adParams = new AdParams.Builder( adId).build();
    }
    public void setAdContainer(RewardVideoController container){
        if (container != null) {
            this.adContainer = container;
        }
    }

    public boolean isReady(){
        // Readiness comes from the controller, not from state, so a container must have been set
        // first.
        return this.adContainer.isReady();
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // Only IDLE starts a load; LOADING, LOADED, RESET and failure states all skip it.
        if (state == AdState.IDLE) {
            interactionCallback.onLoadStart(adId);
            // 加载
            state = AdState.LOADING;
            Activity activity = AppManager.getCurrentActivity();
            rewardAd = new UnifiedVivoRewardVideoAd(activity,adParams,rewardVideoListener);
            rewardAd.loadAd();
            interactionCallback.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            interactionCallback.onShowStart(adId);

            state = AdState.SHOWING;
            // The controller is called on the calling thread, with no post to the main thread.
            this.adContainer.show(rewardAd);
            interactionCallback.onShowRequested(adId);
        }
    }
    public void reset(){
        // RESET passes neither the IDLE check in load nor the LOADED check in showAd, and
        // onAdFailed maps neither branch for it.
        state = AdState.RESET;
        adContainer.reset();
    }
    public void recycle(){
        // reset runs first, so any close handling triggered by forceClose already sees state RESET
        // and a reset controller.
        reset();
        forceClose();
    }

    // Invokes the SDK's internally held listener so the ad is treated as closed
    private void forceClose() {
        // Nothing has been loaded yet, or destroy has already cleared the reference.
        if (rewardAd == null) {
            return;
        }
        try {
            // The field is looked up by name on the SDK class. If it is missing or cannot be read,
            // the exception is only logged and recycle still completes its reset.
            Field field = UnifiedVivoRewardVideoAd.class
                    .getDeclaredField("rewardVideoAdListener");
            field.setAccessible(true);
            Object internalListener = field.get(rewardAd);
            // instanceof is also false for a null field value, so an unset listener is skipped.
            if (internalListener instanceof UnifiedVivoRewardVideoAdListener) {
                ((UnifiedVivoRewardVideoAdListener) internalListener).onAdClose();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.e(e);
        }
    }
    @Override
    public void destroy(){
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // Runs once; rewardAd is set to null so a later forceClose returns early, and the
        // container is released only if one was set.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;
            if ( rewardAd != null) {
                rewardAd.destroy();
               rewardAd = null;
            }
            if (adContainer != null) {
                adContainer.release();
            }
        }
    }

    @Override
    public String toString() {
        // Concatenates adId with the inherited rewardAllowed, type and state values.
        return StringDecoder.decode(new byte[]{}, "") + adId + "" + StringDecoder.decode(new byte[]{}, "") + rewardAllowed + StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + state + "";
    }

}
