/*
 * Abstract base for one network diagnosis step: a subclass runs on a worker thread, takes a
 * NetworkDiagnosis and a Continuation for a String result, and writes into one StringBuffer that
 * both accessors return.
 */
package com.netease.cloudmusic.network.deteck.diagnose;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis;

import kotlin.coroutines.Continuation;

/**
 *  诊断任务基类
 */
public abstract class DiagnoseTask {
    private StringBuffer buffer = new StringBuffer();

    @WorkerThread
    public abstract Object runDiagnosis(NetworkDiagnosis diagnosis, Continuation<? super String> continuation);

    protected final StringBuffer getBuffer() {
        return this.buffer;
    }

    protected final StringBuffer getDiagnoseResult() {
        return this.buffer;
    }
}
