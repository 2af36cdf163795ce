/*
 * Wraps one card layout whose root is a RoundedConstraintlayout, exposing its two
 * ExcludeFontPaddingTextViews, an image, a TVButton and a CountDownButton as final fields. inflate
 * produces the root detached from the parent, attaches it only on request and passes it to bind.
 * bind searches for the five children in a fixed order and constructs the holder only if all are
 * present. The first absent child ends the search, and its resource name goes into the thrown
 * NullPointerException.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.R;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.CountDownButton;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.ui.RoundedConstraintlayout;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code cc}</li>
 * </ul>
 */
public final class CountDownCardBinding implements ViewBinding {
  @NonNull
  private final RoundedConstraintlayout root;

  @NonNull
  public final ExcludeFontPaddingTextView content;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVButton button;

  @NonNull
  public final CountDownButton countDownButton;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  private CountDownCardBinding(@NonNull RoundedConstraintlayout root,
      @NonNull ExcludeFontPaddingTextView content, @NonNull SimpleDraweeView image,
      @NonNull TVButton button, @NonNull CountDownButton countDownButton,
      @NonNull ExcludeFontPaddingTextView title) {
    this.root = root;
    this.content = content;
    this.image = image;
    this.button = button;
    this.countDownButton = countDownButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundedConstraintlayout getRoot() {
    return root;
  }

  @NonNull
  public static CountDownCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout parameters; attaching happens on the next lines so that
    // the card root, not the parent, reaches bind.
    View root = inflater.inflate(com.netease.cloudmusic.tv.R.layout.cc, parent, false);
    // Passing true with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountDownCardBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the view currently being looked up, so after a break it identifies
    // the missing one; when all five are found, the return inside the block is reached and the
    // throw below never runs.
    missingId: {
      id = R.id.content;
      ExcludeFontPaddingTextView content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(androidx.leanback.tab.R.id.image);
      if (image == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.zp;
      TVButton button = rootView.findViewById(com.netease.cloudmusic.tv.R.id.zp);
      if (button == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.acs;
      CountDownButton countDownButton = rootView.findViewById(com.netease.cloudmusic.tv.R.id.acs);
      if (countDownButton == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView title = rootView.findViewById(androidx.media.R.id.title);
      if (title == null) {
        break missingId;
      }

      // Casting the root to RoundedConstraintlayout means bind accepts only the card's own root
      // view.
      return new CountDownCardBinding((RoundedConstraintlayout) rootView, content, image, button,
          countDownButton, title);
    }
    // getResourceName turns the int ID into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
