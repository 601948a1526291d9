/*
 * A singleton AdPool of NativeExpressAdSlot items. It builds each slot from a tag and counts a
 * slot as ready only once it reports both loaded and usable.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.adapter.NativeExpressAdSlot;

public class ItemPool extends AdPool<NativeExpressAdSlot> {

    private static final String encodedTag=StringDecoder.decode(new byte[]{}, "");

    private static final ItemPool INSTANCE=new ItemPool();

    private ItemPool(){
        super(StringDecoder.decode(new byte[]{}, ""),9, 2, 3, 1);
    }

    public static ItemPool getInstance(){
        return INSTANCE;
    }

    @Override
    protected NativeExpressAdSlot createItem(String tag){
        return new NativeExpressAdSlot(tag);
    }

    @Override
    protected boolean isValid(NativeExpressAdSlot item){
        return true;
    }

    @Override
    protected boolean isReady(NativeExpressAdSlot item){
        return item.isLoaded() && item.isUsable();
    }
}
