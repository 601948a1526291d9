/*
 * Cycles round-robin through a list of host strings. setHosts logs and stores the list, then sets
 * the starting position from the clock, and nextHost returns hosts in order, wrapping back to the
 * first.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringArrays;

/**
 *
 * 基础池。
 * 对其负责的对象进行管理。
 */
public class RotatingPool {
    private String[] hosts=new String[0];
    public final String name;
    private int nextIndex=0;

    protected RotatingPool(String poolName) {
        this.name=poolName;
    }

    /**
     * The pool must not be null, because randomizeIndex reads its length. The array reference is
     * kept as it is, not copied.
     */
    protected void setHosts(String[] pool) {
        LogUtils.i(
        name+
            StringDecoder.decode(new byte[]{}, "")+
            StringArrays.joinStrings(pool)
        );
        this.hosts=pool;
        randomizeIndex();
    }

    // Start the rotation at a time-based offset.
    private void randomizeIndex() {
        if(hosts.length!=0) {
            // For example, with 3 hosts and a time of 1000 ms, 1000 % 3 = 1, so the rotation
            // starts at index 1.
            nextIndex = (int) (System.currentTimeMillis() % hosts.length);
        }
    }

    public int size() {
        return hosts.length;
    }

    protected boolean isEmpty() {
        return hosts.length==0;
    }

    /**
     * The method returns the current index and then moves forward with wraparound. With 3 hosts
     * and a start of 1, successive calls return 1, 2, 0, 1.
     */
    protected int advanceIndex() {
        if(hosts.length==0) {
            return 0;
        } else {
            int index=nextIndex;
            nextIndex=nextIndex+1;
            nextIndex=nextIndex%hosts.length;
            return index;
        }
    }

    private String getHost(int i) {
        return hosts[i];
    }

    protected String nextHost() {
        return hosts.length==0? null : getHost(advanceIndex());
    }
}
