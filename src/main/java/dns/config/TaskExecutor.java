/*
 * Runs each submitted task on one static pool of ten threads shared by every caller.
 */
package dns.config;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskExecutor {

    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);

    public static void execute(Runnable command) {

        executor.submit(command);
    }
}
