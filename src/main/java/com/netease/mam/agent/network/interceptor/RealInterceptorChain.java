/*
 * Walks an interceptor list by index, building a fresh chain one step ahead for each interceptor
 * it invokes.
 */
package com.netease.mam.agent.network.interceptor;

import com.netease.mam.agent.network.ClientException;

import java.util.List;

public class RealInterceptorChain<T> implements Interceptor2.Chain<T> {
    private final List<Interceptor2<T>> interceptors;
    private final int index;
    private T request;

    public RealInterceptorChain(T request, List<Interceptor2<T>> interceptors, int index) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public T getRequest() {
        return request;
    }

    @Override
    public void proceed(T request) throws ClientException {
        // Past the last interceptor, proceed simply returns, so the final interceptor's proceed
        // call ends the walk without error.
        if (index >= interceptors.size()) return;
        // The next chain carries the request passed here; starting at index 0, interceptor 0 runs
        // holding a chain at index 1.
        RealInterceptorChain next = new RealInterceptorChain(request, interceptors, index + 1);
        Interceptor2 interceptor = interceptors.get(index);
        interceptor.intercept(next);
    }
}
