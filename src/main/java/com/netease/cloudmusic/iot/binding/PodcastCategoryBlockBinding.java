/*
 * Binds the fr layout's vertical grid and a header subtree bound through TvSongItemBinding.
 * inflate builds the layout and calls bind, which finds a0c and then abs. bind passes abs to the
 * nested bind before building the binding. A missing id ends bind with an exception naming it.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TVVerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

/** View binding for {@link com.netease.cloudmusic.tv.R.layout#fr}. */
public final class PodcastCategoryBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TVVerticalGridView gridView;

  @NonNull
  public final TvSongItemBinding header;

  private PodcastCategoryBlockBinding(@NonNull ConstraintLayout root,
      @NonNull TVVerticalGridView gridView, @NonNull TvSongItemBinding header) {
    this.root = root;
    this.gridView = gridView;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PodcastCategoryBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens below when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastCategoryBlockBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.a0c;
      TVVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.abs;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method unchanged.
      TvSongItemBinding binding_header = TvSongItemBinding.bind(header);

      // The root cast happens last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only once both children are found.
      return new PodcastCategoryBlockBinding((ConstraintLayout) rootView, gridView, binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
