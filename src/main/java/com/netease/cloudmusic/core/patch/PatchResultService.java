/*
 * Tinker service that receives the outcome of a patch attempt and stops the patch process. On
 * success it also records the patch version and deletes the raw patch file.
 */
package com.netease.cloudmusic.core.patch;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class PatchResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.PatchResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged, and nothing else happens.
        if (result == null) {
            TinkerLog.e(TAG, "Received null patch result!");
            return;
        }
        TinkerLog.i(TAG, "Received a patch result:%s ", result.toString());
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            // PatchUpdater compares this static value with the server's packageMd5 before it
            // downloads another patch.
            PatchUpdater.patchVersion = result.patchVersion;
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            TinkerLog.i(TAG, "Patch success.");
        } else {
            TinkerLog.i(TAG, "Patch fail, please check reason.");
        }
    }
}
