/*
 * One processing step over a request state; the implementations here return the state or null.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.tracer.TransactionState;

public interface TransactionProcessor {
    TransactionState process(TransactionState state);
}
