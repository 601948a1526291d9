// Stand-in for the vivo ad SDK (not served by any registry): a native express ad that loads
// locally (no network) into a VivoNativeExpressView holding one blank child view, reports
// onAdShow once that view is attached to a window, and onAdClose 5 seconds later (the stand-in
// closes it as a user would) unless destroyed.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private static final int ERROR_NO_ACTIVITY = 40001;
    private static final int ERROR_NO_POSITION_ID = 40002;
    private static final long CLOSE_MILLIS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params,
                                      UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (activity == null) {
                    listener.onAdFailed(new VivoAdError(ERROR_NO_ACTIVITY, "activity is null"));
                } else if (params == null || TextUtils.isEmpty(params.getPositionId())) {
                    listener.onAdFailed(new VivoAdError(ERROR_NO_POSITION_ID, "position id is empty"));
                } else {
                    listener.onAdReady(createAdView());
                }
            }
        });
    }

    private VivoNativeExpressView createAdView() {
        final VivoNativeExpressView expressView = new VivoNativeExpressView(activity);
        expressView.addView(new View(activity));
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !expressView.isDestroyed()) {
                    shown = true;
                    listener.onAdShow(expressView);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!expressView.isDestroyed()) {
                                listener.onAdClose(expressView);
                            }
                        }
                    }, CLOSE_MILLIS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return expressView;
    }
}
