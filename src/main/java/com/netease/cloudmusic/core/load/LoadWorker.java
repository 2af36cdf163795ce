/*
 * Base for a transaction's job. run2 runs on an executor thread and returns a LoadResult, and
 * reads its prepared input from output, which LoadProcessor sets just before dispatch.
 */
package com.netease.cloudmusic.core.load;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class LoadWorker {

    protected Bundle output;
    protected Context context;

    private Bundle transaction;

    public LoadWorker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Receivers match progress by the attached transaction Bundle.
     */
    protected void sendProgress(long progress, long max) {
        Intent intent = new Intent("com.netease.cloudmusic.load.PROGRESS_CHANGED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("progress", progress);
        intent.putExtra("max", max);
        intent.putExtra("transaction", transaction);
        context.sendBroadcast(intent);
    }

    public abstract LoadResult run2();

    void setOutput(Bundle bundles) {
        this.output = bundles;
    }

    void setTransaction(Bundle transaction) {
        this.transaction = transaction;
    }
}
