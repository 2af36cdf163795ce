/*
 * Binds a layout whose root is a FrameLayout and exposes its inner LinearLayout and its
 * ExcludeFontPaddingTextView. inflate builds the view tree from R.layout.ek, optionally adds it to
 * a parent, and then passes the new root to bind. bind can also be called directly on an existing
 * view. It finds both children by ID and throws a NullPointerException naming the first one
 * missing.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TextOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linearContent;

  @NonNull
  public final ExcludeFontPaddingTextView textView;

  private TextOverlayBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout linearContent,
      @NonNull ExcludeFontPaddingTextView textView) {
    this.rootView = rootView;
    this.linearContent = linearContent;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still not attaching lets the inflater create layout params for the root
    // that suit the parent. Attaching here instead would make inflate return the parent, and bind
    // would then search from the wrong root.
    View root = inflater.inflate(R.layout.ek, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOverlayBinding bind(@NonNull View rootView) {
    // Records the ID being checked, so a break leaves the block with the ID of the missing view;
    // for example, a missing text view leaves R.id.apo.
    int id;
    missingId: {
      id = R.id.a0o;
      LinearLayout linearContent = rootView.findViewById(R.id.a0o);
      if (linearContent == null) {
        break missingId;
      }

      id = R.id.apo;
      ExcludeFontPaddingTextView textView = rootView.findViewById(R.id.apo);
      if (textView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once both children exist; a root of another type fails here
      // with ClassCastException instead of the missing-view error.
      return new TextOverlayBinding((FrameLayout) rootView, linearContent, textView);
    }
    // getResourceName converts the failed ID into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
