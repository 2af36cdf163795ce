/*
 * A generic chain-of-responsibility contract: each interceptor receives a Chain and decides
 * whether to call proceed.
 */
package com.netease.mam.agent.network.interceptor;

import com.netease.mam.agent.network.ClientException;

public interface Interceptor2<T> {

    void intercept(Chain<T> chain) throws ClientException;


    interface Chain<T> {

        T getRequest();

        void proceed(T request) throws ClientException;

    }
}
