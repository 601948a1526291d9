// Stand-in for the vivo ad SDK (not served by any registry): a reward video that becomes ready
// locally (no network); showing it reports onAdShow, onRewardVerify and onAdClose in order.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd {
    private static final int ERROR_NO_ACTIVITY = 40001;
    private static final int ERROR_NO_POSITION_ID = 40002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    // Read at every delivery; the app reaches this field by reflection.
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    private volatile boolean ready;
    private volatile boolean destroyed;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params,
                                    UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.rewardVideoAdListener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UnifiedVivoRewardVideoAdListener listener = rewardVideoAdListener;
                if (destroyed || listener == null) {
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

    /** Plays the loaded video once; does nothing if no ad is ready or the ad was destroyed. */
    public void showAd(Activity showActivity) {
        if (!ready || destroyed) {
            return;
        }
        ready = false;
        post(0);
        post(1);
        post(2);
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final int step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UnifiedVivoRewardVideoAdListener listener = rewardVideoAdListener;
                if (destroyed || listener == null) {
                    return;
                }
                if (step == 0) {
                    listener.onAdShow();
                } else if (step == 1) {
                    listener.onRewardVerify();
                } else {
                    listener.onAdClose();
                }
            }
        });
    }
}
