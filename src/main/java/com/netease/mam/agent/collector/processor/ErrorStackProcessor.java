/*
 * Attaches the stack trace of a request's exception to its state for a sampled share of failed
 * requests. The sample rate comes from the agent config as a percentage. Without an agent or a
 * config, no trace is attached.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.TransactionState;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public class ErrorStackProcessor implements TransactionProcessor {

    /**
     * Static, so every instance shares one generator, seeded from the clock when the class loads.
     */
    private static Random sampler = new Random(System.currentTimeMillis());

    private static String stackTraceToString(Throwable e) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        try {
            e.printStackTrace(pw);
            return errors.toString();
        } finally {
            // Closing the writer in finally releases it whether printing succeeds or throws.
            pw.close();
        }
    }

    private static boolean shouldSampleErrorStack() {
        if (MamAgent.get() == null || MamAgent.get().getConfig() == null) {
            return false;
        }
        int errorStackSampleRate = MamAgent.get().getConfig().getErrorStackSampleRate();
        // Rates outside 0 to 100 are clamped into that range.
        if (errorStackSampleRate < 0) {
            errorStackSampleRate = 0;
        }
        if (errorStackSampleRate > 100) {
            errorStackSampleRate = 100;
        }
        // nextInt(100) yields 0 to 99, so a rate of 30 passes for draws 0 to 29, about 30 percent
        // of calls; a rate of 0 never passes and 100 always does.
        int i = sampler.nextInt(100);
        if (i < errorStackSampleRate) {
            return true;
        }
        return false;
    }

    @Override
    public TransactionState process(TransactionState transactionState) {
        if (transactionState.getException() != null && shouldSampleErrorStack()) {
            transactionState.setErrorCallStack(stackTraceToString(transactionState.getException()));
        }
        return transactionState;
    }
}
