/*
 * Recovers the address URL an OkHttp3 call connects to by reflection. It walks from the call's
 * private retryAndFollowUpInterceptor field to that interceptor's StreamAllocation and then to its
 * Address. getRealHttpUrl logs and hands the call to getHttpUrlFromCall, which returns null at the
 * first null link. A class or field that cannot be found surfaces as one of the declared checked
 * exceptions.
 */
package com.netease.mam.agent.tracer.realhttpurl;

import com.netease.mam.agent.util.Logger;

import java.lang.reflect.Field;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

public class OkHttp3V340RealHttpUrl implements IRealHttpUrl {

    private static final String REAL_CALL_CLAZZ = "okhttp3.RealCall";

    private static final String RETRY_FIELD = "retryAndFollowUpInterceptor";

    @Override
    public HttpUrl getRealHttpUrl(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Logger.debug("Try to get real HttpUrl from OkHttp3V340RealHttpUrl");
        return getHttpUrlFromCall(call);
    }

    private RetryAndFollowUpInterceptor getRetryAndFollowUpInterceptor(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }

        // The field is looked up on okhttp3.RealCall by name, so the Call passed in must be an
        // instance of that class or field.get throws IllegalArgumentException.
        Class<?> realCallClazz = Class.forName(REAL_CALL_CLAZZ);
        Field field = realCallClazz.getDeclaredField(RETRY_FIELD);
        field.setAccessible(true);
        return (RetryAndFollowUpInterceptor) field.get(call);
    }

    private HttpUrl getHttpUrlFromCall(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }

        RetryAndFollowUpInterceptor retryAndFollowUpInterceptor = getRetryAndFollowUpInterceptor(call);
        if (retryAndFollowUpInterceptor == null) {
            return null;
        }

        // Every link in the chain is null-checked, so a missing piece yields null instead of a
        // NullPointerException.
        StreamAllocation streamAllocation = retryAndFollowUpInterceptor.streamAllocation();
        if (streamAllocation == null) {
            return null;
        }

        Address address = streamAllocation.address;

        return address != null ? address.url() : null;
    }
}
