// Stand-in for Tinker (hot-patch library, not served): the service told the result of a patch.
package com.tencent.tinker.lib.service;

import android.app.IntentService;

public abstract class AbstractResultService extends IntentService {
    public AbstractResultService() {
        super("TinkerResultService");
    }

    public abstract void onPatchResult(PatchResult result);

    @Override
    protected void onHandleIntent(android.content.Intent intent) {
        Object result = intent == null ? null : intent.getSerializableExtra("result_extra");
        onPatchResult(result instanceof PatchResult ? (PatchResult) result : null);
    }
}
