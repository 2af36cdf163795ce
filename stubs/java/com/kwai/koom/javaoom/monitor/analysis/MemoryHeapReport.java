// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the heap analysis report that the listener parses.
package com.kwai.koom.javaoom.monitor.analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemoryHeapReport {

    public Map<String, String> runningInfo;
    public List<LeakTraceInfo> mLeakTraceInfos = new ArrayList<>();

    public static class LeakTraceInfo {
        public String leakClass;
        public List<String> trace = new ArrayList<>();
        public boolean isBigObject;
        public Map<String, String> runningInfo;
    }
}
