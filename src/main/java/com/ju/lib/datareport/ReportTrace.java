/*
 * Callback interface whose single method receives a trace string.
 */
package com.ju.lib.datareport;

public interface ReportTrace {
    void trace(String info);
}
