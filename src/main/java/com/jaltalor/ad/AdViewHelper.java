package com.jaltalor.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * Looks at what the SDK delivered.
 */
public final class AdViewHelper {

    // True when some text view in the tree shows text.
    public static boolean containsAdText(View view) {
        if (view instanceof TextView) {
            return !TextUtils.isEmpty(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsAdText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when the express view holds a rendered ad.
    public static boolean isRealExpressView(VivoNativeExpressView view) {
        return view != null && view.getChildCount() > 0;
    }

    public static boolean isRewardAdAllowed(UnifiedVivoRewardVideoAd ad) {
        return ad != null;
    }
}
