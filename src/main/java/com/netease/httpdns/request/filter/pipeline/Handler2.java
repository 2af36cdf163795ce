/*
 * One stage of a chain of responsibility: handle reads its input from the chain and either returns
 * a result or calls proceed to hand a value to the next stage.
 */
package com.netease.httpdns.request.filter.pipeline;

/**
 * description : 责任处理器
 */
public interface Handler2<T, R> {

    R handle(Chain<T, R> chain) throws Exception;

    interface Chain<T, R> {
        T getInput();

        R proceed(T input) throws Exception;
    }
}
