/*
 * Binds an already inflated view whose root is a ConstraintLayout holding an IotPlayerSeekBar.
 * Only bind is offered, so the caller supplies the view. bind casts the root, looks up the seek
 * bar by id, and either returns the binding or throws with the seek bar's resource name.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.audio.player.IotPlayerSeekBar;
import com.netease.cloudmusic.tv.R;

public final class PlayerSeekBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Holds the same object as rootLayout, since bind passes the root view for both.
     */
    @NonNull
    public final ConstraintLayout layoutOne;

    @NonNull
    public final IotPlayerSeekBar seekBar;

    private PlayerSeekBarBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout layoutOne, @NonNull IotPlayerSeekBar seekBar) {
        this.rootLayout = rootLayout;
        this.layoutOne = layoutOne;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PlayerSeekBarBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error message.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException rather than the missing-view message.
            ConstraintLayout layoutOne = (ConstraintLayout) rootView;

            id = R.id.a9i;
            IotPlayerSeekBar seekBar = rootView.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }

            return new PlayerSeekBarBinding((ConstraintLayout) rootView, layoutOne, seekBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
