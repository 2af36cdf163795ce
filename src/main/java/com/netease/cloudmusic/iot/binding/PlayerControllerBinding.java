/*
 * Gives typed access to a ConstraintLayout root and three children: two TvControllerTextViews and
 * an IotPlayerSeekBar. Only bind is offered, so the layout is inflated elsewhere and its root
 * passed in. bind returns a full binding or throws naming the first missing child.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TvControllerTextView;
import com.netease.cloudmusic.audio.player.IotPlayerSeekBar;
import com.netease.cloudmusic.tv.R;

public final class PlayerControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TvControllerTextView firstText;

  @NonNull
  public final IotPlayerSeekBar seekBar;

  @NonNull
  public final TvControllerTextView secondText;

  private PlayerControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TvControllerTextView firstText, @NonNull IotPlayerSeekBar seekBar,
      @NonNull TvControllerTextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.seekBar = seekBar;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControllerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the view not found. If the seek bar
    // is missing, id holds R.id.a9x for the message.
    missingId: {
      id = R.id.mc;
      TvControllerTextView firstText = (TvControllerTextView) rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.a9x;
      IotPlayerSeekBar seekBar = (IotPlayerSeekBar) rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.ao_;
      TvControllerTextView secondText = (TvControllerTextView) rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type fails here with
      // ClassCastException, after all three children were found.
      return new PlayerControllerBinding((ConstraintLayout) rootView, firstText, seekBar,
          secondText);
    }
    // getResourceName resolves the failing id to its full resource name so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
