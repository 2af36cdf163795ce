/*
 * Binds layout R.layout.ci. inflate creates the layout without attaching it and passes the
 * LinearLayout root to bind, which resolves four required children and keeps them in final fields.
 * Three of the four ids come from library R classes rather than the app's own R.id. Any missing
 * child ends bind with a NullPointerException that names it.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * EN: View binding for {@code R.layout.ci}.
 * <p>
 * 中文：{@code R.layout.ci} 的视图绑定类。
 */
public final class ImageTextListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView caption;

  private ImageTextListBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull SimpleDraweeView image, @NonNull TextView caption) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.image = image;
    this.caption = caption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which bind needs. With attachToParent true
    // the caller must supply a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.ci, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextListBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first null. The value left in id is the one
    // reported after the block.
    missingId: {
      id = R.id.h9;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The subtitle TextView is found through an id declared in androidx.leanback.R. If a view of
      // another type has this id, the assignment throws ClassCastException.
      id = androidx.leanback.R.id.content;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type throws ClassCastException.
      return new ImageTextListBinding((LinearLayout) rootView, title, subtitle, image, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
