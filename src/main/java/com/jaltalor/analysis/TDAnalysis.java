/*
 * Analysis provider loaded by AnalysisLoader through SPI. It sets up TalkingData to skip
 * IMEI/MEID, MAC, app list, location, VAID and UDID collection and to keep Wi-Fi collection. It
 * then starts the SDK with the app id from ConfigManager.
 */
package com.jaltalor.analysis;

import android.content.Context;

import com.StringDecoder;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tendcloud.tenddata.TalkingDataSDKConfig;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.ConfigManager;

/**
 * TalkingData 数据分析实现。
 * <p>
 * 通过 {@link java.util.ServiceLoader} SPI 框架加载。
 */
public final class TDAnalysis implements Analysis {
    @Override
    public void init(Context context) {
        TalkingDataSDKConfig config = new TalkingDataSDKConfig();
        config.setIMEIAndMEIDEnabled(false)
                .setMACEnabled(false)
                .setAppListEnabled(false)
                .setLocationEnabled(false)
                .setWifiEnabled(true) // 是否收集WIFI信息,true表示收集，false表示不收集
                .setVAIDEnabled(false)
                .setUDIDEnabled(false);
        // Set before initSDK, so the SDK starts with these collection options.
        TalkingDataSDK.setConfig(config);
        // The app id comes from the server-provided app data, so ConfigManager must be loaded
        // first.
        TalkingDataSDK.initSDK(context, ConfigManager.getAppData().tdAppId, StringDecoder.decode(new byte[]{}, ""), "");
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
    }
}
