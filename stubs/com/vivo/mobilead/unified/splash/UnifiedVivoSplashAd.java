// Stand-in for the vivo ad SDK (not served by any registry): a splash that loads a blank view, reports onAdShow
// when the view is attached to a window, then counts down and reports onAdTimeOver 5 seconds later unless destroyed.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoSplashAd extends StandInAd {
    private static final long COUNTDOWN_MILLIS = 5000L;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super(activity, params, listener::onAdFailed);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        listener.onAdReady(showWhenAttached(new View(activity), () -> {
            listener.onAdShow();
            handler.postDelayed(listener::onAdTimeOver, COUNTDOWN_MILLIS);
        }));
    }
}
