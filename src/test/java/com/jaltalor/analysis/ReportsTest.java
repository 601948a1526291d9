/*
 * Checks both reporting paths. AdStateReporter posts a JSON body to /report only when k01 is 1.
 * SlsLogUploader, when k02 is 1, fetches a token from /token and sends logs through
 * LogProducerClient, whose sent logs the test reads back. config() builds a ConfigResponse with
 * only those two fields set.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.Backend;
import com.jaltalor.Host;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.ad.adapter.SplashAd;
import com.jaltalor.common.AppHelper;
import com.jaltalor.config.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static ConfigResponse config(int k01, int k02) {
        ConfigResponse response = new ConfigResponse();
        response.data.k01 = k01;
        response.data.k02 = k02;
        return response;
    }

    @Test
    public void adEventsArePostedOnlyWhenK01IsOne() {
        BackendServer backend = Backend.start();
        // The stored device id is what the report is expected to carry as deviceId.
        AppHelper.putString(AdConstants.KEY_DEVICE_ID, "dev-1");
        AdStateReporter.init(config(1, 0));
        new SplashAd("kp-1").load(); // no activity on screen: the load fails
        assertTrue(Host.runUntil(() -> Backend.count(backend, "/report") == 1, 3000));
        // Each log line is "/report " followed by the body, so the prefix is cut off before
        // parsing the JSON.
        JSONObject report = JSONObject.parseObject(backend.log.get(0).substring("/report ".length()));
        assertEquals("dev-1", report.getString("deviceId"));
        // packageName and versionName are the values this test app carries, not values set by the
        // test.
        assertEquals("app.game", report.getString("packageName"));
        assertEquals("kp-1", report.getString("adId"));
        assertEquals(AdEvent.FAILED.eventCode, report.getIntValue("event"));
        assertTrue(report.getString("extra").contains("activity"));
        assertEquals("1.0", report.getString("versionName"));

        // After reinitialising with k01 at 0, a second failed load gets a full second yet leaves
        // the count at 1.
        AdStateReporter.init(config(0, 0));
        new SplashAd("kp-2").load();
        Host.run(1000);
        assertEquals(1, Backend.count(backend, "/report"));
        backend.stop();
    }

    @Test
    public void withK02LogsGoToSlsUnderAFetchedToken() {
        BackendServer backend = Backend.start();
        SlsLogUploader.applyConfig(config(0, 1));
        // applyConfig with k02 at 1 fetches a token without waiting for a report, and exactly one
        // /token request is made.
        assertTrue(Host.runUntil(() -> AppHelper.getCachedToken() != null, 3000));
        assertEquals(1, Backend.count(backend, "/token"));

        SlsLogUploader.report(AdStatus.SPLASH, AnalyticsEvent.SHOW);
        assertTrue(Host.runUntil(() -> LogProducerClient.sentLogs.size() == 1, 3000));
        Log log = LogProducerClient.sentLogs.get(0);
        // Compares a list, so both the key set and its order are fixed: deviceId, packageName,
        // adStatus, event, time.
        assertEquals(java.util.Arrays.asList("deviceId", "packageName", "adStatus", "event", "time"),
                new java.util.ArrayList<>(log.getContent().keySet()));
        // adStatus carries AdStatus.state and event carries AnalyticsEvent.eventName, here
        // "splash" and "show".
        assertEquals("splash", log.getContent().get("adStatus"));
        assertEquals("show", log.getContent().get("event"));
        backend.stop();
    }
}
