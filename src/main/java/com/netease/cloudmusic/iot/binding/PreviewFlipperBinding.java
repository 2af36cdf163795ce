/*
 * Gives typed access to a video-preview section whose views are inflated straight into a
 * caller-supplied parent rather than under a root of their own. inflate adds the layout's views to
 * parent and then binds against parent, so getRoot returns that parent. bind finds seven required
 * children in a fixed order and throws NullPointerException naming the first missing one; an
 * instance keeps those views for its lifetime.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.topvideo.ui2.SelectFlipper2;
import com.netease.cloudmusic.tv.topvideo.ui2.TvPreviewVideoFlipper;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class PreviewFlipperBinding implements ViewBinding {
    /**
     * Plain View type because the root is whatever view was passed to bind, such as the parent
     * given to inflate.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TVFixedButton button;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TvPreviewVideoFlipper previewFlipper;

    @NonNull
    public final SelectFlipper2 selectFlipper;

    @NonNull
    public final ExcludeFontPaddingTextView descriptionText;

    @NonNull
    public final ExcludeFontPaddingTextView titleText;

    @NonNull
    public final View topDivider;

    private PreviewFlipperBinding(@NonNull View rootView, @NonNull TvPreviewVideoFlipper previewFlipper,
                                  @NonNull TVFixedButton button, @NonNull SelectFlipper2 selectFlipper,
                                  @NonNull View topDivider, @NonNull View bottomDivider,
                                  @NonNull ExcludeFontPaddingTextView titleText,
                                  @NonNull ExcludeFontPaddingTextView descriptionText) {
        this.rootView = rootView;
        this.button = button;
        this.bottomDivider = bottomDivider;
        this.previewFlipper = previewFlipper;
        this.selectFlipper = selectFlipper;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.topDivider = topDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewFlipperBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Even though the parameter is annotated non-null, this check rejects a null parent with a
        // NullPointerException whose message is the parameter name.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent, so the children become part of parent itself.
        inflater.inflate(R.layout.ot, parent);
        // Binding parent rather than the returned view makes parent the root, so lookups also
        // search everything already inside parent.
        return bind(parent);
    }

    @NonNull
    public static PreviewFlipperBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // A null lookup breaks out with id still holding that view's id; for example if
        // previewFlipper and button are found but selectFlipper is not, id is R.id.af6 and the
        // message names it.
        missingId:
        {
            id = R.id.f4;
            TvPreviewVideoFlipper previewFlipper = rootView.findViewById(R.id.f4);
            if (previewFlipper == null) {
                break missingId;
            }

            id = R.id.a42;
            TVFixedButton button = rootView.findViewById(R.id.a42);
            if (button == null) {
                break missingId;
            }

            id = R.id.af6;
            SelectFlipper2 selectFlipper = rootView.findViewById(R.id.af6);
            if (selectFlipper == null) {
                break missingId;
            }

            id = R.id.aqa;
            View topDivider = rootView.findViewById(R.id.aqa);
            if (topDivider == null) {
                break missingId;
            }

            id = R.id.aqb;
            View bottomDivider = rootView.findViewById(R.id.aqb);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.arf;
            ExcludeFontPaddingTextView titleText = rootView.findViewById(R.id.arf);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.arm;
            ExcludeFontPaddingTextView descriptionText = rootView.findViewById(R.id.arm);
            if (descriptionText == null) {
                break missingId;
            }

            // No cast is needed because the root is kept as a plain View.
            return new PreviewFlipperBinding(rootView, previewFlipper, button, selectFlipper,
                    topDivider, bottomDivider, titleText, descriptionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
