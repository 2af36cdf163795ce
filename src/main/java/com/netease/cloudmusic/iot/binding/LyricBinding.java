/*
 * Resolves five required child views under an already inflated root into typed final fields, so
 * callers reach them without repeated lookups. Only bind creates instances; there is no inflate,
 * so the caller supplies the view tree. bind either returns a binding with every looked-up field
 * set or throws, so no field is null afterwards.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.audio.player.lyric.IotTvLyricView;
import com.netease.cloudmusic.tv.R;

public final class LyricBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the view it was given without a cast, so the root may be any
   * View type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final IotTvLyricView lyricView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TVMarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout container;

  private LyricBinding(@NonNull View rootView, @NonNull IotTvLyricView lyricView,
      @NonNull AppCompatTextView titleText, @NonNull ImageView imageView,
      @NonNull TVMarqueeTextView marqueeText, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.lyricView = lyricView;
    this.titleText = titleText;
    this.imageView = imageView;
    this.marqueeText = marqueeText;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LyricBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the identifier of
      // the view that was not found.
      id = R.id.a1x;
      IotTvLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }

      id = R.id.aga;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.agz;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ah3;
      TVMarqueeTextView marqueeText = rootView.findViewById(id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.ah8;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      return new LyricBinding(rootView, lyricView, titleText, imageView, marqueeText, container);
    }
    // Reached only through a break; for example, if the second lookup returns null, id still holds
    // R.id.aga and the message ends with that identifier's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
