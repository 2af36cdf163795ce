/*
 * Gives callers typed, non-null references to the views of one banner layout. inflate builds the
 * tree detached, optionally adds it to parent, then passes it to bind, which looks up each
 * required child by id in a fixed order and throws at the first one absent. The mask region is
 * wrapped by PlayerOverlayBinding, so its own children are reached through uiMask.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVBannerView;
import com.netease.cloudmusic.app.ui.TVIndicator;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.FocusMemoryLinearLayout;

public final class BannerIndicatorBinding implements ViewBinding {
    @NonNull
    private final FocusMemoryLinearLayout rootView;

    @NonNull
    public final TVBannerView banner;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TVIndicator indicator;

    /**
     * Wraps a sub-view of this same tree, not a separate inflation.
     */
    @NonNull
    public final PlayerOverlayBinding uiMask;

    private BannerIndicatorBinding(@NonNull FocusMemoryLinearLayout rootView, @NonNull TVBannerView banner,
                                   @NonNull FrameLayout container, @NonNull TVIndicator indicator,
                                   @NonNull PlayerOverlayBinding uiMask) {
        this.rootView = rootView;
        this.banner = banner;
        this.container = container;
        this.indicator = indicator;
        this.uiMask = uiMask;
    }

    @Override
    @NonNull
    public FocusMemoryLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets it supply layout params; attachToParent true
        // with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.ff, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerIndicatorBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Every failed lookup breaks out with id already set, so the message names the first
        // missing view; only a complete set of views reaches the return.
        missingId:
        {
            id = R.id.eq;
            TVBannerView banner = rootView.findViewById(R.id.eq);
            if (banner == null) {
                break missingId;
            }

            id = R.id.ao7;
            FrameLayout container = rootView.findViewById(R.id.ao7);
            if (container == null) {
                break missingId;
            }

            id = R.id.ap1;
            TVIndicator indicator = rootView.findViewById(R.id.ap1);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.ar7;
            View uiMask = rootView.findViewById(R.id.ar7);
            if (uiMask == null) {
                break missingId;
            }
            PlayerOverlayBinding binduiMask = PlayerOverlayBinding.bind(uiMask);

            // The cast throws ClassCastException if the root is not a FocusMemoryLinearLayout.
            return new BannerIndicatorBinding((FocusMemoryLinearLayout) rootView, banner, container,
                    indicator, binduiMask);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
