/*
 * Turns a finished HTTP response into calls to the subclass's onSuccess or onError. handleResponse
 * checks the status, asks the subclass's parse for a typed value, and routes the outcome through
 * postSuccess or postError. Both post methods ask getHandler each time: on null they call the
 * abstract callback on the current thread, otherwise they post it to that Handler. Transport
 * failures come in through onFailure and take the same error path, so subclasses implement only
 * parse and the two callbacks.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import android.os.Handler;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.ICallback;

public abstract class AbstractCallback<T> implements ICallback {
    public AbstractCallback() {
    }

    public abstract void onError(HiRequest request, HiResponse.Trace trace, int error, Exception reason);

    /**
     * Subclasses override this to choose the delivery thread; returning null means callbacks run
     * on whatever thread calls handleResponse or onFailure.
     */
    public Handler getHandler() {
        return null;
    }

    public abstract void onSuccess(HiResponse response, T data);

    @Override
    public final void handleResponse(HiResponse hiResponse) throws HttpException {
        // A response that is not successful is never parsed; its own status code and message
        // become the error instead.
        if (hiResponse.isSuccessful()) {
            T data;
            try {
                data = parse(hiResponse);
            } catch (HttpException e) {
                postError(hiResponse.getRequest(), hiResponse.getTrace(), e.getErrorCode(), e);
                return;
            } catch (Exception e) {
                // Any non-HttpException failure from parse is reported with code -1, while
                // HttpException keeps its own code.
                postError(hiResponse.getRequest(), hiResponse.getTrace(), -1, e);
                return;
            }

            // When a handler is set, onSuccess runs later on the handler's thread, so this catch
            // only sees exceptions thrown by an inline onSuccess.
            try {
                if (data != null) {
                    postSuccess(hiResponse, data);
                } else {
                    // A null result from parse is treated as a parse failure and reported with
                    // code 1002 rather than passed to onSuccess.
                    postError(hiResponse.getRequest(), hiResponse.getTrace(), 1002, new HttpException(1002));
                }
            } catch (Exception e) {
                // Failures while delivering the result are only reported as HTTP errors when they are HttpExceptions
                if (e instanceof HttpException) {
                    postError(hiResponse.getRequest(), hiResponse.getTrace(), ((HttpException) e).getErrorCode(), e);
                } else {
                    e.printStackTrace();
                }
            }

        } else {
            postError(hiResponse.getRequest(), hiResponse.getTrace(), hiResponse.getCode(), new HttpException(hiResponse.getCode(), hiResponse.getMessage()));
        }
    }

    @Override
    public final void onFailure(final HiRequest request, final HiResponse.Trace trace, final Exception e) {
        // Failures that happen before any response exists are all reported with the fixed code
        // 1001.
        postError(request, trace, 1001, e);
    }

    private void postError(final HiRequest request, final HiResponse.Trace trace, final int error, final Exception reason) {
        Handler handler = getHandler();
        if (handler == null) {
            onError(request, trace, error, reason);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(request, trace, error, reason);
                }
            });

        }
    }

    private void postSuccess(final HiResponse response, final T data) {
        Handler handler = getHandler();
        if (handler == null) {
            onSuccess(response, data);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response, data);
                }
            });
        }
    }

    /**
     * Package-private, so only the subclasses in this package can supply parsing; it may return
     * null or throw to signal failure.
     */
    abstract T parse(HiResponse response) throws HttpException;
}
