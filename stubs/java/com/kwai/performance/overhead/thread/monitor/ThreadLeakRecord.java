// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// one leaked thread as the monitor reports it.
package com.kwai.performance.overhead.thread.monitor;

public class ThreadLeakRecord {

    public long tid;
    public String name;
    public String createCallStack;

    @Override
    public String toString() {
        return "tid: " + tid + ", name: " + name + "\n" + createCallStack;
    }
}
