/*
 * Recovers an OkHttp call's Address URL by reflection along a two-step path:
 * RealCall.exchangeFinder, then ExchangeFinder.address. Here RealCall is looked up in
 * okhttp3.internal.connection and holds the exchange finder directly, with no transmitter in
 * between. getRealHttpUrl logs and delegates to getHttpUrlFromOkHttp4Call, which returns null when
 * the call, the finder or the address is null. It throws the declared checked exceptions when a
 * class or field is missing.
 */
package com.netease.mam.agent.tracer.realhttpurl;

import com.netease.mam.agent.util.Logger;

import java.lang.reflect.Field;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.HttpUrl;

public class OkHttp3V440RealHttpUrl implements IRealHttpUrl{

    private static final String OKHTTP3_V440_REAL_CALL_CLAZZ = "okhttp3.internal.connection.RealCall";

    private static final String OKHTTP3_V440_EXCHANGE_FINDER_CLAZZ = "okhttp3.internal.connection.ExchangeFinder";

    private static final String OKHTTP3_V440_EXCHANGE_FINDER_ADDRESS_FIELD = "address";

    private static final String OKHTTP3_V440_EXCHANGE_FINDER_FIELD = "exchangeFinder";
    @Override
    public HttpUrl getRealHttpUrl(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Logger.debug("Try to get real HttpUrl from OkHttp3V440RealHttpUrl");
        return getHttpUrlFromOkHttp4Call(call);
    }

    private HttpUrl getHttpUrlFromOkHttp4Call(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }
        Object exchangeFinder = getExchangeFinder(call);
        if (exchangeFinder == null) {
            return null;
        }
        Class<?> exchangeFinderClazz = Class.forName(OKHTTP3_V440_EXCHANGE_FINDER_CLAZZ);
        Field field = exchangeFinderClazz.getDeclaredField(OKHTTP3_V440_EXCHANGE_FINDER_ADDRESS_FIELD);
        field.setAccessible(true);
        Address address = (Address) field.get(exchangeFinder);
        return address != null ? address.url() : null;
    }

    private Object getExchangeFinder(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }

        // The Call must be an instance of the class named by OKHTTP3_V440_REAL_CALL_CLAZZ, or
        // field.get throws IllegalArgumentException.
        Class<?> realCallClazz = Class.forName(OKHTTP3_V440_REAL_CALL_CLAZZ);
        Field field = realCallClazz.getDeclaredField(OKHTTP3_V440_EXCHANGE_FINDER_FIELD);
        field.setAccessible(true);
        return field.get(call);
    }
}
