// Stand-in for the vivo ad SDK (not served by any registry): the container view of a native express ad.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VivoNativeExpressView extends FrameLayout {
    private boolean destroyed;

    public VivoNativeExpressView(Context context) {
        super(context);
    }

    /** Releases the ad: removes its content and detaches it from its parent, if any. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    boolean isDestroyed() {
        return destroyed;
    }
}
