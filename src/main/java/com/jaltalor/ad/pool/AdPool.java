/*
 * Keeps a pool of preloaded ads of one type, built from hosts that the parent pool hands out in
 * rotation. Callers take an item with take or takeMatching. takeMatching and prefetch then ask for
 * a refill: fillToMin runs on the scheduler, scheduleLoads spaces the needed loads in time, and
 * loadOne creates and loads each ad. items holds loaded ads and pendingCount counts loads
 * scheduled but not yet reported, so items plus pending is the pool's projected size. Subclasses
 * decide how ads are created, accepted and judged ready.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.adapter.AbstractAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.TaskScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AdPool<T extends AbstractAd> extends RotatingPool {
    /**
     * A copy-on-write list, so load callbacks can add to it without taking poolLock while take and
     * takeMatching scan it.
     */
    private final List<T> items = new CopyOnWriteArrayList<>();
    /**
     * Raised once for each scheduled load and lowered in either load callback.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Epoch seconds of the latest load slot handed out by scheduleLoads; starting at zero lets the
     * first load run at once.
     */
    private final AtomicLong lastFillTime = new AtomicLong(0);

    /**
     * Serialises fillToMin so two refills cannot read the same count and both schedule loads for
     * it.
     */
    private final Lock fillLock = new ReentrantLock();
    private final Lock poolLock = new ReentrantLock();

    private final int minSize;
    private final int maxSize;
    private final int batchSize;
    private final int intervalSeconds;

    protected AdPool(String name, int min, int max, int maxBatch, int interval) {
        super(name);
        this.minSize = min;
        this.maxSize = max;
        this.batchSize = maxBatch;
        this.intervalSeconds = interval;
    }

    @Override
    public void setHosts(String[] h) {
        // Switching hosts destroys and drops every pooled ad and zeroes pendingCount, then
        // schedules prefetch with batchSize as the scheduler's second argument.
        super.setHosts(h);
        items.forEach(AbstractAd::destroy);
        items.clear();
        pendingCount.set(0);
        TaskScheduler.schedule(this::prefetch, batchSize);
    }

    public int size() {
        return items.size();
    }

    public void prefetch() {
        scheduleFill();
    }

    public T take() {
        LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size());
        try {
            poolLock.lock();

            // Scans in list order and hands back the first item for which isReady is false.
            for (int i = 0; i < items.size(); i++) {
                if (!isReady(items.get(i))) return items.remove(i);
            }

            // With no such item, the oldest entry is returned only when the pool holds more than
            // maxSize items; otherwise null.
            return items.size() > maxSize ? items.remove(0) : null;
        } finally {
            poolLock.unlock();
        }
    }

    public T takeMatching() {
        LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size());
        try {
            poolLock.lock();
            T t = null;

            // Removes the first ready item in list order, or leaves t null when none is ready; a
            // refill is requested either way.
            for (int i = 0; i < items.size(); i++) {
                if (isReady(items.get(i))) {
                    t = items.remove(i);
                    break;
                }
            }

            scheduleFill();
            return t;
        } finally {
            poolLock.unlock();
        }
    }

    private void scheduleFill() {
        LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + isEmpty());
        if (!isEmpty()) {
            TaskScheduler.execute(this::fillToMin);
        }
    }

    private void fillToMin() {
        fillLock.lock();
        try {
            // Pending loads count toward the minimum so refills don't overshoot: with minSize 3,
            // two loaded and one pending give 3 and nothing is scheduled; one loaded and one
            // pending schedules one load.
            int count = items.size() + pendingCount.get();
            LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + count);
            if (count >= minSize) {
                LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size()
                        + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
                return;
            }
            scheduleLoads(minSize - count);
        } finally {
            fillLock.unlock();
        }
    }

    // Spaces the scheduled loads at least intervalSeconds apart.
    private void scheduleLoads(int count) {
        // Slots are epoch seconds and diff is the delay from now. With intervalSeconds 10,
        // lastFillTime 100, now 95 and count 3, the slots are 110, 120 and 130, so the loads wait
        // 15, 25 and 35 seconds.
        long now = System.currentTimeMillis() / 1000, nextTime;
        int diff;

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                nextTime = lastFillTime.get() + intervalSeconds;
                // Once a full interval has passed since the last slot, the first load runs
                // immediately and now becomes the new slot.
                if (now >= nextTime) {
                    diff = 0;
                    nextTime = now;
                    lastFillTime.set(now);
                } else {
                    diff = (int) (nextTime - now);
                    lastFillTime.set(nextTime);
                }
            } else {
                final long finalNow = now;
                // Each later load takes the slot one interval after the larger of the last slot
                // and now.
                nextTime = lastFillTime.updateAndGet(last -> nextAllowedTime(finalNow, last));
                diff = (int) (nextTime - now);
            }

            LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + nextTime + StringDecoder.decode(new byte[]{}, "") + diff);

            if (diff == 0) {
                TaskScheduler.execute(this::loadIfNeeded);
            } else {
                TaskScheduler.schedule(this::loadIfNeeded, diff);
            }

            // Counted when scheduled rather than when loaded, so a later fillToMin already sees
            // this load as pending.
            pendingCount.incrementAndGet();
        }
    }

    private long nextAllowedTime(long now, long last) {
        return Math.max(last, now) + intervalSeconds;
    }

    private void loadIfNeeded() {
        if (isEmpty()) {
            LogUtils.w(name + StringDecoder.decode(new byte[]{}, ""));
        } else if (pendingCount.get() + items.size() <= minSize) {
            LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + pendingCount.get());
            loadOne();
        }
    }

    private void loadOne() {
        String host = nextHost();
        LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + host);

        T item = createItem(host);
        // Both callbacks lower pendingCount; an ad that loads but fails isValid is destroyed
        // instead of pooled.
        item.setListener(new AbstractAd.AdListener() {
            @Override
            public void onLoaded(String id) {
                LogUtils.i(name + StringDecoder.decode(new byte[]{}, "") + items.size()
                        + StringDecoder.decode(new byte[]{}, "") + item);
                if (isValid(item)) {
                    items.add(item);
                } else {
                    item.destroy();
                }
                pendingCount.decrementAndGet();
            }

            @Override
            public void onLoadFailed(String id) {
                LogUtils.w(name + StringDecoder.decode(new byte[]{}, "") + id
                        + StringDecoder.decode(new byte[]{}, "") + items.size());
                pendingCount.decrementAndGet();
                item.destroy();
            }
        });
        item.load();
    }

    /**
     * isValid filters loaded ads before they enter items; isReady is the test that take and
     * takeMatching scan by.
     */
    protected abstract boolean isValid(T t);

    protected abstract T createItem(String adId);

    protected abstract boolean isReady(T t);
}
