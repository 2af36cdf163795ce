/*
 * Persists the union id from a sign-in account through PersistenceFacade, under the strings
 * "honor_unionId" and "sp_honor_ids", via one shared instance with a private constructor.
 */
package com.netease.cloudmusic;

import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.netease.cloudmusic.core.kv.PersistenceFacade;

public final class HonorUnionIdStore {

    public static final HonorUnionIdStore INSTANCE = new HonorUnionIdStore();

    private HonorUnionIdStore() {
    }

    public void saveUnionId(SignInAccountInfo info) {
        // A null account writes an empty string rather than skipping the write, so a stored id is
        // overwritten.
        if (info == null) {
            PersistenceFacade.INSTANCE.put(
                    "honor_unionId",
                    "sp_honor_ids",
                    ""
            );
        } else {
            PersistenceFacade.INSTANCE.put(
                    "honor_unionId",
                    "sp_honor_ids",
                    info.unionId
            );
        }
    }
}
