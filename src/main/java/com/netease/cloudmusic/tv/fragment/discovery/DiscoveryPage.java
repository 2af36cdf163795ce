/*
 * Contract for a page that supplies its root content View.
 */
package com.netease.cloudmusic.tv.fragment.discovery;

import android.view.View;

public abstract interface DiscoveryPage
{
    public abstract View getContentView();
}
