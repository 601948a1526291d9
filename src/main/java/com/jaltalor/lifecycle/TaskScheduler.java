/*
 * Provides a process-wide background pool and a main-thread handler behind static methods, built
 * on first getInstance call. Pool threads are daemon threads with a logging uncaught-exception
 * handler, and core threads exit after 60 idle seconds. Rejected tasks run on the calling thread
 * until shutdown, after which they are dropped.
 */
package com.jaltalor.lifecycle;

import android.os.Looper;
import android.util.Log;

import com.StringDecoder;
import com.jaltalor.common.HandlerTaskRunner;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    private final HandlerTaskRunner mainHandler;
    private final ScheduledExecutorService executor;

    private TaskScheduler() {
        mainHandler = new HandlerTaskRunner(Looper.getMainLooper());
        // Core size is processors plus one; for example, 8 processors give 9 core threads.
        executor = createExecutor(Runtime.getRuntime().availableProcessors() + 1);
    }

    private static ScheduledThreadPoolExecutor createExecutor(int core) {
        AtomicInteger counter = new AtomicInteger(0);
        ThreadFactory factory = r -> newThread(counter, r);

        ThreadPoolExecutor.CallerRunsPolicy policy = new ThreadPoolExecutor.CallerRunsPolicy();

        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(core, factory, policy);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Lets even core threads end after 60 idle seconds, so an idle process keeps no pool
        // threads.
        executor.allowCoreThreadTimeOut(true);
        executor.setMaximumPoolSize(core * 2);
        return executor;
    }

    private static Thread newThread(AtomicInteger counter, Runnable r) {
        Thread thread = new Thread(r, StringDecoder.decode(new byte[]{}, "") + counter.incrementAndGet());
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler((t, e) -> handleUncaughtException(t, e));
        return thread;
    }

    private static void handleUncaughtException(Thread t, Throwable e) {
        // Logs the throwable with its stack trace instead of passing it to the default handler.
        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
    }

    private static final class InstanceHolder {
        private static final TaskScheduler instance = new TaskScheduler();
    }

    public static TaskScheduler getInstance() {
        return InstanceHolder.instance;
    }


    public static void execute(Runnable command) {
        getInstance().executor.execute(command);
    }

    /**
     * The delay is in whole seconds and uses the background pool, not the main thread.
     */
    public static void schedule(Runnable command, int delaySeconds) {
        getInstance().executor.schedule(command, delaySeconds, TimeUnit.SECONDS);
    }


    public static void postToMain(Runnable command) {
        getInstance().mainHandler.post(command);
    }

    public static void postToMainDelayed(Runnable command, int delaySeconds) {
        // Multiplies with a long so large second counts do not overflow int: 3 becomes 3000 ms.
        getInstance().mainHandler.postDelayed(command, delaySeconds * 1000L);
    }

    public static void postToMainDelayedMillis(Runnable command, long delayMillis) {
        getInstance().mainHandler.postDelayed(command, delayMillis);
    }

    public static void shutdown() {
        // Queued tasks still run, but the final singleton cannot be restarted, so later execute
        // calls are dropped.
        getInstance().executor.shutdown();
    }
}
