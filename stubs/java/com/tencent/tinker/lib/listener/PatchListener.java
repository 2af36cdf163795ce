// Stand-in for Tinker (hot-patch library, not served).
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}
