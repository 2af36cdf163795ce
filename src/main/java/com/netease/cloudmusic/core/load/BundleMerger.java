/*
 * Folds several Bundles into one. LoadProcessor passes the transaction's own input first, when
 * non-null, followed by outputs of upstream transactions.
 */
package com.netease.cloudmusic.core.load;

import android.os.Bundle;

import java.util.List;

public interface BundleMerger {

    Bundle merge(List<Bundle> upstream);

}
