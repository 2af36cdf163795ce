/*
 * Binds the views of R.layout.ck: inflate creates the tree and bind resolves five required
 * children in order, then wraps them with the root. The first child that cannot be found ends the
 * lookups and raises a NullPointerException naming its resource. The three buttons, the text view
 * and the image are then exposed as final public fields.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TvButtonPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVButton primaryButton;

  @NonNull
  public final TVButton secondaryButton;

  @NonNull
  public final ExcludeFontPaddingTextView textView;

  @NonNull
  public final TVButton tertiaryButton;

  @NonNull
  public final SimpleDraweeView image;

  private TvButtonPairBinding(@NonNull ConstraintLayout rootView,
      @NonNull TVButton primaryButton, @NonNull TVButton secondaryButton,
      @NonNull ExcludeFontPaddingTextView textView, @NonNull TVButton tertiaryButton,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.textView = textView;
    this.tertiaryButton = tertiaryButton;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvButtonPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvButtonPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params only; the result is always this layout's
    // root, so bind sees the expected structure whether or not it is attached.
    View root = inflater.inflate(R.layout.ck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvButtonPairBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cn;
      TVButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.i3;
      TVButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      // This child's ID comes from the leanback library's resources, not the app's own R. The
      // layout must tag the view with that exact ID, and the view must be an
      // ExcludeFontPaddingTextView, or the typed assignment throws ClassCastException.
      id = androidx.leanback.R.id.content_text;
      ExcludeFontPaddingTextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.nw;
      TVButton tertiaryButton = rootView.findViewById(id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.w_;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast after every child lookup has already
      // succeeded.
      return new TvButtonPairBinding((ConstraintLayout) rootView, primaryButton, secondaryButton,
          textView, tertiaryButton, image);
    }
    // Because id is reassigned before each lookup, it names the child whose lookup returned null
    // at the moment the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
