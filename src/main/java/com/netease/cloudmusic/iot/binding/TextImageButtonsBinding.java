/*
 * Binds layout R.layout.cf, a FrameLayout root holding a title, an image and two TVButton views.
 * inflate creates the layout without attaching it, optionally adds it to the parent, then calls
 * bind. bind resolves the four children in a fixed order and builds the object only when all of
 * them exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * EN: View binding for {@code R.layout.cf}.
 * <p>
 * 中文：{@code R.layout.cf} 的视图绑定类。
 */
public final class TextImageButtonsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVButton primaryButton;

  @NonNull
  public final TVButton secondaryButton;

  private TextImageButtonsBinding(@NonNull FrameLayout rootView,
      @NonNull ExcludeFontPaddingTextView title, @NonNull SimpleDraweeView image,
      @NonNull TVButton primaryButton, @NonNull TVButton secondaryButton) {
    this.rootView = rootView;
    this.title = title;
    this.image = image;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.cf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageButtonsBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // Each lookup first records its id, so a break leaves id on the missing view. For example, if
    // R.id.jn is found but the image id is not, the image id is reported and R.id.zp and R.id.acs
    // are skipped.
    missingId: {
      id = R.id.jn;
      ExcludeFontPaddingTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The image id is the one declared in androidx.leanback.tab.R, which ImageTextListBinding
      // also uses for its image lookup.
      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.zp;
      TVButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.acs;
      TVButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      // This line runs only when all four views are non-null. The root must be a FrameLayout, or
      // the cast throws ClassCastException.
      return new TextImageButtonsBinding((FrameLayout) rootView, title, image, primaryButton,
          secondaryButton);
    }
    // The reported name is the resource entry of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
