package com.netease.cloudmusic.core.load;

import android.os.Bundle;

import java.util.List;

/**
 * Puts the bundles into one in their order, so a later upstream output wins over the input.
 */
class DefaultBundleMerger implements BundleMerger {

    @Override
    public Bundle merge(List<Bundle> upstream) {
        Bundle merged = new Bundle();
        for (Bundle bundle : upstream) {
            merged.putAll(bundle);
        }
        return merged;
    }
}
