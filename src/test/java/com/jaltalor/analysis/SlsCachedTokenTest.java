/*
 * Checks that a cached token still within its expiration lets SlsLogUploader send a log without
 * asking /token, and that setting k02 to 0 stops further logs. The token is saved before the
 * backend starts and before applyConfig, so it is already cached when logging is turned on.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.Backend;
import com.jaltalor.Host;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.common.AppHelper;
import com.jaltalor.config.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SlsCachedTokenTest {

    @Test
    public void aValidCachedTokenIsUsedWithoutARequestAndK02OffLogsNothing() {
        // expiration is in epoch seconds: milliseconds divided by 1000, plus 3600, puts it one
        // hour ahead.
        long expiration = System.currentTimeMillis() / 1000 + 3600;
        AppHelper.saveCachedToken("{\"code\":200,\"token\":{\"accessKeyId\":\"id\",\"accessKeySecret\":\"secret\","
                + "\"securityToken\":\"token\",\"expiration\":" + expiration + "}}");
        BackendServer backend = Backend.start();
        ConfigResponse response = new ConfigResponse();
        response.data.k02 = 1;
        SlsLogUploader.applyConfig(response);
        SlsLogUploader.report(AdStatus.REWARD, AnalyticsEvent.CLOSED);
        assertTrue(Host.runUntil(() -> LogProducerClient.sentLogs.size() == 1, 3000));
        // Zero /token requests shows that the cached token was used.
        assertEquals(0, Backend.count(backend, "/token"));

        // The same response object is changed and applied again; after 500 ms the sent count is
        // still 1.
        response.data.k02 = 0;
        SlsLogUploader.applyConfig(response);
        SlsLogUploader.report(AdStatus.REWARD, AnalyticsEvent.CLOSED);
        Host.run(500);
        assertEquals(1, LogProducerClient.sentLogs.size());
        backend.stop();
    }
}
