/*
 * Wraps a UrlRequest so the agent can observe it. For a CronetUrlRequest, the private constructor
 * uses reflection to swap two private fields. The request's callback is replaced with a
 * DefaultCronetChromiumCallback wrapping the original. Its finished listener is replaced with a
 * MamRequestFinishedInfoListener that hands finished info to injectRequestMetrics. Every
 * UrlRequest method delegates to the wrapped request, and start first binds a tracer record
 * through the callback so the finished listener can later find it. A hooking failure is logged and
 * leaves a plain delegating wrapper.
 */
package com.netease.mam.agent.http.cronet;

import androidx.annotation.NonNull;

import com.netease.mam.agent.util.Logger;

import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlRequest;
import org.chromium.net.impl.CronetUrlRequest;
import org.chromium.net.impl.h_2;
import org.chromium.net.impl.j_2;

@SuppressWarnings("unchecked")
public class MamCronetRequest extends UrlRequest {
    private static final String TAG = "["+ MamCronetRequest.class.getSimpleName() + "]";
    /**
     * The delegate for every call. It is also the key passed to both onStartCall and
     * injectRequestMetrics, which lets the record bound at start be found when the request
     * finishes.
     */
    @NonNull
    private UrlRequest urlRequest;
    /**
     * Stays null when the request is not a CronetUrlRequest, when the callback hook fails, or when
     * the existing callback is already a DefaultCronetChromiumCallback. start checks for null. In
     * the finished-listener path, a null value raises an exception that is caught and logged.
     */
    private DefaultCronetChromiumCallback cronetCallback;
    /**
     * A single-thread executor shared by all wrappers. It is used only when the request's own
     * executor cannot be read.
     */
    private static final LazyValue<Executor> DEFAULT_EXECUTOR = new LazyValue<>(new ResultSupplier<Executor>() {
        @Override
        public Executor call() {
            return Executors.newSingleThreadExecutor();
        }
    });

