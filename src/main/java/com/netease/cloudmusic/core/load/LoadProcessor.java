/*
 * Runs a dependency graph of LoadTransactions keyed by name. works maps a name to its transaction
 * and labels maps it to a task label. dependents maps a name to the names it waits on, and
 * dependencyMap maps it to the names waiting on it. startReady dispatches NOT_EXECUTED
 * transactions to the pool, and each result is posted back through MainThreadDispatcher to
 * onWorkFinished, which unblocks children and prunes finished chains. In the shown callers all map
 * access runs on that dispatcher's single thread, so the maps are unsynchronized.
 */
package com.netease.cloudmusic.core.load;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

class LoadProcessor {

    private Context context;
    private ExecutorPool configs;
    private MainThreadDispatcher dispatcher;
    private HashMap<String, LoadTransaction> works;
    private HashMap<String, String> labels;
    private HashMap<String, HashSet<String>> dependents;
    private HashMap<String, HashSet<String>> dependencyMap;

    LoadProcessor(Context context, ExecutorPool configs, MainThreadDispatcher dispatcher) {
        works = new HashMap<>();
        labels = new HashMap<>();
        dependents = new HashMap<>();
        dependencyMap = new HashMap<>();

        this.context = context;
        this.configs = configs;
        this.dispatcher = dispatcher;
    }

    /**
     * Looks downstream: true when no name waiting on this one is still in works, or none is
     * recorded.
     */
    private boolean canStart(String name) {
        HashSet<String> dependencies = dependencyMap.get(name);
        if (dependencies == null) {
            return true;
        }

        for (String task : dependencies) {
            if (works.get(task) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks upstream: true only if every parent is still in works and FINISH, and true when no
     * parents are recorded.
     */
    private boolean isChainReady(String name) {
        boolean ready = true;
        HashSet<String> chains = dependents.get(name);
        if (chains != null) {
            for (String chain : chains) {
                LoadTransaction transaction = works.get(chain);
                ready &= transaction != null && transaction.getState() == LoadTransaction.STATE_FINISH;
            }
        }
        return ready;
    }

    private void dispatch(List<LoadTransaction> operations) {
        Executor executor = configs.getExecutor();

        for (int i = 0, size = operations.size(); i < size; i++) {
            final LoadTransaction transaction = operations.get(i);
            Bundle input = transaction.getInput();
            HashSet<String> dependencies = dependents.get(transaction.getName());

            if (dependencies != null) {
                ArrayList<Bundle> upstream = new ArrayList<>();

                for (String depName : dependencies) {
                    LoadTransaction parent = works.get(depName);
                    if (parent != null) {
                        Bundle parentOutput = parent.getOutput();
                        if (parentOutput != null) {
                            upstream.add(parentOutput);
                        }
                    }
                }

                if (upstream.size() > 0) {
                    if (input != null) {
                        upstream.add(0, input);
                    }

                    input = transaction.getMerger().merge(upstream);
                }
            }

            // The prepared input reaches the worker through its output field.
            transaction.getWork().setOutput(input);
            // RUNNING keeps a later startReady from dispatching it again.
            transaction.setState(LoadTransaction.STATE_RUNNING);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runWork(transaction);
                }
            });
        }
    }

    private void broadcast(String action, LoadTransaction transaction, Bundle input) {
        Intent intent = new Intent(action);
        // Delivery is limited to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", transaction.getState());
        intent.putExtra("output", input);
        intent.putExtra("transaction", transaction.getTransaction());
        context.sendBroadcast(intent);
    }

