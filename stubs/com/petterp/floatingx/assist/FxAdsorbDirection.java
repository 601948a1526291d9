// Stand-in for the FloatingX floating-window library (not served by any registry): which edges a floating view snaps to.
package com.petterp.floatingx.assist;

public enum FxAdsorbDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    LEFT_OR_RIGHT,
    TOP_OR_BOTTOM
}
