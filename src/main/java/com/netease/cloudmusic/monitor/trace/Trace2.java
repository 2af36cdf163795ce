/*
 * Holds a trace's name, id, base data, step list and sampling rate; TraceManager keys traces by
 * getId.
 */
package com.netease.cloudmusic.monitor.trace;

import java.util.LinkedList;
import java.util.Map;

public class Trace2<STEP> {
    private String name;
    private String id;
    private Map<String, Object> baseData;
    private boolean keepData;
    private LinkedList<STEP> steps;
    private double rate;

    public final String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Shows only the sizes of baseData and steps, so both must be non-null.
        return "Trace{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", baseData=" + baseData.size() +
                ", keepData=" + keepData +
                ", steps=" + steps.size() +
                ", rate=" + rate +
                '}';
    }

}
