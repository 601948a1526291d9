/*
 * A singleton AdPool of RewardVideoAd items. It builds each item from a tag and accepts every item
 * as both valid and ready.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.adapter.RewardVideoAd;

public class TierPool extends AdPool<RewardVideoAd>{

    private static final String encodedTag=StringDecoder.decode(new byte[]{}, "");

    private static final TierPool INSTANCE=new TierPool();

    private TierPool(){
        super(StringDecoder.decode(new byte[]{}, ""),3, 0, 8, 3);
    }

    public static TierPool getInstance(){
        return INSTANCE;
    }

    @Override
    protected RewardVideoAd createItem(String tag){
        return new RewardVideoAd(tag);
    }

    @Override
    protected boolean isValid(RewardVideoAd item){
        return true;
    }

    @Override
    protected boolean isReady(RewardVideoAd item){
        return true;
    }
}
