/*
 * Runs subclass work from doInBackground on a shared thread pool and reports a start event, then
 * success or failure. The events go to a Callback2 or, when none is given, to a ResultLiveData.
 * Each execution with a callback gets its own Task and runs in parallel. Executions without a
 * callback share a single Task that works through queued params in order. On the worker thread a
 * run calls doInBackground, then isResultValid, then onResult for a valid result.
 */
package com.netease.cloudmusic.common.framework.task;

import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.common.framework.callback.Callback2;
import com.netease.cloudmusic.common.framework.viewmodel.ResultLiveData;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 将作业提交到后台任务执行器中执行
 *
 * @param <PARAM>   传入后台参数类型
 * @param <RESULT>  后台任务结果类型
 * @param <MESSAGE> 任务消息类型
 */

public abstract class BackgroundTaskRunner<PARAM, RESULT, MESSAGE> {

    /**
     * Shared by all runners. A SynchronousQueue buffers nothing, so each task goes to an idle
     * thread or to a new one, up to 2000 threads. Threads beyond the four core ones end after 60
     * ms idle.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(4, 2000,
            60L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * The one Task reused for calls without a callback; run compares against it to tell shared
     * runs from callback runs.
     */
    private Task currentTask;
    private boolean dispatchEnabled = true;
    protected ResultLiveData<PARAM, RESULT, MESSAGE> resultNotifier;
    /**
     * Params waiting for currentTask, taken in FIFO order. The same lock also guards enqueue's
     * started check and run's decision to stop.
     */
    private final Queue<PARAM> pendingParams;
    private volatile boolean running;
    /**
     * Callback tasks keyed by callback.hashCode(); a task whose callback has an equal hash
     * replaces the earlier entry.
     */
    private SparseArray<Task> taskMap = new SparseArray<>();

    public BackgroundTaskRunner() {
        running = true;
        pendingParams = new LinkedList<>();
        resultNotifier = new ResultLiveData<>();
    }

    // 状态：0 待机，1 成功，2 失败，3 开始，4 取消
    public class Task implements Runnable {

        private volatile boolean started = false;
        private volatile boolean cancelled = false;
        private Callback2<PARAM, RESULT, MESSAGE> callback;
        private PARAM params;
        private int state;
        private Throwable error;
        private MESSAGE message;

        private Task(PARAM param, Callback2<PARAM, RESULT, MESSAGE> callback) {
            this.callback = callback;
            this.params = param;
            if (callback != null) {
                synchronized (taskMap) {
                    taskMap.put(callback.hashCode(), this);
                }
            }
        }

        /**
         * An invalid result or any Throwable yields state 2, and a thrown error is kept for the
         * failure dispatch. For example, if doInBackground returns r and isResultValid(r) is
         * false, r is still returned, so onError receives r with a null cause.
         */
        private RESULT runWork(final PARAM param) {
            RESULT result = null;
            try {
                result = doInBackground(param);
                if (isResultValid(result)) {
                    if (state != 4) {
                        state = 1;
                    }

                    onResult(result);

                    if (started) {
                        running = false;
                    }
                    return result;
                }
            } catch (Throwable e) {
                error = e;
            }

            if (state != 4) {
                state = 2;
            }
            return result;
        }

