/*
 * Sends qualifying report events at once, one at a time, on a background worker thread.
 * onStrategyReceived supplies the Strategy; isRealtimeReport tells whether an event qualifies, and
 * enqueueReport wraps it with its type's URL, queues it and starts a worker if none is alive. The
 * worker posts each item through ReportPoster, re-queues failures for up to two retries, then
 * clears reportThread and exits once the queue is empty. enqueueReport and the worker's empty
 * check both lock on the executor, so the worker cannot give up between an add and the liveness
 * check.
 */
package com.ju.lib.datareport;

import com.ju.lib.utils.log.LogUtils;
import com.ju.lib.utils.thread.HintManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConstantlyReportExecutor implements Reporter.StrategyListener {
    private int index = 0;
    private boolean hasStrategy = false;
    private final String tag = "ConstantlyReportExecutor";
    private Strategy strategy;
    private ReportPoster reportPoster;
    private Thread reportThread;
    private ConcurrentLinkedQueue<ReportInfo> reportQueue = new ConcurrentLinkedQueue<>();

    public ConstantlyReportExecutor() {
        // This thread is never started itself: an unstarted thread is not alive, so the first
        // enqueueReport replaces it through startReportThread.
        createReportThread();
    }

    private void createReportThread() {
        this.reportThread = new HintManager(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                while (true) {
                    synchronized (ConstantlyReportExecutor.this) {
                        // Clearing reportThread under the lock lets the next enqueueReport see no
                        // worker and start a new one.
                        if (ConstantlyReportExecutor.this.reportQueue.isEmpty()) {
                            ConstantlyReportExecutor.this.reportThread = null;
                            return;
                        }
                    }
                    ReportInfo queueItem = ConstantlyReportExecutor.this.reportQueue.poll();
                    // reportPoster stays null until a strategy arrives, so an item polled before
                    // then is dropped without posting.
                    if (queueItem != null && ConstantlyReportExecutor.this.reportPoster != null) {
                        try {
                            LogUtils.debug("ConstantlyReportExecutor", queueItem);
                            // The eventCode field of a ReportInfo holds the URL that enqueueReport
                            // passed in, not the event's code.
                            ConstantlyReportExecutor.this.reportPoster.post(queueItem.eventCode, queueItem.getReportBeans());
                            LogUtils.debug("ConstantlyReportExecutor", "report success :" + queueItem);
                        } catch (Exception e) {
                            // A SocketTimeoutException with no message is dropped; other failures
                            // are re-queued while retryTimes is at most 2, so an item is posted at
                            // most three times.
                            if ((e.getMessage() != null || !(e instanceof SocketTimeoutException)) && queueItem != null) {
                                queueItem.retryTimes++;
                                LogUtils.debug("ConstantlyReportExecutor", "report fail :" + queueItem);
                                if (queueItem.retryTimes <= 2) {
                                    ConstantlyReportExecutor.this.reportQueue.add(queueItem);
                                }
                            } else {
                                LogUtils.debug("ConstantlyReportExecutor", "report fail read timeout:" + queueItem);
                            }
                        }
                    }
                }
            }
        }, "ConstantlyReportExecutor");
    }

    /**
     * Type codes 0 and 3 both use the exception strategy, 1 debug and 2 business; any other code
     * has no strategy, so such events are neither realtime nor queued.
     */
    private Strategy.TypeStrategy getTypeStrategy(int i, Strategy strategy) {
        switch (i) {
            case 0:
                return strategy.getException();
            case 1:
                return strategy.getDebug();
            case 2:
                return strategy.getBusiness();
            case 3:
                return strategy.getException();
            default:
                return null;
        }
    }

    /**
     * A null strategy is ignored and the previous one kept; each new strategy gets a fresh
     * ReportPoster.
     */
    private void updateStrategy(Strategy strategy) {
        if (strategy != null) {
            this.strategy = strategy;
            this.hasStrategy = true;
            this.reportPoster = new ReportPoster(strategy);
        }
    }

    private void startReportThread() {
        try {
            // A Thread cannot be started twice, so a finished or never-started worker is replaced
            // by a new one before starting.
            if ((this.reportThread != null && !this.reportThread.isAlive()) || this.reportThread == null) {
                createReportThread();
                this.reportThread.start();
                LogUtils.debug("ConstantlyReportExecutor", "reportThread create finish !");
            }
        } catch (Exception e) {
            LogUtils.error("ConstantlyReportExecutor", e);
            if (e instanceof IllegalThreadStateException) {
                LogUtils.debug("ConstantlyReportExecutor", "thread alive state:" + this.reportThread.isAlive() + ",state:" + this.reportThread.getState());
            }
        }
    }

    @Override
    public void onStrategyReceived(Strategy strategy) {
        updateStrategy(strategy);
    }

    public boolean isRealtimeReport(ReportBeanData reportBeanData) {
        if (this.strategy == null) {
            return false;
        }
        // Only event codes listed in the strategy's tags qualify.
        if (!this.strategy.getTags().contains(reportBeanData.getEventCode())) {
            LogUtils.debug("ConstantlyReportExecutor", "strategy not contains the eventcode:" + reportBeanData.getEventCode());
            return false;
        }
        Strategy.TypeStrategy typeStrategy = getTypeStrategy(reportBeanData.getType(), this.strategy);
        boolean z = false;
        // Realtime means duration below 1 or file size at most 1; e.g. duration 0 qualifies, while
        // duration 60 with file size 1024 does not.
        if (typeStrategy != null && (typeStrategy.getDuration() < 1 || typeStrategy.getFileSize() <= 1)) {
            z = true;
        }
        if (!z) {
            LogUtils.debug("ConstantlyReportExecutor", "strategy is not realtime :" + reportBeanData.getEventCode());
        }
        return z;
    }

    public boolean isStrategyReady() {
        return this.hasStrategy;
    }

    public synchronized void enqueueReport(ReportBeanData reportBeanData) {
        Strategy.TypeStrategy typeStrategy = getTypeStrategy(reportBeanData.getType(), this.strategy);
        if (typeStrategy == null) {
            return;
        }
        String url = typeStrategy.getUrl();
        // Without a URL nothing is queued, yet the worker is still checked and started; index
        // grows only for queued items.
        if (url != null && !url.isEmpty()) {
            LogUtils.debug("ConstantlyReportExecutor", "ReportInfo = index:" + this.index + ", " + reportBeanData.getEventCode());
            this.reportQueue.add(new ReportInfo(url, reportBeanData, this.index));
            this.index++;
        }
        if (this.reportThread != null && this.reportThread.isAlive()) {
            LogUtils.debug("ConstantlyReportExecutor", "reportThread is alive so return!");
            return;
        }
        LogUtils.debug("ConstantlyReportExecutor", "reportThread is not alive create new thread !");
        startReportThread();
    }

    /**
     * One queued send: the target URL, a single-item list of event data, a sequence number for
     * logs and the failure count.
     */
    private class ReportInfo {
        String eventCode;
        int index;
        List<ReportBeanData> reportBeans = new ArrayList<>();
        int retryTimes = 0;

        public ReportInfo(String str, ReportBeanData reportBeanData, int i) {
            this.eventCode = str;
            this.reportBeans.add(reportBeanData);
            this.index = i;
        }

        /**
         * Converts each event, serializing its data map to a JSON string.
         */
        List<ReportBean> getReportBeans() {
            List<ReportBean> reportBeanDataList = new ArrayList<>();
            for (ReportBeanData it : ReportInfo.this.reportBeans) {
                reportBeanDataList.add(it.toReportBean());
            }
            return reportBeanDataList;
        }

        @Override
        public String toString() {
            try {
                // Uses the first event's code; the catch keeps logging from throwing if the list
                // is empty.
                return "ReportInfo :" + "index：" + this.index + ",retryTimes:" + this.retryTimes + ",mReportEventCode:" + this.reportBeans.get(0).getEventCode();
            } catch (Exception e) {
                return e.toString();
            }
        }
    }
}
