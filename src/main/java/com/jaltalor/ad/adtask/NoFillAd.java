/*
 * Load task for the no-fill status; loading completes at once and there is nothing to release.
 */
package com.jaltalor.ad.adtask;

import com.jaltalor.ad.AdStatus;

public class NoFillAd extends AdLoadTask {

    public NoFillAd() {
        super(AdStatus.NO_FILL, -1, false);
    }

    @Override
    public void doLoad() {
        requestListener.onComplete(this);
    }

    @Override
    public void release() {

    }
}
