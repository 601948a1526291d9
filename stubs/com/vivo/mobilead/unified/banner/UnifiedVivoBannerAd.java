// Stand-in for the vivo ad SDK (not served by any registry): a banner that loads a blank view and reports
// onAdShow once the view is attached to a window.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoBannerAd extends StandInAd {
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        super(activity, params, listener::onAdFailed);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        listener.onAdReady(showWhenAttached(new View(activity), listener::onAdShow));
    }
}
