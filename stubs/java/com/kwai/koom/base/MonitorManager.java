// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// keeps the monitor configurations it is given and runs no monitor.
package com.kwai.koom.base;

import java.util.ArrayList;
import java.util.List;

public class MonitorManager {

    private static final List<Object> CONFIGS = new ArrayList<>();

    public static synchronized void a(Object config) {
        CONFIGS.add(config);
    }
}
