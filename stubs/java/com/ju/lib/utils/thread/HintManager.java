// Stand-in for the partner TV utility library's named worker thread (not served): a plain thread with its name.
package com.ju.lib.utils.thread;

public class HintManager extends Thread {
    public HintManager(Runnable task, String name) {
        super(task, name);
    }
}
