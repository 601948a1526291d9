/*
 * Load task for the none status; load and release do nothing, so its listener is never called.
 */
package com.jaltalor.ad.adtask;

import com.jaltalor.ad.AdStatus;

public class NullAd extends AdLoadTask {

    public NullAd() {
        super(AdStatus.NONE, -1, false);
    }

    @Override
    public void release() {
    }

    @Override
    public void doLoad() {
    }
}
