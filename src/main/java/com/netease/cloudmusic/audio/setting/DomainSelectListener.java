/*
 * Applies a pick from the developer-mode list opened by DomainClickListener. It rewrites the
 * label, stores the new index in the label's tag for the next opening, and saves the mode to
 * AppPrefs.
 */
package com.netease.cloudmusic.audio.setting;

import android.view.View;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.utils.AppPrefs;

import app.dialog.core.AppDialog;

class DomainSelectListener
        implements AppDialog.SelectionListener {
    final DomainClickListener owner;

    DomainSelectListener(DomainClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelection(AppDialog dialog, View view, int which, CharSequence text) {
        if (which == dialog.getSelectedIndex()) {
            return;
        }
        owner.label.setText(owner.activity.getString(ResourceIds.developerModeFormat, owner.choices[which]));
        owner.label.setTag(Integer.valueOf(which));
        // Index 0 is the "on" label built in onCreate, so only that entry enables developer mode.
        AppPrefs.setDeveloper(which == 0);
    }
}
