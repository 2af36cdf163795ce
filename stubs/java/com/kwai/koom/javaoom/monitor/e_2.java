// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the listener of heap analysis reports.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface e_2 {

    void a(File file, String heapReportJsonString);
}
