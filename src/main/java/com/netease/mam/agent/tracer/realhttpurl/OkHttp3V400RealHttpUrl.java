/*
 * Recovers an OkHttp call's Address URL by reflection along the path RealCall.transmitter, then
 * Transmitter.exchangeFinder, then ExchangeFinder.address. getRealHttpUrl logs and delegates to
 * getHttpUrlFromOkHttp4Call, which asks getExchangeFinder for the finder. getExchangeFinder in
 * turn asks getTransmitter for the transmitter. Each step returns null as soon as its input or its
 * field value is null, so a call missing any link yields null. A class or field that cannot be
 * found raises one of the declared checked exceptions.
 */
package com.netease.mam.agent.tracer.realhttpurl;

import com.netease.mam.agent.util.Logger;

import java.lang.reflect.Field;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.HttpUrl;

public class OkHttp3V400RealHttpUrl implements IRealHttpUrl {

    /**
     * RealCall is looked up in the okhttp3 package itself; the given Call must be an instance of
     * it or the field read throws IllegalArgumentException.
     */
    private static final String OKHTTP3_V400_REAL_CALL_CLAZZ = "okhttp3.RealCall";

    private static final String OKHTTP3_V400_EXCHANGE_FINDER_CLAZZ = "okhttp3.internal.connection.ExchangeFinder";

    private static final String OKHTTP3_V400_EXCHANGE_FINDER_ADDRESS_FIELD = "address";

    private static final String OKHTTP3_V400_EXCHANGE_FINDER_FIELD = "exchangeFinder";

    private static final String OKHTTP3_V400_TRANSMITTER_FIELD = "transmitter";

    private static final String OKHTTP3_V400_TRANSMITTER_CLAZZ = "okhttp3.internal.connection.Transmitter";

    @Override
    public HttpUrl getRealHttpUrl(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Logger.debug("Try to get real HttpUrl from OkHttp3V400RealHttpUrl");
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
        // The intermediate objects are held as Object and their classes are loaded by name, so
        // neither Transmitter nor ExchangeFinder is referenced at compile time; only Address, Call
        // and HttpUrl are imported.
        Class<?> exchangeFinderClazz = Class.forName(OKHTTP3_V400_EXCHANGE_FINDER_CLAZZ);
        Field field = exchangeFinderClazz.getDeclaredField(OKHTTP3_V400_EXCHANGE_FINDER_ADDRESS_FIELD);
        field.setAccessible(true);
        Address address = (Address) field.get(exchangeFinder);
        return address != null ? address.url() : null;
    }

    private Object getTransmitter(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }
        Class<?> realCallClazz = Class.forName(OKHTTP3_V400_REAL_CALL_CLAZZ);
        Field field = realCallClazz.getDeclaredField(OKHTTP3_V400_TRANSMITTER_FIELD);
        field.setAccessible(true);
        return field.get(call);
    }

    private Object getExchangeFinder(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        if (call == null) {
            return null;
        }
        Object transmitter = getTransmitter(call);
        if (transmitter == null) {
            return null;
        }
        Class<?> transmitterClazz = Class.forName(OKHTTP3_V400_TRANSMITTER_CLAZZ);
        Field field = transmitterClazz.getDeclaredField(OKHTTP3_V400_EXCHANGE_FINDER_FIELD);
        field.setAccessible(true);
        return field.get(transmitter);
    }

}
