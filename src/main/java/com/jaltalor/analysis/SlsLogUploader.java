package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.Qo0oOO0_2;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.TaskScheduler;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsLogUploader {

    private static final String endpoint = StringDecoder.decode(new byte[]{}, "");
    private static final String project = StringDecoder.decode(new byte[]{}, "");
    private static final String logStore = StringDecoder.decode(new byte[]{}, "");

    private static LogProducerClient producerClient;
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);
    private static volatile boolean tokenRequesting = false;
    private static volatile boolean tokenSet = false;
    private static volatile boolean enabled = false;
    private static volatile ApiResponse tokenResponse = new ApiResponse();

    public static void applyConfig(ConfigResponse config) {
        enabled = config.data.k02 == 1;
        if (enabled) {
            loadCachedToken();
            ensureClient();
            refreshToken();
        }
    }

    /**
     * 异步上报一条事件日志到阿里云 SLS。
     */
    public static void report(AdStatus adStatus, AnalyticsEvent event) {
        if (!enabled) {
            return;
        }
        TaskScheduler.execute(() -> reportLog(adStatus, event));
    }

    private static void reportLog(AdStatus adStatus, AnalyticsEvent event) {
        refreshAndAddLog(adStatus, event);
    }

    private static void refreshAndAddLog(AdStatus adStatus, AnalyticsEvent event) {
        refreshToken();
        addLog(adStatus, event);
    }

    private static boolean isTokenExpired() {
        return System.currentTimeMillis() > tokenResponse.token.expiration * 1000L;
    }

    private static void refreshToken() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + isTokenExpired());
        if (isTokenExpired()) {
            tokenSet = false;
            fetchToken();
        } else {
            applyToken();
        }
    }

    private static void applyToken() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, ""));

        ensureClient();

        if (!tokenSet) {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + tokenSet);
            LogProducerConfig config = configRef.get();
            if (config != null) {
                StsToken token = tokenResponse.token;
                config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
                tokenSet = true;
            }
        }
    }

    private static void ensureClient() {
        if (producerClient != null && configRef.get() != null) {
            return;
        }

        try {
            tokenSet = false;

            LogProducerConfig config = createConfig();

            LogProducerCallback callback = (resultCode, requestId, errorMessage, logCount, latencyMs) ->
                    onLogResult(resultCode, requestId, errorMessage, logCount, latencyMs);

            producerClient = new LogProducerClient(config, callback);

            configRef.clear();
            configRef = new WeakReference<>(config);

        } catch (Exception e) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void onLogResult(int resultCode, String requestId, String errorMessage, int logCount, int latencyMs) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + resultCode
                + StringDecoder.decode(new byte[]{}, "") + requestId
                + StringDecoder.decode(new byte[]{}, "") + errorMessage);
    }

    private static LogProducerConfig createConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), endpoint, project, logStore);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        StsToken token = tokenResponse.token;
        config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
        return config;
    }

    private static void addLog(AdStatus adStatus, AnalyticsEvent event) {
        Log log = new Log();
        log.putContent(StringDecoder.decode(new byte[]{}, ""), ConfigManager.getStoredDeviceId());
        log.putContent(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName());
        log.putContent(StringDecoder.decode(new byte[]{}, ""), adStatus.state);
        log.putContent(StringDecoder.decode(new byte[]{}, ""), event.eventName);
        log.putContent(StringDecoder.decode(new byte[]{}, ""), currentTimeSeconds());
        producerClient.addLog(log);
    }

    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 发送请求从服务器生成 Token
     */
    private static void fetchToken() {
        TaskScheduler.execute(SlsLogUploader::requestToken);
    }

    /**
     * 发送请求从服务器生成 Token
     */
    private static void requestToken() {
        if (tokenRequesting) {
            return;
        }
        tokenRequesting = true;
        Qo0oOO0_2 json = new Qo0oOO0_2();
        json.oQoOQOo(StringDecoder.decode(new byte[]{}, ""), AppHelper.getPackageName());

        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + json.oQoOQOo());

        try {
            String reqData = Rc4Cipher.encryptToBase64(json.oQoOQOo(), Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            com.o00QO0O.oQoOQOo.oQoOQOo.oQoOQOo_2.o00QO0O()
                    .oQoOQOo(ConfigManager.getAppData().slsTokenUrl)
                    .o00QO0O(reqData)
                    .oQoOQOo(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .oQoOQOo().o00QO0O(new com.o00QO0O.oQoOQOo.oQoOQOo.o00QO0O.o00QO0O_2() {
                        @Override
                        public void oQoOQOo(Call call, Response response, Exception e, int id) {
                            tokenRequesting = false;
                            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void oQoOQOo(String response, int id) {
                            TaskScheduler.execute(() -> handleTokenResponse(response));
                        }
                    });
        } catch (Exception e) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void handleTokenResponse(String response) {
        try {
            String json = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, StringDecoder.decode(new byte[]{}, ""));

            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            ApiResponse result = AppHelper.fromJson2(json, ApiResponse.class);
            if (result.code == 200) {
                cacheToken(result);
                tokenResponse = result;
                applyToken();
                tokenRequesting = false;
            }

        } catch (Exception e) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            tokenRequesting = false;
        }

    }

    private static void loadCachedToken() {
        tokenSet = false;
        String json = AppHelper.readFallbackFile();
        LogUtils.warn(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(json)) {
            ApiResponse cachedToken = AppHelper.fromJson2(json, ApiResponse.class);
            if (cachedToken != null) {
                tokenResponse = cachedToken;
            }
        }
    }

    private static void cacheToken(ApiResponse token) {
        String json = Qo0oOO0_2.oQoOQOo(token);
        AppHelper.saveFallbackFile(json);
    }

}