    /**
     * Looks up the private field j, whose value is cast to UrlRequest.Callback. A failed lookup
     * logs and returns null, and hookCronetRequest catches the resulting exception.
     */
    private static final LazyValue<Field> FIELD_CALLBACK = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field field = CronetUrlRequest.class.getDeclaredField("j");
                field.setAccessible(true);
                return field;
            } catch (Throwable throwable) {
                Logger.logWithDetail(TAG + "inject callback error: ", throwable.getMessage());
            }
            return null;
        }
    });

    /**
     * Looks up the private field h, whose value is cast to Executor.
     */
    private static final LazyValue<Field> FIELD_EXECUTOR = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field field = CronetUrlRequest.class.getDeclaredField("h");
                field.setAccessible(true);
                return field;
            } catch (Throwable throwable) {
                Logger.logWithDetail(TAG + "inject callback error: ", throwable.getMessage());
            }
            return null;
        }
    });

    private static final LazyValue<Field> FIELD_REQUEST_CONTEXT = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field field = CronetUrlRequest.class.getDeclaredField("g");
                field.setAccessible(true);
                return field;
            } catch (Throwable throwable) {
                Logger.logWithDetail(TAG + "inject requestContext error: ", throwable.getMessage());
            }
            return null;
        }
    });

    /**
     * Looks up the private field E, whose value is cast to RequestFinishedInfo.Listener.
     */
    private static final LazyValue<Field> FIELD_REQUEST_FINISHED_LISTENER = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field field = CronetUrlRequest.class.getDeclaredField("E");
                field.setAccessible(true);
                return field;
            } catch (Throwable throwable) {
                Logger.logWithDetail(TAG + "inject requestContext error: ", throwable.getMessage());
            }
            return null;
        }
    });
    
    private static final String FIELD_NAME_CALLBACK = "mCallback";
    private static final String FIELD_NAME_EXECUTOR = "mExecutor";
    private static final String FIELD_NAME_REQUEST_CONTEXT = "mRequestContext";
    private static final String FIELD_NAME_REQUEST_FINISHED_LISTENER = "mRequestFinishedListener";

    /**
     * Anything thrown while hooking is logged, so construction always succeeds and the wrapper
     * still delegates.
     */
    private MamCronetRequest(@NonNull UrlRequest urlRequest){
        this.urlRequest = urlRequest;
        try {
            hookCronetRequest();
        } catch (Throwable throwable) {
            Logger.logWithDetail(TAG + "hookCronetRequest error: ", throwable.getMessage());
        }
    }

    /**
     * Returns an already wrapped request unchanged, so hooks are not stacked and start does not
     * bind twice.
     */
    public static UrlRequest of(@NonNull UrlRequest delegate){
        if(delegate instanceof MamCronetRequest){
            return delegate;
        }
        return new MamCronetRequest(delegate);
    }

    /**
     * The callback is hooked first so that cronetCallback exists before the finished listener that
     * uses it is installed. The listener's executor is the request's own executor, falling back to
     * DEFAULT_EXECUTOR, unless an existing listener supplies its own.
     */
    private void hookCronetRequest() {
        if(!(urlRequest instanceof CronetUrlRequest)){
            Logger.debug(TAG + "urlRequest is not CronetUrlRequest!");
            return;
        }
        // hook callback
        try{
            Field callbackField = FIELD_CALLBACK.get();
            UrlRequest.Callback callback = (UrlRequest.Callback)callbackField.get(urlRequest);
            // A callback that is already a DefaultCronetChromiumCallback is left in place, so it
            // is not wrapped twice.
            if(!(callback instanceof DefaultCronetChromiumCallback)){
                cronetCallback = new DefaultCronetChromiumCallback(callback);
                // The new callback is wrapped in j_2 before being written back into the field.
                j_2 chromiumCallback = new j_2(cronetCallback);
                callbackField.set(urlRequest, chromiumCallback);
            }
        } catch (Throwable throwable) {
            Logger.logWithDetail(TAG + "inject callback error: " , throwable.getMessage());
        }
        Executor executor = null;
        try {
            executor = (Executor)FIELD_EXECUTOR.get().get(urlRequest);
        } catch (Throwable throwable){
            Logger.logWithDetail(TAG + "executor error: ", throwable.getMessage());
        }
        if(executor == null){
            executor = DEFAULT_EXECUTOR.get();
        }
        try {
            Field requestFinishField = FIELD_REQUEST_FINISHED_LISTENER.get();
            // hook requestFinishedListener
            RequestFinishedInfo.Listener finishedListener = (RequestFinishedInfo.Listener)requestFinishField.get(urlRequest);
            if(!(finishedListener instanceof MamRequestFinishedInfoListener)){
                // Taking the existing listener's executor makes the replacement run on the same
                // executor as the listener it wraps.
                if(finishedListener != null){
                    executor = finishedListener.getExecutor();
                }
                MamRequestFinishedInfoListener mamFinishedListener = new MamRequestFinishedInfoListener(executor, finishedListener, new IMamRequestFinishedListener() {
                    @Override
                    public void onRequestFinished(RequestFinishedInfo info) {
                        // Null info is ignored, so injectRequestMetrics is never called with it.
                        if (info == null) {
                            return;
                        }
                        try {
                            cronetCallback.injectRequestMetrics(urlRequest, info);
                        } catch (Throwable throwable) {
                            Logger.logWithDetail(TAG + "requestFinishedInfoListener.onRequestFinished error: ", throwable.getMessage());
                        }

                    }
                });
                // The replacement listener is wrapped in h_2 before being stored in the field.
                h_2 chromiumFinishedListener = new h_2(mamFinishedListener);
                requestFinishField.set(urlRequest, chromiumFinishedListener);
            }
        } catch (Throwable throwable) {
            Logger.logWithDetail(TAG + "inject callback error: " , throwable.getMessage());
        }

    }


    /**
     * cancel, followRedirect, getStatus, isDone and read pass straight through to the delegate;
     * only start adds behaviour.
     */
    @Override
    public void cancel() {
        urlRequest.cancel();
    }

    @Override
    public void followRedirect() {
        urlRequest.followRedirect();
    }

    @Override
    public void getStatus(UrlRequest.StatusListener listener) {
        urlRequest.getStatus(listener);
    }

    @Override
    public boolean isDone() {
        return urlRequest.isDone();
    }

    @Override
    public void read(ByteBuffer dest) {
        urlRequest.read(dest);
    }

    /**
     * The record is bound before the delegate starts. Binding after start could let a fast request
     * finish and call injectRequestMetrics before any record exists.
     */
    @Override
    public void start() {
        if(cronetCallback != null){
            cronetCallback.onStartCall(urlRequest);
        }
        urlRequest.start();
    }



}
