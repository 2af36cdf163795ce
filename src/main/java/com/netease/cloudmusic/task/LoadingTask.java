/*
 * Wraps AsyncTask so subclasses write only realDoInBackground and realOnPostExecute, plus optional
 * realOnProgressUpdate, realOnCancelled and onError. doInBackground catches every Throwable into
 * error; onPostExecute then dismisses the loading dialog and routes either to disposeCommonError
 * and onError or to realOnPostExecute. A loading dialog exists only when a non-null title was
 * given; it is shown in onPreExecute and dismissed on finish or cancel. Each main-thread callback
 * is skipped when activityIsFinishing reports the host gone, and tasks start through doExecute on
 * the shared ThreadUtils executor.
 */
package com.netease.cloudmusic.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.annotation.CheckResult;
import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.reportcore.ui.dialog.BaseDialog;
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;

public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Fragment fragment;
    /**
     * Non-null only when a dialog was built; every show and dismiss is guarded by it, so a null
     * title means no dialog work.
     */
    private String loadingTitle;
    private DialogInterface.OnCancelListener mOnCancelListener;
    protected Context context;
    protected Throwable error;
    private Dialog progressDialog;

    protected abstract Result realDoInBackground(Params... paramsArr) throws IOException, JSONException;

    protected abstract void realOnPostExecute(Result result);

    public interface FinishGuard {
        boolean allowsFinish();
    }

    /**
     * Example: (ctx, "Loading", false) builds a dialog, while (ctx, null, false) or (ctx,
     * "Loading", true) builds none. The dialog comes from the compatInvoke service when one is
     * registered, else a BaseDialog, and is not dismissed by touching outside it.
     */
    public LoadingTask(Context context2, String loadingTitle2, boolean skipLoading) {
        this.error = null;
        this.loadingTitle = null;
        this.context = context2;
        if (!skipLoading && loadingTitle2 != null) {
            this.loadingTitle = loadingTitle2;
            ICompatReverseInvokeService compatService = (ICompatReverseInvokeService) ServiceFacade.get("compatInvoke");
            if (compatService != null) {
                this.progressDialog = compatService.createPageLoadingDialog(context2);
            } else {
                this.progressDialog = new BaseDialog(context2);
            }
            if (this.progressDialog.getWindow() != null) {
                this.progressDialog.getWindow().clearFlags(2);
            }
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public LoadingTask(Context context2) {
        this(context2, (String) null);
    }

    public LoadingTask(Context context2, String loadingTitle2) {
        this(context2, loadingTitle2, false);
    }

    public LoadingTask(Context context2, Fragment fragment2) {
        this(context2);
        this.fragment = fragment2;
    }

    public LoadingTask(Context context2, Fragment fragment2, String loadingTitle2) {
        this(context2, loadingTitle2, false);
        this.fragment = fragment2;
    }

    /**
     * Resolves the string resource into the title, so this form always requests a loading dialog.
     */
    public LoadingTask(Context context2, int res) {
        this(context2, context2.getString(res));
    }

    /**
     * Reports the host as gone when there is no context, when a set fragment is not added, or when
     * an Activity context is finishing; a finishing Activity that implements FinishGuard and
     * returns true from allowsFinish still counts as alive.
     */
    protected boolean activityIsFinishing() {
        Context context2 = this.context;
        return context2 == null || ((this.fragment != null && !this.fragment.isAdded()) || ((this.context instanceof Activity) && ((Activity) this.context).isFinishing() && !((this.context instanceof FinishGuard) && ((FinishGuard) this.context).allowsFinish())));
    }

    /**
     * Outside debuggable builds a task whose status is RUNNING is not started again; null is
     * returned and nothing runs once the shared executor is shut down.
     */
    public final AsyncTask<Params, Progress, Result> doExecute(Params... params) {
        if (AppUtils.isDebuggable() || getStatus() != AsyncTask.Status.RUNNING) {
            if (!ThreadUtils.executor.isShutdown()) {
                return executeOnExecutor(ThreadUtils.executor, params);
            }
            return null;
        }
        return null;
    }

    protected void realOnProgressUpdate(Progress... params) {
    }

    @Override
    protected Result doInBackground(Params... param) {
        if (this.context != null) {
            // Names the worker thread after the task and context classes so thread dumps show
            // which task is running.
            Thread.currentThread().setName(getClass().getName() + "#" + this.context.getClass().getName());
        }
        // Catching Throwable, not just the declared exceptions, means runtime errors also reach
        // onError on the main thread; the result is then null.
        try {
            return realDoInBackground(param);
        } catch (Throwable e) {
            e.printStackTrace();
            this.error = e;
            return null;
        }
    }

    public Dialog getPd() {
        return this.progressDialog;
    }

    @Override
    @Deprecated
    protected void onCancelled() {
        super.onCancelled();
        // Skips dismissing and realOnCancelled when the host is gone, so subclasses need not check
        // that themselves.
        if (!activityIsFinishing()) {
            if (this.loadingTitle != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            realOnCancelled();
        }
    }

    protected void realOnCancelled() {
    }

    @Override
    @Deprecated
    protected void onPostExecute(Result used) {
        super.onPostExecute(used);
        if (!activityIsFinishing()) {
            if (this.loadingTitle != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // On error realOnPostExecute is not called; on success it may still receive null if
            // realDoInBackground returned null without throwing.
            if (this.error != null) {
                ICompatReverseInvokeService compatService = ServiceFacade.get("compatInvoke", ICompatReverseInvokeService.class);
                if (compatService != null) {
                    compatService.disposeCommonError(this.error, this.context);
                }
                onError(this.error);
                return;
            }
            realOnPostExecute(used);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.loadingTitle != null) {
            // Cancelling the dialog cancels the task only if it has not finished, then passes the
            // dialog to the listener set through setOnPdCancelListener.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (LoadingTask.this.getStatus() != AsyncTask.Status.FINISHED) {
                        LoadingTask.this.cancel(true);
                        if (LoadingTask.this.mOnCancelListener != null) {
                            LoadingTask.this.mOnCancelListener.onCancel(LoadingTask.this.progressDialog);
                        }
                    }
                }
            });
            // If the host is already gone the dialog is never shown and the task is cancelled,
            // which routes it to onCancelled instead of onPostExecute.
            if (activityIsFinishing()) {
                cancel(true);
            } else {
                this.progressDialog.show();
            }
        }
    }

    @Override
    @Deprecated
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (!activityIsFinishing()) {
            realOnProgressUpdate(values);
        }
    }

    public void setFragment(Fragment fragment2) {
        this.fragment = fragment2;
    }

    /**
     * Has effect only when a dialog was built at construction; passing null afterwards stops this
     * class from showing or dismissing it.
     */
    public void setLoadingTitle(String loadingTitle2) {
        if (this.progressDialog != null) {
            this.loadingTitle = loadingTitle2;
        }
    }

    public void setOnPdCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    protected void onError(Throwable e) {
    }

    /**
     * These static helpers only hand work to ThreadUtils; they create no task, dialog or error
     * routing.
     */
    public static void performTask(Runnable task) {
        ThreadUtils.execute(task);
    }

    @CheckResult(suggest = "\u8c03\u7528submitTask\u65b9\u6cd5\u65f6\uff0c\u4ea7\u751f\u7684\u5f02\u5e38\u5e76\u4e0d\u4f1a\u4e3b\u52a8\u629b\u51fa\uff0c\u8bf7\u52ff\u5ffd\u7565\u8fd4\u56de\u7684Future")
    public static Future submitTask(Runnable task) {
        return ThreadUtils.submitRunnable(task);
    }

    @CheckResult(suggest = "\u8c03\u7528submitTask\u65b9\u6cd5\u65f6\uff0c\u4ea7\u751f\u7684\u5f02\u5e38\u5e76\u4e0d\u4f1a\u4e3b\u52a8\u629b\u51fa\uff0c\u8bf7\u52ff\u5ffd\u7565\u8fd4\u56de\u7684Future")
    public static <T> Future<T> submitTask(Callable<T> task) {
        return ThreadUtils.submitCallable(task);
    }

    public static List<Future<Object>> submitTasks(List<Callable<Object>> tasks) throws InterruptedException {
        return ThreadUtils.invokeAll(tasks);
    }

    public static List<Future<Object>> submitTasks(List<Callable<Object>> tasks, long timeout) throws InterruptedException {
        return ThreadUtils.invokeAllWithTimeout(tasks, timeout);
    }
}
