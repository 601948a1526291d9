/*
 * Checks that ConfigApplier's offsets are converted from dp to pixels using the screen density set
 * by the qualifiers.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigApplierTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi") // 800x1600 px, density 2
    public void offsetsFollowTheScreenDensity() {
        assertEquals(0, ConfigApplier.FloatingConfig.getOffsetX());      // 0 dp
        // At density 2, each dp value doubles: 140 dp gives 280 px and 100 dp gives 200 px.
        assertEquals(280, ConfigApplier.FloatingConfig.getOffsetY());    // 140 dp
        assertEquals(200, ConfigApplier.SlotConfig.getSlotOffset());     // 100 dp
    }
}
