/*
 * Wraps one vivo native express ad slot and steps it through IDLE, LOADING, LOADED, SHOWING,
 * SHOWN, RESET and DESTROYED, with failure states branching off. load builds an SDK ad object
 * whose listener receives the SDK callbacks; onAdReady keeps the returned view and marks the slot
 * LOADED. showAd then attaches that view through the AdConfig helper on the main thread. Each step
 * is reported to AdStateReporter and forwarded to interactionCallback. The state field is shared
 * by the public methods and the SDK callbacks, and each public action only runs from the state
 * that precedes it.
 */
package com.jaltalor.ad.adapter;

import com.StringDecoder;
import com.jaltalor.ad.AdViewHelper;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAdSlot extends AbstractAd {
    private final String emptyText = StringDecoder.decode(new byte[]{
            -60,
            69,
            84,
            98,
            119,
            -13,
            -53,
            82,
            -81,
            26,
            -31,
            84,
            120,
            70,
            -13,
            -57,
            109,
            -65,
            63,
            122,
            -3,
            -58,
            49,
            54,
            -17,
            -125,
            102,
            -24,
            -92,
            -52,
            82,
            69,
            -52,
            8,
            74,
            47,
            -51,
            124,
            118,
            22,
            98
    }, "");

    /**
     * Built once in the constructor and reused by every load call, so the width and video settings
     * cannot change per request.
     */
    private final AdParams adParams;
    /**
     * Set only by onAdReady and cleared only by destroy; showAd and attachView depend on it being
     * filled before they run.
     */
    private VivoNativeExpressView expressView;

    /**
     * Starts as a fresh AdConfig so showing, hiding and clearing always have a target even if
     * setExpressHelper is never called.
     */
    private AdConfig expressHelper = new AdConfig();

    /**
     * A null argument is ignored and the current helper is kept, which preserves the rule that
     * this field is never null.
     */
    public void setExpressHelper(AdConfig config) {
        if (config != null) {
            expressHelper = config;
        }
    }

    public NativeExpressAdSlot(String adId) {
        super(adId);

        // The builder is keyed by the same adId passed to the base class, so logs, reports and the
        // SDK request all share one identifier.
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPolicy(1);
        builder.setNativeExpressWidth(300);
        adParams = builder.build();
    }

    /**
     * A single listener instance serves every load, so all SDK callbacks for this slot read and
     * write the same state and expressView fields.
     */
    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView ad) {
            LogUtils.d(StringDecoder.decode(new byte[]{
                    109,
                    42,
                    91,
                    96,
                    3,
                    120,
                    87,
                    21,
                    122,
                    19,
                    73,
                    38,
                    3,
                    48,
                    14,
                    -6,
                    -41,
                    -52,
                    35,
                    55,
                    8,
                    -8,
                    -123,
                    68,
                    -60
            }, "") + adId);
            // The view is stored before the checks below because both helpers inspect the stored
            // field, and showAd later attaches this same reference.
            expressView = ad;

            // The blank flag is the negation of the text check, so a view with no ad text is
            // marked blank.
            setBlank(!AdViewHelper.containsAdText(expressView));

            setRealView(AdViewHelper.isRealExpressView(expressView));

            // The extra sent with LOADED is one of two values, chosen by realView and hasAdText as
            // they stand after the two setters above; for example, realView true but hasAdText
            // false selects the second value.
            AdStateReporter.reportStateWithExtra(adId, AdEvent.LOADED, (realView && hasAdText) ? StringDecoder.decode(new byte[]{
                    -81,
                    -78,
                    -3,
                    -105,
                    -6,
                    -4,
                    -70,
                    -38,
                    19,
                    37,
                    -34,
                    -35,
                    82,
                    68,
                    86,
                    -66
            }, "") : StringDecoder.decode(new byte[]{
                    -95,
                    -21,
                    7,
                    1,
                    -101,
                    -40,
                    -15,
                    32,
                    51,
                    105,
                    33,
                    65,
                    53,
                    -27,
                    75,
                    -27
            }, ""));

            // LOADED is set before onLoaded fires, so a listener that calls showAd inside onLoaded
            // passes the state check there.
            state = AdState.LOADED;
            interactionCallback.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecoder.decode(new byte[]{
                    48,
                    -15,
                    -102,
                    65,
                    -3,
                    103,
                    21,
                    93,
                    -13,
                    -112,
                    78,
                    69,
                    26,
                    -73,
                    -69,
                    -18,
                    -106,
                    -73,
                    116,
                    -95,
                    22,
                    59,
                    88,
                    103,
                    -2
            }, "") + adId + StringDecoder.decode(new byte[]{
                    -57,
                    57,
                    -85,
                    -88,
                    52,
                    -15,
                    36,
                    3,
                    -92,
                    -51,
                    -27,
                    -28,
                    -6,
                    -44,
                    -14,
                    35,
                    61,
                    107
            }, "") + state + StringDecoder.decode(new byte[]{
                    103,
                    -119,
                    118,
                    -13,
                    -26,
                    -28,
                    66,
                    -92,
                    -58,
                    11,
                    25,
                    -18,
                    29,
                    -99,
                    30,
                    -128,
                    64,
                    -15,
                    68,
                    -6,
            }, "") + vivoAdError);

            // String.valueOf makes a null error report as the text "null" rather than throwing.
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(vivoAdError));

            // A failure only changes state while a load or show is in flight; in any other state
            // it is reported and logged but the state and callbacks stay untouched.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                interactionCallback.onLoadFailed(adId);
            }

            // Checked after the LOADING branch, which cannot match here because a LOADING slot has
            // just become LOAD_FAILED, so at most one failure callback fires per call.
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                interactionCallback.onShowFailed(adId);
            }
        }

        /**
         * 广告展示回调
         */
        @Override
        public void onAdShow(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{
                    18,
                    114,
                    46,
                    -22,
                    17,
                    -111,
                    47,
                    -105,
                    86,
                    96,
                    10,
                    73,
                    29,
                    75,
                    97,
                    -114,
                    18,
                    34,
                    31,
                    -1,
                    -22,
                    -17,
                    49,
                    -12,
                    30
            }, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.SHOW);

            // The helper is told about the shown view before the state flips to SHOWN and the
            // listener hears onShown.
            expressHelper.onAdShown(view);
            state = AdState.SHOWN;
            interactionCallback.onShown(adId);
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClick(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{
                    -25,
                    -87,
                    -22,
                    109,
                    -45,
                    49,
                    22,
                    111,
                    -32,
                    74,
                    -31,
                    68,
                    -85,
                    -47,
                    53,
                    6,
                    44,
                    -84,
                    96,
                    -126,
                    -4,
                    14,
                    33,
                    -41,
                    -102
            }, "") + adId);
            // A click changes no state; it is only reported and forwarded.
            AdStateReporter.reportState(adId, AdEvent.CLICK);

            interactionCallback.onClicked(adId);
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onAdClose(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{
                    44,
                    25,
                    69,
                    60,
                    100,
                    -12,
                    2,
                    -15,
                    125,
                    30,
                    59,
                    -51,
                    -32,
                    -115,
                    43,
                    1,
                    46,
                    -51,
                    65,
                    64,
                    -46,
                    12,
                    -27,
                    -35,
                    -82
            }, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLOSE);

            // destroy runs before onClosed, so the listener already sees the slot DESTROYED with
            // its view released when the close callback arrives.
            destroy();
            interactionCallback.onClosed(adId);
        }
    };

    /**
     * 加载
     */
    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{
                66,
                17,
                -18,
                -70,
                111,
                127,
                111,
                -86,
                -28,
                56,
                35,
                -29,
                -71,
                67,
                17,
                105,
                -127,
                25,
                37,
                -96,
                77,
                32,
                -103,
                87
        }, "") + adId);
        // Only an IDLE slot starts a request; any other state, including RESET and DESTROYED, just
        // logs, so calling load right after reset or destroy does nothing.
        if (state == AdState.IDLE) {
            interactionCallback.onLoadStart(adId);
            // LOADING is set before loadAd so that an SDK callback arriving during loadAd finds
            // the state onAdFailed expects and can turn it into LOAD_FAILED.
            state = AdState.LOADING;

            // A new SDK ad object is built per request against whatever activity is current at
            // call time, sharing the one listener field.
            UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd(AppManager.getCurrentActivity(), adParams, adListener);
            nativeExpressAd.loadAd();

            // onLoadRequested fires after loadAd returns, whether or not the result callbacks have
            // already arrived.
            interactionCallback.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.d(StringDecoder.decode(new byte[]{
                22,
                -46,
                63,
                -11,
                -26,
                105,
                -44,
                -29,
                79,
                14,
                74,
                47,
                -11,
                6,
                7,
                -116,
                127,
                54,
                78,
                -34,
                82,
                74,
                -57,
                -81
        }, "") + adId);
        // Showing requires LOADED, which only onAdReady sets, so expressView holds the loaded view
        // when this branch runs.
        if (state == AdState.LOADED) {
            interactionCallback.onShowStart(adId);
            // SHOWING is set before the attach is posted, so an onAdFailed arriving meanwhile is
            // routed to SHOW_FAILED.
            state = AdState.SHOWING;

            // the view is attached on the main thread
            TaskScheduler.postToMain(() -> attachView());

            // Fires right after posting, so it can come before attachView has actually run.
            interactionCallback.onShowRequested(adId);
        }
    }

    private void attachView() {
        // Hands the stored view to the helper; the SDK reports the display later through onAdShow.
        expressHelper.showView(expressView);
    }

    public void reset() {
        LogUtils.d(StringDecoder.decode(new byte[]{
                -71,
                -35,
                -6,
                105,
                125,
                66,
                -19,
                -125,
                -6,
                -119,
                69,
                -59,
                -63,
                -28,
                -79,
                -11,
                73,
                11,
                59,
                -95,
                109,
                -38,
                60,
                -49
        }, "") + adId);
        // Only hides the view through the helper; expressView is kept and not destroyed, which is
        // left to destroy.
        expressHelper.hideView();
        // RESET is not IDLE, so after this call neither load nor showAd will act on the slot.
        state = AdState.RESET;
    }

    @Override
    public void destroy() {
        LogUtils.i(StringDecoder.decode(new byte[]{
                -22,
                123,
                6,
                -73,
                45,
                20,
                37,
                125,
                33,
                82,
                106,
                41
        }, "") + state + StringDecoder.decode(new byte[]{
                73,
                100,
                -40,
                110,
                64,
                -22,
                111,
                56,
                22,
                32,
                0,
                -53,
                -81,
                34,
                85,
                2,
                -92
        }, "") + adId);
        // A second call returns here, so the view is destroyed and the helper cleared at most
        // once, even when onAdClose and an outside caller both call destroy.
        if (state == AdState.DESTROYED) {
            return;
        }

        // reset hides the view and briefly sets RESET; that state is replaced by DESTROYED a few
        // steps below.
        reset();

        // The null check covers a slot that never finished loading, where onAdReady never stored a
        // view.
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }

        // DESTROYED is set before the helper is cleared, so any later destroy call is stopped by
        // the guard above.
        state = AdState.DESTROYED;
        expressHelper.clear();
    }

    @Override
    public String toString() {
        // Joins the ad id, the ad-text flag, the real-view flag and the current state into one
        // line for logging.
        return StringDecoder.decode(new byte[]{
                -98,
                -117,
                -99,
                95,
                -3,
                35,
                59,
                13,
                -19,
                -1,
                -63,
                44,
                -120,
                57,
                -126,
                34,
                -109,
                -72
        }, "") + adId + "" + StringDecoder.decode(new byte[]{
                -73,
                83,
                56,
                103,
                -74,
                -42,
                24,
                11,
                7
        }, "") + hasAdText + StringDecoder.decode(new byte[]{
                -10,
                -54,
                -55,
                89,
                15,
                -127,
                -26,
                59,
                -79,
                49,
                1,
                -104,
                -21,
                -97,
                -110,
                -33,
                -34,
                -1
        }, "") + realView + StringDecoder.decode(new byte[]{
                -38,
                -116,
                -13,
                39,
                80,
                -49,
                -81,
                -76,
                -87,
                -11
        }, "") + state + "";
    }
}
