/*
 * Saves the mode picked in ModeClickListener's list and refreshes that listener's label. The
 * positions used here are the inverse of ModeClickListener's mapping.
 */
package com.netease.cloudmusic.audio.setting;

import android.view.View;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;

import app.dialog.core.AppDialog;

class ModeSelectListener
        implements AppDialog.SelectionListener {
    final ModeClickListener owner;

    ModeSelectListener(ModeClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void onSelection(AppDialog dialog, View view, int which, CharSequence text) {
        // Maps list position back to the stored package type
        int mode = -1;
        if (which == 0) {
            mode = 1;
        } else if (which == 1) {
            mode = 0;
        } else if (which == 2) {
            mode = 4;
        } else if (which == 3) {
            mode = 3;
        }
        // Position 4, the "other" entry, leaves mode at -1. That value is saved as it is, and
        // setModeLabel shows it with the "other" label.
        DataPackageProxy.setTestPackageType(mode);
        owner.activity.setModeLabel(owner.label, mode);
    }
}
