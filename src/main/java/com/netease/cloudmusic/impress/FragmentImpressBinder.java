/*
 * Contract for attaching impression tracking to a fragment, identified by a container ID, and
 * forwarding its visibility changes.
 */
package com.netease.cloudmusic.impress;

public interface FragmentImpressBinder {
    void bindFragment(String containerFullID);

    void update(boolean isVisibleToUser);
}
