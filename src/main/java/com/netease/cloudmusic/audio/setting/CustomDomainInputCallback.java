/*
 * Handles the two buttons of the custom-domain dialog opened by DomainPickerCallback. Each button
 * reads the typed text and builds a full host name from it, using a different scheme per button.
 * The result is shown on the owner's label and passed to
 * IotDeveloperActivity.sendDomainChangedBroadcast.
 */
package com.netease.cloudmusic.audio.setting;

import android.view.View;
import android.widget.EditText;

import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.ResourceIds;

import app.dialog.core.AppDialog;

class CustomDomainInputCallback
        extends AppDialog.ButtonCallback {
    final DomainPickerCallback owner;

    CustomDomainInputCallback(DomainPickerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(AppDialog appDialog) {
        View customView = appDialog.getCustomView();
        EditText editInput = (EditText) customView.findViewById(IdRes.inputEdit);
        String text = editInput.getText().toString();
        text = text.trim();
        // The positive button keeps the trimmed text and appends the staging suffix, so " dev1 "
        // becomes "dev1.staging.example".
        text = text + ".staging.example";
        owner.label.setText(owner.context.getString(ResourceIds.currentDomainFormat, text));
        IotDeveloperActivity.sendDomainChangedBroadcast(owner.context, text);
    }

    @Override
    public void onNeutral(AppDialog appDialog) {
        View customView = appDialog.getCustomView();
        EditText editInput = (EditText) customView.findViewById(IdRes.inputEdit);
        String text = editInput.getText().toString();
        // The neutral button prefixes qa-test with no separator and uses the pretest suffix, so
        // "dev1" becomes "qa-testdev1.pretest.staging.example".
        text = "qa-test" + text.trim() + ".pretest.staging.example";
        owner.label.setText(owner.context.getString(ResourceIds.currentDomainFormat, text));
        IotDeveloperActivity.sendDomainChangedBroadcast(owner.context, text);
    }
}
