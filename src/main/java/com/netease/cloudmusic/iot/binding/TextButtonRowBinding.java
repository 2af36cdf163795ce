/*
 * Gives typed access to the three children of a row whose root is a ConstraintLayout: two
 * TextViews and a TVFixedButton. bind finds each child by ID in declaration order. At the first
 * child not found, it leaves the labeled block and throws one NullPointerException that names that
 * ID. The root is cast and the binding built only after all three lookups succeed.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;

public final class TextButtonRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listMusicCount;

  @NonNull
  public final TVFixedButton listPlayAll;

  @NonNull
  public final TextView playlistName;

  private TextButtonRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView listMusicCount,
      @NonNull TVFixedButton listPlayAll, @NonNull TextView playlistName) {
    this.rootView = rootView;
    this.listMusicCount = listMusicCount;
    this.listPlayAll = listPlayAll;
    this.playlistName = playlistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonRowBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so at a break it holds the ID that failed. For example, if
    // listPlayAll is absent, it holds R.id.a0i rather than the ID checked before it.
    int id;
    missingId: {
      id = R.id.a0h;
      TextView listMusicCount = rootView.findViewById(R.id.a0h);
      if (listMusicCount == null) {
        break missingId;
      }

      id = R.id.a0i;
      TVFixedButton listPlayAll = rootView.findViewById(R.id.a0i);
      if (listPlayAll == null) {
        break missingId;
      }

      id = R.id.a_d;
      TextView playlistName = rootView.findViewById(R.id.a_d);
      if (playlistName == null) {
        break missingId;
      }

      // This cast runs only after every child was found, so a missing child is reported before a
      // root of the wrong type would raise ClassCastException.
      return new TextButtonRowBinding((ConstraintLayout) rootView, listMusicCount, listPlayAll, playlistName);
    }
    // getResourceName maps the numeric ID to its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
