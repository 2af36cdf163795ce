/*
 * Opens the test package mode list for the label it was built with. It reads the current type from
 * DataPackageProxy, converts it to a list position and preselects that position. The pick goes to
 * ModeSelectListener, which saves the type and relabels through IotDeveloperActivity.setModeLabel.
 */
package com.netease.cloudmusic.audio.setting;

import android.view.View;
import android.widget.TextView;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;

class ModeClickListener
        implements View.OnClickListener {
    final IotDeveloperActivity activity;
    final TextView label;

    ModeClickListener(IotDeveloperActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.enterClick(view);
        // The list order matches setModeLabel's branches: type 1, 0, 4, 3, then other.
        String[] modes = new String[]{
                activity.getString(ResourceIds.packageMode1),
                activity.getString(ResourceIds.packageMode0),
                activity.getString(ResourceIds.packageMode4),
                activity.getString(ResourceIds.packageMode3),
                activity.getString(ResourceIds.packageModeOther)
        };
        int selection = 0;
        // Converts the stored type to its list position; for example, type 4 preselects position
        // 2, and any unknown type preselects the last, "other", entry.
        int mode = DataPackageProxy.getTestPackageType();
        if (mode == 1) {
            selection = 0;
        } else if (mode == 0) {
            selection = 1;
        } else if (mode == 4) {
            selection = 2;
        } else if (mode == 3) {
            selection = 3;
        } else {
            selection = 4;
        }
        MaterialDialogHelper.materialArrayDialog(activity, null, modes, null, selection, new ModeSelectListener(this));
        ClickTracker.exitClick(view);
    }
}
