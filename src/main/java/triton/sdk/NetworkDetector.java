/*
 * Answers TritonApi network status queries using services found through the runtime's
 * ServiceController: a status cache, and a detector whose results arrive as NETWORK_STATUS_EVENT.
 * getNetworkStatus serves the cached status unless it needs detection. In that case it runs
 * detectNetworkStatusSync, which blocks on detectNetworkStatusAsync for up to the timeout and then
 * returns the cache. The async path reports through a one-shot callback that is raced between an
 * event listener and a timer. Each method gives UNKNOWN when Triton is not running.
 */
package triton.sdk;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.service.controller.ServiceController;
import servicekeeper.controller.event.EventListener;
import triton.sdk.api.NetworkStatusCallback;
import triton.sdk.api.TritonApi;
import triton.sdk.internal.TritonGlobals;
import triton.sdk.internal.TritonRuntime;
import triton.sdk.network.cache.NetworkStatusCache;
import triton.sdk.network.status.NetworkStatusDetector;
import triton.sdk.network.status.TritonResult;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

class NetworkDetector implements TritonApi {

    @Override
    public TritonResult getNetworkStatus(int timeoutMillis) {
        TritonResult networkStatusCache = getNetworkStatusCache();
        // A negative timeout reaches detectNetworkStatusSync only when detection is needed, and
        // then throws IllegalArgumentException.
        return networkStatusCache.getStatus().needsDetection() ? detectNetworkStatusSync(timeoutMillis) : networkStatusCache;
    }

    @AnyThread
    public void detectNetworkStatusAsync(@Nullable final NetworkStatusCallback callback, int timeoutMillis) {
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException("TimeoutMillis can not be negative!");
        } else if (!TritonRuntime.isRunning()) {
            TritonGlobals.LOGGER.warn("[TritonApiImpl]detectNetworkStatusAsync, Triton is not running");
            if (callback != null) {
                callback.onResult(TritonResult.UNKNOWN);
            }
        } else {
            // A shared one-shot flag: whichever of the event listener and the timeout task sets it
            // first may deliver, and the other does nothing, so the callback fires at most once.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            final ServiceController serviceController = TritonRuntime.getServiceController();
            NetworkStatusDetector detector = serviceController.getService(TritonGlobals.ServiceKeys.NETWORK_DETECTOR);
            // Without a detector no detection starts, and the callback, if any, gets UNKNOWN at
            // once.
            if (detector == null) {
                if (callback != null) {
                    callback.onResult(TritonResult.UNKNOWN);
                }
                return;
            } else if (callback != null) {
                final Timer timer = new Timer();
                EventListener<TritonResult> statusListener = new EventListener<TritonResult>() {

                    @Override
                    public void onEvent(TritonResult result) {
                        // The winner cancels the timer and unregisters itself before calling back,
                        // so neither the timeout task nor later events reach the callback.
                        if (!atomicBoolean.getAndSet(true)) {
                            timer.cancel();
                            serviceController.removeEventListener(TritonGlobals.ServiceKeys.NETWORK_STATUS_EVENT, this);
                            callback.onResult(result);
                        }
                    }
                };
                serviceController.addEventListener(TritonGlobals.ServiceKeys.NETWORK_STATUS_EVENT, statusListener);
                // Fall back to the cached status if no event arrives in time
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        timer.cancel();
                        // The timeout reports only if it wins the flag and the listener was still
                        // registered. It then delivers the cached status, not a fresh detection
                        // result.
                        if (!atomicBoolean.getAndSet(true) && serviceController.removeEventListener(TritonGlobals.ServiceKeys.NETWORK_STATUS_EVENT, statusListener)) {
                            callback.onResult(NetworkDetector.this.getNetworkStatusCache());
                        }
                    }
                }, (long) timeoutMillis);
            }

            // detect runs after the listener is added, so an event published during detect is not
            // missed.
            detector.detect();
        }
    }


    @NonNull
    @WorkerThread
    public TritonResult detectNetworkStatusSync(int timeoutMillis) {
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException("TimeoutMillis can not be negative!");
        } else if (!TritonRuntime.isRunning()) {
            TritonGlobals.LOGGER.warn("[TritonApiImpl]detectNetworkStatusSync, Triton is not running");
            return TritonResult.UNKNOWN;
        } else {
            // lock and done let the callback thread wake this one. done covers a callback that
            // fires before wait is entered, which would otherwise make the wait run the full
            // timeout.
            final Object lock = new Object();
            final boolean[] done = new boolean[1];
            detectNetworkStatusAsync(new NetworkStatusCallback() {

                @Override
                public void onResult(@NonNull TritonResult result) {
                    try {
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                            if (TritonGlobals.LOGGER.isDebugEnabled()) {
                                TritonGlobals.LOGGER.info("[Triton]detectNetworkStatus, notify success");
                            }
                        }
                    } catch (Throwable throwable) {
                        TritonGlobals.LOGGER.errorWithCause("[Triton]detectNetworkStatus, notify error: ", throwable);
                    }
                }
            }, timeoutMillis);
            try {
                synchronized (lock) {
                    if (!done[0]) {
                        // wait(0) has no time limit, so with timeoutMillis of 0 this thread
                        // depends on the callback to wake it.
                        lock.wait((long) timeoutMillis);
                    }
                }
                if (TritonGlobals.LOGGER.isDebugEnabled()) {
                    TritonGlobals.LOGGER.info("[Triton]detectNetworkStatus, after wait");
                }
            } catch (InterruptedException e) {
                TritonGlobals.LOGGER.errorWithCause("[Triton]detectNetworkStatus, wait error: ", e);
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
            // The result always comes from the cache, whether the callback fired, the wait timed
            // out or it was interrupted. The callback's own result is not returned.
            return getNetworkStatusCache();
        }
    }

    @AnyThread
    @NonNull
    public TritonResult getNetworkStatusCache() {
        if (!TritonRuntime.isRunning()) {
            TritonGlobals.LOGGER.warn("[TritonApiImpl]getNetworkStatusCache, Triton is not running");
            return TritonResult.UNKNOWN;
        }
        NetworkStatusCache statusCache = TritonRuntime.getServiceController().getService(TritonGlobals.ServiceKeys.NETWORK_STATUS_CACHE);
        // A missing cache service also yields UNKNOWN.
        return statusCache != null ? statusCache.getStatus() : TritonResult.UNKNOWN;
    }
}
