/*
 * Binds R.layout.my, a card whose ConstraintLayout root holds sixteen required children: eleven
 * text views, a rounded frame, an image and three image views. inflate creates the tree,
 * optionally attaches it, and hands the root to bind. bind searches for each child in a fixed
 * order and, once all are found, passes them to the private constructor, which stores them in
 * final public fields. A missing child stops the search and raises a NullPointerException naming
 * that child's resource.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVRoundedFrameLayout;

public final class TvRoundedCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TVRoundedFrameLayout roundedFrame;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final TextView textTen;

  @NonNull
  public final TextView textEleven;

  private TvRoundedCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
      @NonNull TextView labelFive, @NonNull TVRoundedFrameLayout roundedFrame,
      @NonNull SimpleDraweeView image, @NonNull ImageView iconOne, @NonNull ImageView iconTwo,
      @NonNull ImageView iconThree, @NonNull TextView textSix, @NonNull TextView textSeven,
      @NonNull TextView textEight, @NonNull TextView textNine, @NonNull TextView textTen,
      @NonNull TextView textEleven) {
    this.rootView = rootView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.roundedFrame = roundedFrame;
    this.image = image;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvRoundedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied for layout params only. Attaching is a separate step, so the view
    // passed to bind is the card root.
    View root = inflater.inflate(R.layout.my, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvRoundedCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view. If several IDs are
      // missing, only the earliest in this sequence is reported, and a later one surfaces only
      // after the earlier one is restored.
      id = R.id.df;
      TextView labelOne = rootView.findViewById(id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.dg;
      TextView labelTwo = rootView.findViewById(id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.dh;
      TextView labelThree = rootView.findViewById(id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.fq;
      TextView labelFour = rootView.findViewById(id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.fr;
      TextView labelFive = rootView.findViewById(id);
      if (labelFive == null) {
        break missingId;
      }

      // This child must be a TVRoundedFrameLayout. A view of another class under this ID throws
      // ClassCastException on assignment instead of taking the missing-ID path.
      id = R.id.a6y;
      TVRoundedFrameLayout roundedFrame = rootView.findViewById(id);
      if (roundedFrame == null) {
        break missingId;
      }

      id = R.id.a70;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The three icon children are typed as ImageView, so any ImageView subclass in the layout is
      // accepted under these IDs.
      id = R.id.abf;
      ImageView iconOne = rootView.findViewById(id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.abg;
      ImageView iconTwo = rootView.findViewById(id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.abh;
      ImageView iconThree = rootView.findViewById(id);
      if (iconThree == null) {
        break missingId;
      }

      // From here on the remaining six text lookups follow the same break-on-null rule; each
      // replaces id before searching, which keeps the error message accurate.
      id = R.id.ah4;
      TextView textSix = rootView.findViewById(id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.ah5;
      TextView textSeven = rootView.findViewById(id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.ah6;
      TextView textEight = rootView.findViewById(id);
      if (textEight == null) {
        break missingId;
      }

      id = R.id.ah9;
      TextView textNine = rootView.findViewById(id);
      if (textNine == null) {
        break missingId;
      }

      id = R.id.ah_;
      TextView textTen = rootView.findViewById(id);
      if (textTen == null) {
        break missingId;
      }

      id = R.id.aha;
      TextView textEleven = rootView.findViewById(id);
      if (textEleven == null) {
        break missingId;
      }

      // All sixteen children are known to be non-null here. The remaining failure is the cast,
      // which throws ClassCastException if the root is not a ConstraintLayout.
      return new TvRoundedCardBinding((ConstraintLayout) rootView, labelOne, labelTwo, labelThree,
          labelFour, labelFive, roundedFrame, image, iconOne, iconTwo, iconThree, textSix,
          textSeven, textEight, textNine, textTen, textEleven);
    }
    // id holds the ID of the lookup that returned null, and getResourceName turns it into a
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
