// Stand-in for the TalkingData analytics SDK (not served by any registry): records the
// configuration and init arguments it is given (nothing is sent anywhere).
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataSDK {
    public static volatile TalkingDataSDKConfig config;
    public static volatile String appId;
    public static volatile String channel;

    private TalkingDataSDK() {
    }

    public static void setConfig(TalkingDataSDKConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void initSDK(Context context, String appIdValue, String channelValue, String custom) {
        appId = appIdValue;
        channel = channelValue;
    }
}
