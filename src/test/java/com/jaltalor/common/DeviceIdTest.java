/*
 * Checks how ConfigManager.start chooses the stored device id: a previously stored id is kept;
 * otherwise the "oaid" value from Settings.Global is used; and when neither exists, a 32-character
 * id without dashes is generated.
 */
package com.jaltalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.jaltalor.ad.AdConstants;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.game.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Before
    public void noServer() {
        // Points the config request at a local port where no backend is started, so these tests
        // run without a server.
        ConfigManager.getAppData().configUrl = "http://127.0.0.1:9/config";
    }

    @Test
    public void theDevicesOaidIsStored() {
        Settings.Global.putString(App.getContext().getContentResolver(), "oaid", "OAID-42");
        ConfigManager.start();
        assertEquals("OAID-42", ConfigManager.getStoredDeviceId());
    }

    @Test
    public void withoutOaidAGuidWithoutDashesIsStored() {
        ConfigManager.start();
        String id = ConfigManager.getStoredDeviceId();
        // 32 characters with no dash: a standard 36-character UUID string with its four dashes
        // removed.
        assertEquals(32, id.length());
        assertFalse(id.contains("-"));
    }

    @Test
    public void aStoredIdIsKept() {
        AppHelper.putString(AdConstants.KEY_DEVICE_ID, "kept-id");
        Settings.Global.putString(App.getContext().getContentResolver(), "oaid", "OAID-42");
        ConfigManager.start();
        // The stored id wins even though an oaid is present.
        assertEquals("kept-id", ConfigManager.getStoredDeviceId());
    }
}
