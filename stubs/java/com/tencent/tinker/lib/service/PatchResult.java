// Stand-in for Tinker (hot-patch library, not served).
package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * Tinker's PatchResult also carries costTime and the error.
 */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public String patchVersion;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", patchVersion=" + patchVersion + "}";
    }
}
