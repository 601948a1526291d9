// Stand-in for the vivo ad SDK (not served by any registry): what its ads share. A load is answered on the
// main looper, with no network: it fails without an activity or a position id, else the ad is ready. An ad view
// reports that it was shown once it is attached to a window.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.function.Consumer;

public abstract class StandInAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    private final AdParams params;
    private final Consumer<VivoAdError> onFailed;
    protected volatile boolean destroyed;

    protected StandInAd(Activity activity, AdParams params, Consumer<VivoAdError> onFailed) {
        this.activity = activity;
        this.params = params;
        this.onFailed = onFailed;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (activity == null) {
                onFailed.accept(new VivoAdError(40001, "activity is null"));
            } else if (TextUtils.isEmpty(params.getPositionId())) {
                onFailed.accept(new VivoAdError(40002, "position id is empty"));
            } else {
                onReady();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void onReady();

    // Runs onShow once, when the view is first attached to a window, unless the ad was destroyed.
    protected <V extends View> V showWhenAttached(V view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed) {
                    shown = true;
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
