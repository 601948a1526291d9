/*
 * Copies selected values from a parsed ConfigResponse into static holder classes, which other code
 * reads through small predicates such as isActive or isReady. Until update runs, each holder keeps
 * its default, such as 0 counts and Integer.MAX_VALUE intervals. Offsets for a floating entry and
 * for slots are derived through PositionCalculator, which receives DeviceInfo screen sizes.
 */
package com.jaltalor.config;

import android.text.TextUtils;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.DeviceInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 将远程配置的各项参数写入对应的静态开关。
 */
public final class ConfigApplier {

    /**
     * 配置响应分发入口：按字段逐项写入对应的开关。
     * @param configResponse 已解析好的远程配置响应快照。
     */
    public static void update(ConfigResponse configResponse) {
        // configResponse and its data must be non-null. The whole response is logged before any
        // field is applied.
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + configResponse);

        // Only k03 to k10 are applied here; k01, k02, k11 to k13, ds and b01 are not read.
        SlotConfig.slotCount = configResponse.data.k03;
        EnabledFlag.enabledValue = configResponse.data.k04;
        ThresholdConfig.count = configResponse.data.k05;

        UrlConfig.baseUrl = configResponse.data.k06;
        UrlConfig.minInterval = configResponse.data.k07;
        UrlConfig.maxInterval = configResponse.data.k08;

        StatusFlag.value = configResponse.data.k09;
        // A new AtomicInteger replaces the old one instead of being set, so a reference to the
        // previous instance keeps its old value. isReady reads the field on each call.
        ReadyFlag.state = new AtomicInteger(configResponse.data.k10);
    }

    // ==================== Helper Class ====================
    // 按比例或按 dp 计算偏移量
    private static final class PositionCalculator {
        /**
         * With isHalf true, the result is base/divisor (a divisor of 0 gives 0), or base minus
         * that value. Otherwise it is dpOffset converted to pixels, or base minus those pixels,
         * and divisor is ignored. For example, base 1080, isHalf true, divisor 2, addOffset false
         * gives 1080 - 540 = 540.
         */
        public static int calculateOffset(int base, int dpOffset, boolean isHalf, int divisor, boolean addOffset) {
            int result;
            if (isHalf) {
                // 使用三目处理除零保护
                int half = divisor == 0 ? 0 : base / divisor;
                if (addOffset) {
                    result = half;
                } else {
                    result = base - half;
                }
                return result;
            } else {
                int dpPx = AppHelper.dpToPx(App.getContext(), dpOffset);
                if (addOffset) {
                    result = dpPx;
                } else {
                    result = base - dpPx;
                }
                return result;
            }
        }
    }

    // ==================== 悬浮窗 ====================

    /** 悬浮入口的位置参数 */
    public static final class FloatingConfig {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        public static final FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;

        public static int getOffsetX() {
            // isHalf is false and addOffset is true, so screenWidth is not used and the result is
            // the pixel value of 0 dp.
            return PositionCalculator.calculateOffset(DeviceInfo.screenWidth, 0, false, 1, true);
        }

        public static int getOffsetY() {
            // Returns the pixel value of 140 dp; screenHeight plays no part on this path.
            return PositionCalculator.calculateOffset(DeviceInfo.screenHeight, 140, false, 1, true);
        }
    }

    // ==================== 广告位 ====================

    public static final class SlotConfig {
        public static int slotCount = 0;
        public static int maxSlots = 20;

        public static boolean isSlotCountPositive() {
            return slotCount > 0;
        }

        public static int getSlotOffset() {
            // isHalf is false, so divisor 2 has no effect and the result is the pixel value of 100
            // dp.
            return PositionCalculator.calculateOffset(DeviceInfo.screenHeight, 100, false, 2, true);
        }
    }

    // ==================== Switch / Flag ====================

    public static final class StatusFlag {
        public static int value = 0;

        public static boolean isActive() {
            // Only exactly 1 counts as active, whereas EnabledFlag treats any non-zero value as
            // enabled.
            return value == 1;
        }
    }

    public static final class ReadyFlag {
        public static AtomicInteger state = new AtomicInteger(0);

        public static boolean isReady() {
            return state.get() == 1;
        }
    }

    public static final class EnabledFlag {
        public static int enabledValue = 0;

        public static boolean isEnabled() {
            return enabledValue != 0;
        }
    }

    // ==================== 字符串与区间参数 ====================

    public static final class UrlConfig {
        /**
         * Both bounds stay at Integer.MAX_VALUE until update writes k07 and k08.
         */
        public static int minInterval = Integer.MAX_VALUE;
        public static int maxInterval = Integer.MAX_VALUE;
        public static String baseUrl = "";

        public static boolean hasBaseUrl() {
            return !TextUtils.isEmpty(baseUrl);
        }
    }

    // ==================== 广告可用性 ====================

    public static final class AdAvailability {
        public static boolean isAdAvailable() {
            // Depends only on the stored privacy agreement flag, not on any value applied by
            // update.
            return AppHelper.getFlag(AdConstants.PRIVACY_AGREED_KEY);
        }
    }

    public static final class ThresholdConfig {
        public static int count = 0;
        public static int maxCount = 15;

        public static boolean isCountPositive() {
            return count > 0;
        }
    }

    // ==================== 缓存值 ====================

    public static String cachedValue = null;
}
