/*
 * Outcome of LoadWorker.run2. LoadProcessor treats status 1 as success and uses 2 when run2
 * throws.
 */
package com.netease.cloudmusic.core.load;

import android.os.Bundle;

public final class LoadResult {

    public final int status;
    public final Bundle output;

    public LoadResult(int status, Bundle output) {
        this.status = status;
        this.output = output;
    }

}
