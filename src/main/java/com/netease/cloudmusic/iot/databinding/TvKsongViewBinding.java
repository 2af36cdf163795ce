/*
 * Binds tv_ksong_view, whose views are added straight into a parent supplied by the caller. So the
 * binding's root is that parent, not a view of its own. inflate adds the layout's views to the
 * parent and then runs bind over the parent. bind finds the button, volume view and tip view in
 * that order, and throws on the first absent one.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.ksong.VolumeTipsTextView;
import com.netease.cloudmusic.tv.ksong.VolumeView;

/**
 * Binds layout tv_ksong_view, a merge layout inflated into its parent: each field is the view with
 * the id of its name.
 */
public final class TvKsongViewBinding implements ViewBinding {
  /**
   * Typed only as View because it is the caller's parent, whose type is not known here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TVButton ksongBtn;

  @NonNull
  public final VolumeView ksongVolume;

  @NonNull
  public final VolumeTipsTextView ksongTip;

  private TvKsongViewBinding(@NonNull View rootView, @NonNull TVButton ksongBtn,
      @NonNull VolumeView ksongVolume, @NonNull VolumeTipsTextView ksongTip) {
    this.rootView = rootView;
    this.ksongBtn = ksongBtn;
    this.ksongVolume = ksongVolume;
    this.ksongTip = ksongTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TvKsongViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the views to the parent, which a merge layout requires; a
    // null parent makes inflation fail.
    inflater.inflate(R.layout.tv_ksong_view, parent);
    // Binding searches the whole parent, so the parent should not already hold other views with
    // these ids, or findViewById may return one of those first.
    return bind(parent);
  }

  @NonNull
  public static TvKsongViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the exception can name the view that was not found.
    missingId: {
      id = R.id.ksongBtn;
      TVButton ksongBtn = rootView.findViewById(id);
      if (ksongBtn == null) {
        break missingId;
      }
      id = R.id.ksongVolume;
      VolumeView ksongVolume = rootView.findViewById(id);
      if (ksongVolume == null) {
        break missingId;
      }
      id = R.id.ksongTip;
      VolumeTipsTextView ksongTip = rootView.findViewById(id);
      if (ksongTip == null) {
        break missingId;
      }
      return new TvKsongViewBinding(rootView, ksongBtn, ksongVolume, ksongTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
