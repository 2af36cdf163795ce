/*
 * Inflates a volume-control layout straight into a caller-supplied parent and then binds against
 * that parent, so the parent itself becomes the binding's root. bind looks up a button, a tips
 * text view and a volume view in order, and throws with the resource name of the first one not
 * found.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.ksong.VolumeTipsTextView;
import com.netease.cloudmusic.tv.ksong.VolumeView;

public final class VolumeControlBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TVButton button;

  @NonNull
  public final VolumeTipsTextView tipsText;

  @NonNull
  public final VolumeView volumeView;

  private VolumeControlBinding(@NonNull View rootView, @NonNull TVButton button,
      @NonNull VolumeTipsTextView tipsText, @NonNull VolumeView volumeView) {
    this.rootView = rootView;
    this.button = button;
    this.tipsText = tipsText;
    this.volumeView = volumeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VolumeControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent at once. That is why parent
    // is required and why bind searches parent rather than a returned root.
    inflater.inflate(R.layout.n1, parent);
    return bind(parent);
  }

  @NonNull
  public static VolumeControlBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.y5;
      TVButton button = rootView.findViewById(R.id.y5);
      if (button == null) {
        break missingId;
      }

      id = R.id.yb;
      VolumeTipsTextView tipsText = rootView.findViewById(R.id.yb);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.yc;
      VolumeView volumeView = rootView.findViewById(R.id.yc);
      if (volumeView == null) {
        break missingId;
      }

      // No cast is made on the root, so any View type is accepted as long as all three ids are
      // found beneath it.
      return new VolumeControlBinding(rootView, button, tipsText, volumeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
