/*
 * Wraps an already inflated detail-header view tree and exposes its children as typed final
 * fields. The static bind method looks up each required child by resource id in a fixed order and
 * wraps the two included sub-layouts in their own nested bindings. It then passes everything to
 * the private constructor. There is no inflate method here, so the caller must inflate or obtain
 * the root view before calling bind. getRoot returns the same root object that bind received.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/** View binding for a detail header layout. */
public final class TvDetailHeaderBinding implements ViewBinding {
  /**
   * Each public field is set once by the constructor from a lookup that bind has already checked
   * for null, so a constructed binding holds no null views.
   */
  @NonNull public final TVFixedButton actionButton;
  /**
   * Typed as the nested binding that bind builds from the included view, not as the included view
   * itself.
   */
  @NonNull public final DraweeTextBinding sideInclude;
  @NonNull public final ExcludeFontPaddingTextView nameText;
  @NonNull public final TextView infoText;

  @NonNull public final TVIconImageView iconImage;

  @NonNull public final Guideline guideline;

  @NonNull public final ConstraintLayout leftLayout;

  @NonNull public final ConstraintLayout rightLayout;

  @NonNull public final View dividerView;

  @NonNull public final ExcludeFontPaddingTextView durationText;

  @NonNull public final TVFixedButton playButton;

  /**
   * Like sideInclude, this holds the nested binding made from the include, not the raw view.
   */
  @NonNull public final TvIconTextBinding progressInclude;

  @NonNull public final LinearLayout bottomLayout;

  @NonNull public final ExcludeFontPaddingTextView headerText;

  @NonNull public final ExcludeFontPaddingTextView tagText;

  /**
   * This is the view passed to bind, cast to the focus-aware constraint layout type and returned
   * by getRoot.
   */
  @NonNull private final TvFocusConstraintLayout rootLayout;

  /**
   * Private, so bind is the only way to create an instance; the constructor only stores references
   * and checks nothing, relying on bind's null checks.
   */
  private TvDetailHeaderBinding(@NonNull TvFocusConstraintLayout rootLayout,
      @NonNull TVFixedButton actionButton, @NonNull DraweeTextBinding sideInclude,
      @NonNull ExcludeFontPaddingTextView nameText, @NonNull TextView infoText,
      @NonNull TVIconImageView iconImage, @NonNull Guideline guideline,
      @NonNull ConstraintLayout leftLayout, @NonNull ConstraintLayout rightLayout,
      @NonNull View dividerView, @NonNull ExcludeFontPaddingTextView durationText,
      @NonNull TVFixedButton playButton, @NonNull TvIconTextBinding progressInclude,
      @NonNull LinearLayout bottomLayout, @NonNull ExcludeFontPaddingTextView headerText,
      @NonNull ExcludeFontPaddingTextView tagText) {
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.sideInclude = sideInclude;
    this.nameText = nameText;
    this.infoText = infoText;
    this.iconImage = iconImage;
    this.guideline = guideline;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.dividerView = dividerView;
    this.durationText = durationText;
    this.playButton = playButton;
    this.progressInclude = progressInclude;
    this.bottomLayout = bottomLayout;

    this.headerText = headerText;
    this.tagText = tagText;
  }

  @NonNull
  public static TvDetailHeaderBinding bind(@NonNull View rootView) {
    // id always holds the most recently looked-up resource id, so when control leaves the labelled
    // block the error names exactly the view that failed; for example, if the progress include is
    // absent, id is still R.id.a9y when the throw runs.
    int id;
    // Each break skips the rest of the block, including the return, and lands on the code after
    // the block; because lookups run in declaration order, only the first missing view is
    // reported.
    missingId:
    {

      id = R.id.jz;
      TVFixedButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.m9;
      View sideInclude = rootView.findViewById(id);
      if (sideInclude == null) {
        break missingId;
      }
      // Built only once the include is known to be present, and before the next lookup starts, so
      // the nested bind is never handed null.
      DraweeTextBinding sideBinding = DraweeTextBinding.bind(sideInclude);
      id = R.id.ma;
      ExcludeFontPaddingTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nf;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.o0;
      TVIconImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.ox;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tw;
      ConstraintLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.ty;
      ConstraintLayout rightLayout = rootView.findViewById(id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.a06;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.a5h;
      ExcludeFontPaddingTextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.a7m;
      TVFixedButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.a9y;
      View progressInclude = rootView.findViewById(id);
      if (progressInclude == null) {
        break missingId;
      }
      TvIconTextBinding progressBinding = TvIconTextBinding.bind(progressInclude);
      id = R.id.akt;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // This id comes from the media library's resource class, not the app's own, so the header
      // view must carry that library id in the layout for this lookup to succeed.
      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.ann;
      ExcludeFontPaddingTextView tagText = rootView.findViewById(id);
      if (tagText == null) {
        break missingId;
      }

      // The cast assumes the root is a TvFocusConstraintLayout; a root of any other type makes
      // bind throw ClassCastException even when every child is present.
      return new TvDetailHeaderBinding((TvFocusConstraintLayout) rootView,
          actionButton, sideBinding, nameText, infoText, iconImage, guideline, leftLayout, rightLayout,
          dividerView, durationText, playButton, progressBinding, bottomLayout, headerText, tagText);
    }
    // Reached only through a break; getResourceName turns the numeric id back into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public TvFocusConstraintLayout getRoot() {
    return rootLayout;
  }
}
