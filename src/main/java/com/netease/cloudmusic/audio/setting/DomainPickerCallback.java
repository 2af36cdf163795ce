/*
 * Reacts to a pick in the server-domain list built by IotDeveloperActivity.showDomainPicker. The
 * last entry opens a text dialog whose buttons are handled by CustomDomainInputCallback, which
 * reads this object's context and label. Any other entry that differs from the preselected one is
 * looked up in the domain string array, shown on the label and passed to
 * sendDomainChangedBroadcast.
 */
package com.netease.cloudmusic.audio.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.cloudmusic.ArrayRes;
import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.LayoutRes;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.resources2.ThemedDialogFactory;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialSimpleListAdapter;

import app.dialog.core.AppDialog;

final class DomainPickerCallback
extends MaterialSimpleListAdapter.MaterialSimpleListCallback {
    /**
     * The list as displayed; its last entry may carry an appended suffix, so here it is used only
     * for its length and never as a domain value.
     */
    final String[] domains;
    final Context context;
    final TextView label;
    /**
     * Index preselected when the list opened; picking that same non-last entry again changes
     * nothing.
     */
    final int currentIndex;

    DomainPickerCallback(String[] domains, Context context, TextView label, int currentIndex) {
        this.domains = domains;
        this.context = context;
        this.label = label;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onSelection(AppDialog appDialog, View view, final int which, CharSequence text) {
        super.onSelection(appDialog, view, which, text);
        // The last entry lets a custom domain be typed in
        if (which == this.domains.length - 1) {
            View viewInflated = LayoutInflater.from(this.context).inflate(LayoutRes.layoutInput, null);
            final EditText input = (EditText)viewInflated.findViewById(IdRes.inputEdit);
            // The positive and neutral buttons map to the two host-name schemes in
            // CustomDomainInputCallback.
            ThemedDialogFactory.createThemedDialog(this.context).title(ResourceIds.customDomainTitle).content("\u5feb\u901f\u5207\u9884\u53d1\u6d4b\u8bd5").positiveText(ResourceIds.confirmText).neutralText(ResourceIds.secondaryText).callback(new CustomDomainInputCallback(this)).customView(viewInflated, false).showListener(new DialogInterface.OnShowListener(){

                public void onShow(DialogInterface dialog) {
                    // The 200 ms delay lets the dialog finish showing before the field is selected
                    // and the soft keyboard requested. The check inside skips this when the
                    // context is an Activity that is already finishing.
                    new Handler().postDelayed(new Runnable(){

                        public void run() {
                            if (DomainPickerCallback.this.context != null) {
                                if (DomainPickerCallback.this.context instanceof Activity == false || !((Activity)DomainPickerCallback.this.context).isFinishing()) {
                                    // Selecting all of the field's text means typing replaces it
                                    // rather than appending to it.
                                    input.selectAll();
                                    ((InputMethodManager)input.getContext().getSystemService("input_method")).showSoftInput((View)input, 0);
                                }
                            }
                        }
                    }, 200L);
                }
            }).build().show();
        } else if (this.currentIndex != which) {
            // The domain comes from a new getStringArray call rather than from the displayed list,
            // so a suffix appended there does not reach the domain; for example, which = 2 gives
            // the third raw entry.
            String domain = this.context.getResources().getStringArray(ArrayRes.domainArray)[which];
            this.label.setText((CharSequence)this.context.getString(ResourceIds.currentDomainFormat, domain));
            IotDeveloperActivity.sendDomainChangedBroadcast(this.context, domain);
        }
    }
}
