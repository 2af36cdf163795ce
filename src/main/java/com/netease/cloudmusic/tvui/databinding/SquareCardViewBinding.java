/*
 * Wraps the square card view tree in an object holding typed references to its image, mask layers,
 * play-count views and playlist name. Either inflate overload builds the tree from the layout and
 * passes it to bind. bind resolves each child once and fails fast, naming the missing id. Callers
 * then read the final fields instead of repeating lookups.
 */
package com.netease.cloudmusic.tvui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout square_card_view: each field is the view with the id of its name.
 */
public final class SquareCardViewBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout; bind casts the given root to this type, so a root of
   * any other class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final View maskBottom;

  @NonNull
  public final View maskMiddle;

  @NonNull
  public final View lowMask;

  @NonNull
  public final View playCountBackground;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final TextView playlistName;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private SquareCardViewBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull View maskBottom, @NonNull View maskMiddle, @NonNull View lowMask, @NonNull View playCountBackground, @NonNull TextView playCount, @NonNull TextView playlistName) {
    this.rootView = rootView;
    this.image = image;
    this.maskBottom = maskBottom;
    this.maskMiddle = maskMiddle;
    this.lowMask = lowMask;
    this.playCountBackground = playCountBackground;
    this.playCount = playCount;
    this.playlistName = playlistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SquareCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SquareCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching, so parent, when given, only supplies LayoutParams;
    // addView attaches it. Passing attachToParent as true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.square_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SquareCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id first, so breaking out leaves id naming the first view not
    // found. Lookups run in the constructor's parameter order.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.maskBottom;
      View maskBottom = rootView.findViewById(id);
      if (maskBottom == null) {
        break missingId;
      }
      id = R.id.maskMiddle;
      View maskMiddle = rootView.findViewById(id);
      if (maskMiddle == null) {
        break missingId;
      }
      id = R.id.lowMask;
      View lowMask = rootView.findViewById(id);
      if (lowMask == null) {
        break missingId;
      }
      id = R.id.playCountBackground;
      View playCountBackground = rootView.findViewById(id);
      if (playCountBackground == null) {
        break missingId;
      }
      id = R.id.playCount;
      TextView playCount = rootView.findViewById(id);
      if (playCount == null) {
        break missingId;
      }
      id = R.id.playlistName;
      TextView playlistName = rootView.findViewById(id);
      if (playlistName == null) {
        break missingId;
      }
      return new SquareCardViewBinding((ConstraintLayout) rootView, image, maskBottom, maskMiddle, lowMask, playCountBackground, playCount, playlistName);
    }
    // For example, if image is found but maskBottom is not, id holds R.id.maskBottom and the
    // message ends with its resource name, id/maskBottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
