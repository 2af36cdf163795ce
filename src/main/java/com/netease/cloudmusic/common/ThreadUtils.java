/*
 * Shared background executor plus a main-thread Handler, so callers can run work off the main
 * thread and post results back. The submit variants wrap tasks in Futures. The invokeAll variants
 * run a batch and block until every task finishes or, in the timeout form, until the timeout
 * passes.
 */
package com.netease.cloudmusic.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * A SynchronousQueue stores no elements, so a task can only be handed straight to a taker and
     * never waits in this queue.
     */
    public static final ExecutorService executor = new MonitoredThreadPool(4, 2000, 60L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<>());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Bound to the main looper, so runnables posted through it run on the main thread, delayed
     * ones after their delay.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * @param runnable submit的runnable不包含返回值
     * @return future.get()不会返回任何信息
     */
    @Deprecated
    @CheckResult(suggest = "调用submitTask方法时，产生的异常并不会主动抛出，请勿忽略返回的Future")
    public static Future submitRunnable(Runnable runnable) {
        // An exception thrown by the runnable is captured in the Future and only surfaces through
        // get(), which returns null on success.
        return executor.submit(runnable);
    }

    /**
     * @param callable submit的callable包含返回值，可通过future.get()获取返回的信息
     * @param <T> 返回值类型
     * @return future.get()将会阻塞直到task执行结束，并返回该task执行的结果
     */
    @CheckResult(suggest = "调用submitTask方法时，产生的异常并不会主动抛出，请勿忽略返回的Future")
    public static <T> Future<T> submitCallable(Callable<T> callable) {
        return executor.submit(callable);
    }

    /**
     * @param callables 包含返回值的task集合
     * @param <T> 返回值类型
     * @return 返回的List中下标与传入的callables集合一一对应，future.get()依此获取每个task的运行结果
     * @throws InterruptedException interrupted while waiting
     */
    public static <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> callables)
            throws InterruptedException {
        return executor.invokeAll(callables);
    }

    /**
     * @param callables 包含返回值的task集合
     * @param timeout 超时值
     * @param <T> 返回值类型
     * @return 返回的List中下标与传入的callables集合一一对应，future.get()依此获取每个task的运行结果
     * @throws InterruptedException interrupted while waiting
     */
    public static <T> List<Future<T>> invokeAllWithTimeout(Collection<? extends Callable<T>> callables,
                                                           long timeout) throws InterruptedException {
        // The timeout is in milliseconds. Tasks not done when it passes are cancelled, and their
        // futures still appear in the list.
        return executor.invokeAll(callables, timeout, TimeUnit.MILLISECONDS);
    }
}
