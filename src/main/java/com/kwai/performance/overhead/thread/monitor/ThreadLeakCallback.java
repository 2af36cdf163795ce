package com.kwai.performance.overhead.thread.monitor;

import java.util.List;

/**
 * Callback of Thread Leak Monitor
 */
public interface ThreadLeakCallback {

    /**
     * Report all found leak thread's info
     *
     * @param leakRecords records of the leaked threads
     */
    void reportLeaks(List<ThreadLeakRecord> leakRecords);

    /**
     * Report when find error
     *
     * @param error log of error
     */
    void reportError(String error);

}
