package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.Qo0oOO0_2;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.lifecycle.TaskScheduler;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdStateReporter {

    private static boolean enabled = false;
    private static String reportUrl = "";

    public static void init(ConfigResponse response) {
        enabled = response.data.k01 == 1;
        reportUrl = ConfigManager.getAppData().adStateReportUrl;
    }

    public static void reportState(String adName, AdEvent event) {
        reportStateWithExtra(adName, event, "");
    }

    public static void reportStateWithExtra(String adName, AdEvent event, String extra) {
        if (!enabled) {
            return;
        }
        TaskScheduler.execute(() -> reportStateAsync(adName, event, extra));
    }

    private static void reportStateAsync(String adName, AdEvent event, String extra) {
        postState(adName, event, extra);
    }

    private static void postState(String adName, AdEvent event, String extra) {
        Qo0oOO0_2 json = new Qo0oOO0_2();
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), ConfigManager.getStoredDeviceId());
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName());
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), adName);
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), event.eventCode);
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), extra);
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AppHelper.getVersionName());

        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + json.oQoOQOo());

        try {
            String reqData = Rc4Cipher.encryptToBase64(json.oQoOQOo(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            com.o00QO0O.oQoOQOo.oQoOQOo.oQoOQOo_2.o00QO0O()
                    .oQoOQOo(reportUrl)
                    .o00QO0O(reqData)
                    .oQoOQOo(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .oQoOQOo().o00QO0O(new com.o00QO0O.oQoOQOo.oQoOQOo.o00QO0O.o00QO0O_2() {
                        @Override
                        public void oQoOQOo(Call call, Response response, Exception e, int id) {
                            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void oQoOQOo(String response, int id) {
                            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + response);
                        }
                    });
        } catch (Exception e) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

}
