// Stand-in for Tinker (hot-patch library, not served).
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}
