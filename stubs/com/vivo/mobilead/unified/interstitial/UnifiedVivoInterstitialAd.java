// Stand-in for the vivo ad SDK (not served by any registry): an interstitial that becomes ready
// locally (no network); showing it reports onAdShow and then onAdClose, as if the user closed it.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd {
    private static final int ERROR_NO_ACTIVITY = 40001;
    private static final int ERROR_NO_POSITION_ID = 40002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private volatile boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params,
                                     UnifiedVivoInterstitialAdListener listener) {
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
                    ready = true;
                    listener.onAdReady();
                }
            }
        });
    }

    /** Shows the loaded ad once; does nothing if no ad is ready. */
    public void showAd() {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }
}