        /**
         * Callback runs go through ThreadUtils.post to the static dispatch. Callback-less runs go
         * to resultNotifier, where postValue keeps only the newest pending event, so a start event
         * may be replaced by the result before delivery.
         */
        private void dispatchResult(final RESULT result, final int state, final MESSAGE message, final PARAM param, final Throwable error) {
            if (state == 4 || cancelled) {
                return;
            }

            if (callback != null) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(callback, state, param, result, message, error);
                    }
                });
            } else {
                resultNotifier.postResult(result, state, message, param, error);
            }
        }

        private void reset() {
            started = false;
            this.params = null;
            this.message = null;
            this.error = null;
            this.state = 0;
        }

        @Override
        public void run() {
            PARAM param;
            RESULT result;
            boolean morePending;

            while (!cancelled) {
                started = true;
                state = 3;

                if (dispatchEnabled) {
                    dispatchResult(null, state, message, params, error);
                }

                // 实际的加载数据动作
                result = runWork(this.params);

                if (!started || cancelled) {     //加载过程中被取消
                    break;
                }

                if (dispatchEnabled) {
                    dispatchResult(result, state, message, params, error);
                }

                // Only the shared task is ever currentTask, so every callback task leaves here
                // after a single pass.
                if (this != currentTask) {
                    if (callback != null) {
                        synchronized (taskMap) {
                            taskMap.remove(callback.hashCode());  //如果已经不是当前任务了，将自己从任务map中清除
                        }
                    }
                    started = false;
                    break;
                }

                param = null;
                // Checking the queue and clearing started under the lock that enqueue also takes
                // means a param offered meanwhile is never lost. It is either polled here or, once
                // started is false, submitted afresh by enqueue.
                synchronized (pendingParams) {
                    if (pendingParams.size() > 0) {
                        param = pendingParams.poll();
                        morePending = true;
                        reset();
                        started = true;
                        this.params = param;
                    } else {
                        morePending = false;
                        started = false;
                    }
                }

                if (morePending) {
                    continue;
                }

                break;
            }
        }
    }

    /**
     * Example: while a is running, execute(b, null) and execute(c, null) queue b and c. The shared
     * task then runs b and c in that order, posting start and result for each.
     */
    private void enqueue(PARAM PARAM, Callback2<PARAM, RESULT, MESSAGE> callback) {
        if (callback != null) {
            //如果存在外部的Callback任务，那么不进入队列处理，直接执行
            submit(new Task(PARAM, callback));
        } else {
            if (currentTask == null) {   //  处理内部LiveData的任务，共用同一个任务
                currentTask = new Task(PARAM, null);
            }
            synchronized (pendingParams) {
                if (currentTask.started) { //  加入到待执行任务队列中
                    pendingParams.offer(PARAM);
                } else {
                    // Marking started before submit means a call arriving before the worker begins
                    // queues its param instead of submitting the same task twice.
                    currentTask.reset();
                    currentTask.started = true;
                    currentTask.params = PARAM;
                    submit(currentTask);
                }
            }
        }
    }

    public void execute(PARAM in, Callback2<PARAM, RESULT, MESSAGE> callback) {
        enqueue(in, callback);
    }

    protected void submit(Task task) {
        EXECUTOR.submit(task);
    }

    /**
     * Maps state 3, 2 and 1 to onStart, onError and onSuccess, each only while isActive() is true;
     * any other state is ignored. The callback must be non-null, since isActive is called without
     * a check.
     */
    public static <PARAM, RESULT, MESSAGE> void dispatch(Callback2<PARAM, RESULT, MESSAGE> callback, int state, PARAM param, RESULT result, MESSAGE message, Throwable error) {
        switch (state) {
            case 3: // 开始
                if (callback.isActive()) {
                    callback.onStart(param, result, message);
                }
                break;

            case 2: // 失败
                if (callback.isActive()) {
                    callback.onError(param, result, message, error);
                }
                break;

            case 1: // 成功
                if (callback.isActive()) {
                    callback.onSuccess(param, result, message);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 后台任务执行体
     * <p>
     * 该方法将在工作线程执行
     */
    @WorkerThread
    protected abstract RESULT doInBackground(PARAM params) throws Throwable;

    /**
     * 工作结果的处理
     * <p>
     * 该方法将在工作线程执行
     */
    @WorkerThread
    protected abstract void onResult(RESULT result);

    /**
     * 判定工作结果是否可用
     * <p>
     * 该方法将在工作线程执行
     */
    @WorkerThread
    protected abstract boolean isResultValid(RESULT result);
}
