/*
 * Acts as a cursor into the handler list. Each proceed calls the handler at its index with a new
 * chain at index plus one that carries the given input, so a handler's getInput returns whatever
 * the previous stage forwarded. Proceeding once the index reaches the list size throws a plain
 * Exception, so the final handler must return its own result.
 */
package com.netease.httpdns.request.filter.pipeline;

import java.util.List;

/**
 * description : 责任链
 * 作用：返回生产完毕的数据。
 */
public class RealChain<T, R> implements Handler2.Chain<T, R> {

    private List<Handler2<T, R>> handlers;

    private int index;

    private T input;

    public RealChain(List<Handler2<T, R>> handlers, int index, T input) {
        this.handlers = handlers;
        this.index = index;
        this.input = input;
    }

    @Override
    public T getInput() {
        return input;
    }

    @Override
    public R proceed(T input) throws Exception {
        if (index >= handlers.size()) {
            throw new Exception();
        }

        RealChain<T, R> next = new RealChain<>(handlers, index + 1, input);
        Handler2<T, R> handler = handlers.get(index);
        R output = handler.handle(next);
        return output;
    }
}
