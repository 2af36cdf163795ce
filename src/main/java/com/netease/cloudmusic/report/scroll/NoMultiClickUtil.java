package com.netease.cloudmusic.report.scroll;

import com.netease.cloudmusic.reportcore.click.ClickTracker;

/**
 * The click hooks under the name the debug screens use; they are ClickTracker's.
 */
public class NoMultiClickUtil extends ClickTracker {
}
