/*
 * One unit of work in the load graph: a LoadWorker with its input, merger, output and state. The
 * Builder gives each transaction a random UUID name, used as its key, and a DefaultBundleMerger.
 */
package com.netease.cloudmusic.core.load;

import android.os.Bundle;

import java.util.UUID;

public class LoadTransaction {

    public static class Builder {
        private String name = UUID.randomUUID().toString();
        private LoadWorker work;
        private BundleMerger merger;
        private Bundle input;
        private Bundle transaction;

        public Builder(LoadWorker work) {
            this.work = work;
            merger = new DefaultBundleMerger();
        }

        public LoadTransaction build() {
            return new LoadTransaction(this);
        }

        public Builder withInput(Bundle input) {
            this.input = input;
            return this;
        }
    }

    /**
     * state starts at 0, so a new transaction is dispatchable unless resolve marks it NOT_READY.
     */
    static final int STATE_NOT_EXECUTED = 0;

    static final int STATE_RUNNING = 1;
    static final int STATE_FINISH = 2;
    static final int STATE_FAIL = 3;

    /**
     * Set while parents are unfinished; onWorkFinished clears it.
     */
    static final int STATE_NOT_READY = 4;

    private int state;
    private String name;
    private LoadWorker work;
    private BundleMerger merger;
    private Bundle input;
    /**
     * Set only on success, and read by children's dispatch as upstream input.
     */
    private Bundle output;
    private Bundle transaction;

    String getName() {
        return name;
    }

    Bundle getInput() {
        return input;
    }

    BundleMerger getMerger() {
        return merger;
    }

    Bundle getOutput() {
        return output;
    }

    int getState() {
        return state;
    }

    Bundle getTransaction() {
        return transaction;
    }

    LoadWorker getWork() {
        return work;
    }

    void setOutput(Bundle output) {
        this.output = output;
    }

    void setState(int state) {
        this.state = state;
    }

    private LoadTransaction(Builder builder) {
        name = builder.name;
        work = builder.work;
        merger = builder.merger;
        input = builder.input;
        transaction = builder.transaction;

        // The worker keeps this Bundle for its progress broadcasts.
        work.setTransaction(transaction);
    }
}
