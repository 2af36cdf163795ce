package com.netease.cloudmusic.dbtask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A download queue: requests are handled one by one on a handler thread, queued jobs run one at a
 * time on a worker thread, and the ids of the current batch are kept for its summary.
 */
public abstract class BaseDownloadManager {

    /**
     * One download. state is 2 while it runs, 1 once it has finished, 3 when it is cancelled; a
     * job that ends while still at 2 has failed.
     */
    public abstract static class AbstractDownloadJob {
        protected volatile int state;

        public abstract void runJob();

        public abstract Object getIdentifier();

        public int getResultCode() {
            return state;
        }

        public void cancel() {
            state = 3;
        }
    }

    protected final LinkedBlockingQueue<AbstractDownloadJob> pendingJobs = new LinkedBlockingQueue<>();
    protected final Set<Object> activeJobs = new HashSet<>();
    protected final Set<Object> completedJobs = new HashSet<>();
    protected final Set<Object> typeOneJobs = new HashSet<>();
    protected final Object lock = new Object();
    // Above 0 while queue requests are being handled; the file deletion waits for that to end.
    protected int pendingCount;
    protected Handler handler;

    private HandlerThread handlerThread;
    private Thread jobThread;
    private volatile AbstractDownloadJob runningJob;

    protected abstract void handleMessage(Message message);

    protected abstract boolean hasPendingMessages(Handler h);

    protected void onJobStarted(AbstractDownloadJob job) {
    }

    protected void onJobDone(AbstractDownloadJob job) {
    }

    protected synchronized void ensureStarted() {
        if (handler != null) {
            return;
        }
        handlerThread = new HandlerThread("DownloadManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseDownloadManager.this.handleMessage(msg);
            }
        };
    }

    protected void adjustPending(int value) {
        synchronized (lock) {
            pendingCount = value;
        }
    }

    // Once no request is left on the handler, waiting work may go on.
    protected void notifyIdle() {
        Handler h = handler;
        if (h != null && hasPendingMessages(h)) {
            return;
        }
        synchronized (lock) {
            pendingCount = 0;
            lock.notifyAll();
        }
    }

    protected synchronized void startWorkerIfNeeded() {
        if (jobThread != null && jobThread.isAlive()) {
            return;
        }
        jobThread = new Thread("DownloadJob") {
            @Override
            public void run() {
                AbstractDownloadJob job;
                while (true) {
                    synchronized (BaseDownloadManager.this) {
                        job = pendingJobs.poll();
                        if (job == null) {
                            jobThread = null;
                            return;
                        }
                    }
                    runningJob = job;
                    onJobStarted(job);
                    try {
                        job.runJob();
                    } finally {
                        runningJob = null;
                        onJobDone(job);
                    }
                }
            }
        };
        jobThread.start();
    }

    protected boolean isJobRunning(AbstractDownloadJob job) {
        AbstractDownloadJob running = runningJob;
        return running != null && running.equals(job);
    }

    protected Object currentJobKey() {
        AbstractDownloadJob running = runningJob;
        return running != null ? running.getIdentifier() : null;
    }

    // Cancels the job if it is the one running; a queued one is simply taken off by the caller.
    protected void releaseJob(AbstractDownloadJob job) {
        AbstractDownloadJob running = runningJob;
        if (running != null && running.equals(job)) {
            running.cancel();
        }
    }

    public boolean isDownloading() {
        return runningJob != null || !pendingJobs.isEmpty();
    }

    // Without a network the queued jobs stay waiting in the store and are not run now.
    public void handleNoNetwork() {
        pendingJobs.clear();
    }
}
