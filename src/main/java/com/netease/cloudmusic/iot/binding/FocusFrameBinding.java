/*
 * Wraps a layout's root ConstraintLayout with its image view, text view, included status-panel
 * layout and focus frame as typed final fields. inflate builds the view tree and hands it to bind.
 * bind looks up each child by id once and either returns a complete binding or throws, naming the
 * first id it could not find. The constructor is private and called only from bind, so a binding
 * comes only from a successful bind.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class FocusFrameBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ExcludeFontPaddingTextView textView;

    /**
     * Holds the binding built from the included view, not the included view itself.
     */
    @NonNull
    public final LayoutStatusPanelBinding includeCover;

    @NonNull
    public final TvFocusFrameLayout focusFrame;

    private FocusFrameBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView,
            @NonNull ExcludeFontPaddingTextView textView, @NonNull LayoutStatusPanelBinding includeCover,
            @NonNull TvFocusFrameLayout focusFrame) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textView = textView;
        this.includeCover = includeCover;
        this.focusFrame = focusFrame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FocusFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params, and attaching is done
        // by hand below. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.em, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FocusFrameBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error message.
        int id;
        // Lookups run in the order shown and stop at the first null. For example, if the image
        // view is found but the text view is not, id still holds R.id.afe when the break lands,
        // and the message names that resource.
        missingId: {
            id = R.id.ac9;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.afe;
            ExcludeFontPaddingTextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.aii;
            View includeCover = rootView.findViewById(id);
            if (includeCover == null) {
                break missingId;
            }
            // The included layout is bound as soon as its view is found, before the focus frame is
            // looked up.
            LayoutStatusPanelBinding binding_includeCover = LayoutStatusPanelBinding.bind(includeCover);

            id = R.id.as9;
            TvFocusFrameLayout focusFrame = rootView.findViewById(id);
            if (focusFrame == null) {
                break missingId;
            }

            // The root is cast here with no check, so a root that is not a ConstraintLayout throws
            // ClassCastException, but only after all four lookups have passed.
            return new FocusFrameBinding((ConstraintLayout) rootView, imageView, textView,
                    binding_includeCover, focusFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
