/*
 * Opens the developer-mode choice list when its row is clicked, preselecting the index kept in the
 * label's tag. The pick is handed to DomainSelectListener, which updates the label through this
 * object's fields.
 */
package com.netease.cloudmusic.audio.setting;

import android.view.View;
import android.widget.TextView;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;

class DomainClickListener
        implements View.OnClickListener {
    final IotDeveloperActivity activity;
    final TextView label;
    final String[] choices;

    DomainClickListener(IotDeveloperActivity activity, TextView label, String[] choices) {
        this.activity = activity;
        this.label = label;
        this.choices = choices;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.enterClick(view);
        // The tag must already hold an Integer when clicked; onCreate stores the current index in
        // it before installing this listener, and DomainSelectListener keeps it current.
        int selection = (Integer) label.getTag();
        MaterialDialogHelper.materialArrayDialog(activity, null, choices, null, selection, new DomainSelectListener(this));
        ClickTracker.exitClick(view);
    }
}
