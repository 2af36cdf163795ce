/*
 * Turns an OkHttp ResponseBody into a String and reports failure as CMNetworkIOException.
 */
package com.netease.cloudmusic.network.retrofit.converter;

import com.netease.cloudmusic.network.exception.CMNetworkIOException;

import okhttp3.ResponseBody;

public interface ResponseBodyConverter
{
    String convert(ResponseBody paramResponseBody) throws CMNetworkIOException;
}