    private void onWorkFinished(final LoadTransaction transaction, final LoadResult result) {
        // status 1 marks a successful result
        boolean success = result.status == 1;
        // A failure leaves this true, so the failed node and all its descendants are removed
        // below.
        boolean chainReady = true;
        String name = transaction.getName();
        HashSet<String> children = dependencyMap.get(name);

        if (success) {
            transaction.setOutput(result.output);
            transaction.setState(LoadTransaction.STATE_FINISH);
            // A finished node stays while any child is still in works, since the child's dispatch
            // reads its output from there.
            chainReady = canStart(name);
        } else {
            transaction.setState(LoadTransaction.STATE_FAIL);
        }

        broadcast("com.netease.cloudmusic.load.WORK_FINISHED", transaction, result.output);

        if (chainReady) {
            // Read before removeName deletes this node's entry.
            HashSet<String> parents = dependents.get(name);
            removeChildren(children);
            removeName(name);
            // Runs after removeName so canStart on a parent no longer sees this node. Example: for
            // A then B, when B finishes, B is removed, then A, whose only child is gone.
            removeDependents(parents);

            broadcast("com.netease.cloudmusic.load.CHAIN_FINISHED", transaction, result.output);
        }

        // A child moves from NOT_READY to NOT_EXECUTED only when all its parents are FINISH, so
        // the last parent to finish releases it.
        if (success && children != null) {
            for (String child : children) {
                LoadTransaction likelyStartable = works.get(child);
                if (likelyStartable != null && isChainReady(child)) {
                    likelyStartable.setState(LoadTransaction.STATE_NOT_EXECUTED);
                }
            }
        }

        startReady();
    }

    /**
     * Depth-first; each child's set is read before removeName discards it.
     */
    private void removeChildren(HashSet<String> children) {
        if (children != null) {
            for (String child : children) {
                HashSet<String> grandson = dependencyMap.get(child);
                removeChildren(grandson);
                removeName(child);
            }
        }
    }

    /**
     * Walks upward, removing each ancestor whose children have all left works.
     */
    private void removeDependents(HashSet<String> dependents) {
        if (dependents != null) {
            for (String dependent : dependents) {
                if (canStart(dependent)) {
                    HashSet<String> grandParents = this.dependents.get(dependent);
                    removeName(dependent);
                    removeDependents(grandParents);
                }
            }
        }
    }

    /**
     * Entries naming this node inside other nodes' sets are left in place.
     */
    private void removeName(String name) {
        if (name == null) {
            return;
        }

        works.remove(name);
        labels.remove(name);
        dependents.remove(name);
        dependencyMap.remove(name);
    }

    private void runWork(final LoadTransaction transaction) {
        LoadResult result;
        try {
            // Any Throwable becomes status 2 with no output.
            result = transaction.getWork().run2();
        } catch (Throwable error) {
            error.printStackTrace();
            result = new LoadResult(2, null);
            Log.e("load.Processor", "Work failed because it throw an exception.", error);
        }

        final LoadResult finalResult = result;
        // Posted to the dispatcher thread so graph updates never run on the executor thread.
        dispatcher.execute2(new Runnable() {
            @Override
            public void run() {
                onWorkFinished(transaction, finalResult);
            }
        });
    }

    /**
     * Returns dependencyMap (name to waiting names), which LoadTask.resolve fills.
     */
    HashMap<String, HashSet<String>> getDependents() {
        return dependencyMap;
    }

    HashMap<String, String> getLabels() {
        return labels;
    }

    /**
     * Returns dependents (name to the names it waits on).
     */
    HashMap<String, HashSet<String>> getDependencyMap() {
        return dependents;
    }

    HashMap<String, LoadTransaction> getWorks() {
        return works;
    }

    /**
     * Order follows HashMap iteration, not insertion.
     */
    void startReady() {
        List<LoadTransaction> ready = new ArrayList<>();
        Set<Map.Entry<String, LoadTransaction>> entrySet = works.entrySet();
        for (Map.Entry<String, LoadTransaction> entry : entrySet) {
            LoadTransaction trans = entry.getValue();
            if (trans.getState() == LoadTransaction.STATE_NOT_EXECUTED) {
                ready.add(trans);
            }
        }
        if (!ready.isEmpty()) {
            dispatch(ready);
        }
    }
}
