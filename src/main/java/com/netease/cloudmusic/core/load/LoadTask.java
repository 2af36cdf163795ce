/*
 * Describes a chain of transaction groups and registers it with the LoadProcessor. then makes a
 * child task whose single transaction waits on all of this task's transactions. start resolves
 * ancestors first, then this task, on the dispatcher thread, and calls startReady.
 */
package com.netease.cloudmusic.core.load;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LoadTask {

    private LoadManager manager;
    private String name;
    private List<LoadTransaction> transactions;
    private List<LoadTask> parents;
    private boolean resolved;
    /**
     * Names of this task's transactions, used by child tasks as their dependency names.
     */
    private List<String> dependencies;

    LoadTask(LoadManager manager, String name, List<LoadTransaction> transactions) {
        this(manager, name, transactions, null);
    }

    private static HashSet<String> collectDependencyNames(LoadTask task) {
        HashSet<String> allDependencies = new HashSet<>();
        if (task.parents != null) {
            for (int i = 0, size = task.parents.size(); i < size; i++) {
                LoadTask parent = task.parents.get(i);
                allDependencies.addAll(parent.dependencies);
            }
        }
        return allDependencies;
    }

    private static void resolve(LoadManager manager, LoadTask task) {
        // Set before any early return, so resolveRecursive does not resolve a bailed-out task
        // again.
        task.resolved = true;
        HashSet<String> allDependencies = collectDependencyNames(task);
        boolean hasDependencies = !allDependencies.isEmpty();
        boolean dependenciesReady = true;
        LoadProcessor processor = manager.getProcessor();
        HashMap<String, LoadTransaction> works = processor.getWorks();

        if (hasDependencies) {
            for (String depName : allDependencies) {
                LoadTransaction transaction = works.get(depName);

                // A parent already pruned from works makes this task return unregistered, so its
                // transactions never run.
                if (transaction == null) {
                    return;
                }

                dependenciesReady &= transaction.getState() == LoadTransaction.STATE_FINISH;
            }
        }

        // Only a root task with a non-empty name uses a label. If a registered transaction already
        // carries it, the task is skipped.
        boolean useLabel = !hasDependencies && !TextUtils.isEmpty(task.name);
        HashMap<String, String> labels = processor.getLabels();
        if (useLabel && labels.values().contains(task.name)) {
            return;
        }

        HashMap<String, HashSet<String>> dependents = processor.getDependencyMap();
        for (int i = 0, size = task.transactions.size(); i < size; i++) {
            LoadTransaction trans = task.transactions.get(i);

            if (!dependenciesReady) {
                // Example: load("x", a).then(b).start() resolves a first in state NOT_EXECUTED, so
                // b becomes NOT_READY.
                trans.setState(LoadTransaction.STATE_NOT_READY);
            }

            String name = trans.getName();
            works.put(name, trans);

            if (useLabel) {
                labels.put(name, task.name);
            }

            if (hasDependencies) {
                // All transactions of this task share one upstream set object.
                dependents.put(name, allDependencies);
            }
        }

        if (hasDependencies) {
            HashMap<String, HashSet<String>> parents = processor.getDependents();
            for (String depName : allDependencies) {
                HashSet<String> children = parents.get(depName);

                if (children == null) {
                    children = new HashSet<>(task.dependencies);
                    if(depName != null) {
                        parents.put(depName, children);
                    }
                } else {
                    children.addAll(task.dependencies);
                }
            }
        }
    }

    /**
     * Ancestors resolve first so their names are in works when this task checks them.
     */
    private static void resolveRecursive(LoadManager manager, LoadTask task) {
        if (task.parents != null) {
            for (int i = 0, size = task.parents.size(); i < size; i++) {
                LoadTask parent = task.parents.get(i);
                if (!parent.resolved) {
                    resolveRecursive(manager, parent);
                }
            }
        }

        resolve(manager, task);
    }

    public void start() {
        // Runs on the thread that also handles results, so resolution never interleaves with
        // onWorkFinished.
        manager.getDispatcher().execute2(new Runnable() {
            @Override
            public void run() {
                resolveRecursive(manager, LoadTask.this);
                manager.getProcessor().startReady();
            }
        });
    }

    /**
     * The child keeps this name, but because it has dependencies no label is applied.
     */
    public LoadTask then(LoadTransaction transaction) {
        return new LoadTask(
                manager, name, Collections.singletonList(transaction),
                Collections.singletonList(this)
        );
    }

    private LoadTask(
            LoadManager manager, String name, List<LoadTransaction> transactions,
            List<LoadTask> parents
    ) {
        this.manager = manager;
        this.name = name;
        this.transactions = transactions;
        this.parents = parents;

        dependencies = new ArrayList<>();
        for (int i = 0, size = this.transactions.size(); i < size; i++) {
            dependencies.add(this.transactions.get(i).getName());
        }
    }
}
