// Stand-in for the vivo ad SDK (not served by any registry): a reward video that becomes ready without network;
// showing it reports onAdShow, onRewardVerify and onAdClose in order.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoRewardVideoAd extends StandInAd {
    // The app reaches this field by reflection.
    private final UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    private volatile boolean ready;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params, listener::onAdFailed);
        this.rewardVideoAdListener = listener;
    }

    @Override
    protected void onReady() {
        ready = true;
        rewardVideoAdListener.onAdReady();
    }

    // Plays the loaded video once; does nothing if no ad is ready.
    public void showAd(Activity showActivity) {
        if (ready) {
            ready = false;
            handler.post(rewardVideoAdListener::onAdShow);
            handler.post(rewardVideoAdListener::onRewardVerify);
            handler.post(rewardVideoAdListener::onAdClose);
        }
    }
}
