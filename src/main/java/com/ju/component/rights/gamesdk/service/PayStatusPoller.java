/*
 * Polls the server for one order's payment status and reports the outcome to an
 * ISdkPayStatusListener. Call setPayParams, then start; each query runs on TaskExecutor and posts
 * 102 to a main-looper Handler, which notifies the listener, counts an error, or posts 101 to
 * query again after interval seconds. stop clears the polling flag and all queued messages, and
 * handleMessage drops any 101 or 102 that arrives once polling is false.
 */
package com.ju.component.rights.gamesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ju.component.account.task.TaskExecutor;
import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;
import com.ju.component.rights.gamesdk.entity.PayStatusBean;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.util.LogUtils2;
import com.ju.component.rights.gamesdk.util.PrefsStore;

/**
 * Describe: 查询订单状态
 */
public class PayStatusPoller {
    /**
     * Static, so loadConfig in any new poller overwrites interval and maxTimes for every instance,
     * including ones already polling.
     */
    private static long interval = 3; // seconds
    private static int maxTimes = 50;
    private int pollCount;
    private int errorCount;
    private boolean polling;
    private PayStatusBean payStatus;
    private String tradeNo;
    private String parentTradeNo;
    private ISdkPayStatusListener listener;
    private Context context;
    private boolean isEntrust;

    public PayStatusPoller(Context context) {
        this.context = context;
        loadConfig();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!polling) return;
            switch (msg.what) {
                case 101:
                    queryStatus();
                    break;
                case 102:
                    if (payStatus != null) {
                        // A reply with errorDesc counts as an error whatever its status codes say.
                        if (payStatus.errorDesc != null) {
                            handleError(payStatus.errorDesc);
                        } else {
                            if (payStatus.isResultOk()) {
                                if (payStatus.isPaySuccess()) {
                                    if (listener != null)
                                        listener.onPaySuccess(tradeNo);
                                } else if (!payStatus.isWaiting() && !payStatus.isClosed()) {
                                    // Any status that is not paid, waiting or closed is an error,
                                    // reported with tradeStatusDesc.
                                    handleError(payStatus.tradeStatusDesc);
                                } else {
                                    // A closed order calls onPayFailed yet still reaches the count
                                    // below, so polling goes on.
                                    if (payStatus.isClosed()) {
                                        LogUtils2.logDebug("PayQrActivity qr scan");
                                        if (listener != null) {
                                            listener.onPayFailed(tradeNo);
                                        }
                                    }
                                    pollCount++;
                                    // With the defaults, the 51st waiting or closed reply, after
                                    // 50 gaps of 3 s, calls onPayCancel.
                                    if (pollCount > maxTimes) {
                                        if (listener != null)
                                            listener.onPayCancel(tradeNo);
                                    } else {
                                        scheduleNextPoll();
                                    }
                                }
                            } else {
                                handleError("服务器开小差了，请稍后重试！");
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Resets both counters and queries immediately; call setPayParams first or tradeNo is still
     * null.
     */
    public void start() {
        polling = true;
        pollCount = 0;
        errorCount = 0;
        queryStatus();
    }

    private void handleError(String errorMessage) {
        errorCount++;
        // errorCount is reset only by start, so the sixth error in a run ends polling through
        // onPayResult.
        if (errorCount > 5) {
            if (listener != null) {
                listener.onPayResult(tradeNo, errorMessage);
            }
        } else {
            scheduleNextPoll();
        }
    }

    private void loadConfig() {
        interval = PrefsStore.getInt("interval", 3);
        // A stored 0 is replaced by the default; a maxTimes of 0 would otherwise cancel after the
        // first waiting reply.
        if (interval == 0) interval = 3;
        maxTimes = PrefsStore.getInt("maxTimes", 50);
        if (maxTimes == 0) maxTimes = 50;
    }

    private void scheduleNextPoll() {
        // Keeps at most one pending 101; an interval of 3 gives a 3000 ms delay.
        if (handler.hasMessages(101))
            handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, interval * 1000);
    }

    private void queryStatus() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isEntrust) {
                    // payStatus is written on the executor thread and read by the Handler when 102
                    // arrives.
                    payStatus = SdkRequestClient.getInstance().queryEntrustPaidStatus(tradeNo, parentTradeNo);
                } else {
                    payStatus = SdkRequestClient.getInstance().queryPayStatus(tradeNo);
                }
                // A null reply is handed to the Handler thread, where it counts as one error.
                if (payStatus != null)
                    handler.sendEmptyMessage(102);
                else
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleError("服务器开小差了，请稍后重试！");
                        }
                    });
            }
        });
    }

    public void stop() {
        polling = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setPayParams(int pt, String trdnum, String partrdnum, ISdkPayStatusListener listener) {
        // 3 为签约支付
        isEntrust = pt == 3;
        tradeNo = trdnum;
        parentTradeNo = partrdnum;
        this.listener = listener;
    }
}
