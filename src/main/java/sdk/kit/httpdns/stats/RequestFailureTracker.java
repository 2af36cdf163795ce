/*
 * Keeps the times of the three most recent failures in one process-wide deque guarded by the
 * instance lock. recordFailure appends a time and drops the oldest beyond three. isFailing is true
 * only when three are held and the oldest is less than a minute before now.
 */
package sdk.kit.httpdns.stats;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The times of recent failed HttpDNS answers: three within a minute mean the server is failing.
 */
public class RequestFailureTracker {
    private static final int MAX_FAILURES = 3;
    private static final long WINDOW_MILLIS = 60_000L;
    private static final RequestFailureTracker instance = new RequestFailureTracker();

    private final Deque<Long> failures = new ArrayDeque<>();

    public static RequestFailureTracker getInstance() {
        return instance;
    }

    public synchronized void recordFailure(long now) {
        failures.addLast(now);
        while (failures.size() > MAX_FAILURES) {
            failures.removeFirst();
        }
    }

    public synchronized boolean isFailing(long now) {
        // Example: with failures at 0, 10000 and 50000, isFailing(59999) is true, since 59999 - 0
        // < 60000, but isFailing(60000) is false.
        return failures.size() >= MAX_FAILURES && now - failures.peekFirst() < WINDOW_MILLIS;
    }

    public synchronized void clear() {
        failures.clear();
    }
}
