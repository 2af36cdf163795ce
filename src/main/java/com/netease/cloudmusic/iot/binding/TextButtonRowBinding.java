package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;

/**
 * Binds an existing tree whose root must be a ConstraintLayout. No inflate is offered, so the
 * caller inflates the layout. All three child views are required.
 */
public final class TextButtonRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TVFixedButton button;

  @NonNull
  public final TextView secondText;

  private TextButtonRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
      @NonNull TVFixedButton button, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.button = button;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and the first missing one is reported. A view found with the
      // wrong class throws ClassCastException instead.
      id = R.id.a0h;
      TextView firstText = rootView.findViewById(R.id.a0h);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.a0i;
      TVFixedButton button = rootView.findViewById(R.id.a0i);
      if (button == null) {
        break missingId;
      }

      id = R.id.a_d;
      TextView secondText = rootView.findViewById(R.id.a_d);
      if (secondText == null) {
        break missingId;
      }

      // The root cast happens only after all lookups pass, so a missing view is reported before a
      // wrong root type.
      return new TextButtonRowBinding((ConstraintLayout) rootView, firstText, button, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
