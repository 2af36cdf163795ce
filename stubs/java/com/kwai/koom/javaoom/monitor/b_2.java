// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the hook that gets each heap dump file.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface b_2 {

    void a(File heapDumpFile, a_2 type);

    enum a_2 {
        HPROF, STRIPPED_HPROF
    }
}
