/*
 * Wraps the player info layout's views as typed final fields on one binding object. These are five
 * ExcludeFontPaddingTextView fields, two SimpleDraweeView images, a TVFixedButton and a
 * ScrollView. inflate builds the layout from its resource and hands the new root to bind. bind
 * resolves every child by ID and constructs the binding only when all nine are present. A missing
 * child stops the whole bind with a NullPointerException naming that child's resource, so a partly
 * filled binding is never returned.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TvPlayerInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView firstText;

  @NonNull
  public final ExcludeFontPaddingTextView secondText;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ExcludeFontPaddingTextView thirdText;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final ExcludeFontPaddingTextView fourthText;

  @NonNull
  public final TVFixedButton actionButton;

  @NonNull
  public final ExcludeFontPaddingTextView fifthText;

  @NonNull
  public final ScrollView scrollView;

  private TvPlayerInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExcludeFontPaddingTextView firstText, @NonNull ExcludeFontPaddingTextView secondText,
      @NonNull SimpleDraweeView image, @NonNull ExcludeFontPaddingTextView thirdText,
      @NonNull SimpleDraweeView cover, @NonNull ExcludeFontPaddingTextView fourthText,
      @NonNull TVFixedButton actionButton, @NonNull ExcludeFontPaddingTextView fifthText,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.image = image;
    this.thirdText = thirdText;
    this.cover = cover;
    this.fourthText = fourthText;
    this.actionButton = actionButton;
    this.fifthText = fifthText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPlayerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and attaching is done by addView below. This way bind always
    // receives the inflated layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.da, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is also available to callers that already hold an inflated view, so both entry points
    // go through the same lookups.
    return bind(root);
  }

  @NonNull
  public static TvPlayerInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // Each id assignment comes before its lookup, so on a break the id still holds the one that
    // failed. The order of checks therefore decides which ID is reported when several views are
    // missing.
    missingId: {
      id = R.id.dj;
      ExcludeFontPaddingTextView firstText = rootView.findViewById(R.id.dj);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.dl;
      ExcludeFontPaddingTextView secondText = rootView.findViewById(R.id.dl);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.dm;
      SimpleDraweeView image = rootView.findViewById(R.id.dm);
      if (image == null) {
        break missingId;
      }

      id = R.id.dn;
      ExcludeFontPaddingTextView thirdText = rootView.findViewById(R.id.dn);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.ok;
      SimpleDraweeView cover = rootView.findViewById(R.id.ok);
      if (cover == null) {
        break missingId;
      }

      id = R.id.nw;
      ExcludeFontPaddingTextView fourthText = rootView.findViewById(R.id.nw);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.a05;
      TVFixedButton actionButton = rootView.findViewById(R.id.a05);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.a6m;
      ExcludeFontPaddingTextView fifthText = rootView.findViewById(R.id.a6m);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.aeg;
      ScrollView scrollView = rootView.findViewById(R.id.aeg);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A root of another type throws ClassCastException
      // even after all children were found.
      return new TvPlayerInfoBinding((ConstraintLayout) rootView, firstText, secondText, image,
          thirdText, cover, fourthText, actionButton, fifthText, scrollView);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
