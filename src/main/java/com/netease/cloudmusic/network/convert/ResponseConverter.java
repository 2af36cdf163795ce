/*
 * Contract for turning a finished OkHttp response to a request into a typed result, with I/O and
 * conversion failures thrown to the caller.
 */
package com.netease.cloudmusic.network.convert;

import java.io.IOException;

import okhttp3.Response;

import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.request.BaseRequest;

public interface ResponseConverter<T> {

    T convert(BaseRequest request, Response response) throws IOException, ConverterException;
}
