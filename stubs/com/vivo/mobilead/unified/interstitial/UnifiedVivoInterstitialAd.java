// Stand-in for the vivo ad SDK (not served by any registry): an interstitial that becomes ready without network;
// showing it reports onAdShow and then onAdClose, as if the user closed it.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoInterstitialAd extends StandInAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private volatile boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params, listener::onAdFailed);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        ready = true;
        listener.onAdReady();
    }

    // Shows the loaded ad once; does nothing if no ad is ready.
    public void showAd() {
        if (ready) {
            ready = false;
            handler.post(listener::onAdShow);
            handler.post(listener::onAdClose);
        }
    }
}
