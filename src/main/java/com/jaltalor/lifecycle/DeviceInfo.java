/*
 * Computes variant flags and screen pixel size once, when the class initializes; as static finals,
 * they do not change afterward.
 */
package com.jaltalor.lifecycle;

import com.jaltalor.game.App;

public final class DeviceInfo {

    public static final boolean isVariantZero = App.variant == 0;
    public static final boolean isVariantOne = App.variant == 1;
    public static final boolean isVariantTwo = App.variant == 2;

    public static final int screenWidth = App.getInstance().getResources().getDisplayMetrics().widthPixels;
    public static final int screenHeight = App.getInstance().getResources().getDisplayMetrics().heightPixels;
}
