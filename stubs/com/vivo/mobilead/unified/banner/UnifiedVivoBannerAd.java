// Stand-in for the vivo ad SDK (not served by any registry): a banner that loads a blank view
// locally (no network) and reports onAdShow once the view is attached to a window.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private static final int ERROR_NO_ACTIVITY = 40001;
    private static final int ERROR_NO_POSITION_ID = 40002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private volatile boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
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

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private View createAdView() {
        View view = new View(activity);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed) {
                    shown = true;
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
