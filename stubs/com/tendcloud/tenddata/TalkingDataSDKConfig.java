// Stand-in for the TalkingData analytics SDK (not served by any registry): which device data collection is enabled.
package com.tendcloud.tenddata;

/**
 * In this stub the flags are only stored and printed by toString, and nothing reads them, unlike
 * the TalkingData SDK, which applies them when it collects device data.
 */
public class TalkingDataSDKConfig {
    private boolean imeiAndMeidEnabled = true;
    private boolean macEnabled = true;
    private boolean appListEnabled = true;
    private boolean locationEnabled = true;
    private boolean wifiEnabled = true;
    private boolean vaidEnabled = true;
    private boolean udidEnabled = true;

    public TalkingDataSDKConfig() {
    }

    public TalkingDataSDKConfig setIMEIAndMEIDEnabled(boolean enabled) {
        this.imeiAndMeidEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setMACEnabled(boolean enabled) {
        this.macEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setAppListEnabled(boolean enabled) {
        this.appListEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setLocationEnabled(boolean enabled) {
        this.locationEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setWifiEnabled(boolean enabled) {
        this.wifiEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setVAIDEnabled(boolean enabled) {
        this.vaidEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setUDIDEnabled(boolean enabled) {
        this.udidEnabled = enabled;
        return this;
    }

    @Override
    public String toString() {
        return "TalkingDataSDKConfig{imeiAndMeid=" + imeiAndMeidEnabled + ", mac=" + macEnabled
                + ", appList=" + appListEnabled + ", location=" + locationEnabled + ", wifi=" + wifiEnabled
                + ", vaid=" + vaidEnabled + ", udid=" + udidEnabled + "}";
    }
}
