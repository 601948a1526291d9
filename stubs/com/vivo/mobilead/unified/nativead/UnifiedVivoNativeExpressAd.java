// Stand-in for the vivo ad SDK (not served by any registry): a native express ad that loads into a
// VivoNativeExpressView holding one blank child view, reports onAdShow once that view is attached to a window,
// and onAdClose 5 seconds later (the stand-in closes it as a user would) unless the view was destroyed.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoNativeExpressAd extends StandInAd {
    private static final long CLOSE_MILLIS = 5000L;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        super(activity, params, listener::onAdFailed);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        VivoNativeExpressView expressView = new VivoNativeExpressView(activity);
        expressView.addView(new View(activity));
        listener.onAdReady(showWhenAttached(expressView, () -> {
            if (!expressView.isDestroyed()) {
                listener.onAdShow(expressView);
                handler.postDelayed(() -> {
                    if (!expressView.isDestroyed()) {
                        listener.onAdClose(expressView);
                    }
                }, CLOSE_MILLIS);
            }
        }));
    }
}
