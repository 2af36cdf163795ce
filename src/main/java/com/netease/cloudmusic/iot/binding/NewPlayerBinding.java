/*
 * Binds the d_ player layout: five text views, two drawee images, three plain views, an icon view,
 * a guideline, four fixed buttons, a focus frame, a fading scroll view and a nested status panel.
 * inflate produces the layout and delegates to bind. bind searches nineteen ids from co to aii in
 * order and leaves at the first null with an exception naming that id. The final lookup hands the
 * aii view to LayoutStatusPanelBinding.bind, so that view must satisfy its rules too. The twenty
 * references, root included, then go to the private constructor.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/** View binding for {@link com.netease.cloudmusic.tv.R.layout#d_}. */
public final class NewPlayerBinding implements ViewBinding {
  /**
   * getRoot returns this field. It is rootView from bind, cast to ConstraintLayout once every
   * lookup has passed.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ExcludeFontPaddingTextView titleView;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleView;

  @NonNull
  public final ExcludeFontPaddingTextView artistView;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final ExcludeFontPaddingTextView durationView;

  @NonNull
  public final View topShadow;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final View focusOverlay;

  @NonNull
  public final TVIconImageView logoIcon;

  /**
   * A Guideline is a ConstraintLayout helper, yet bind still requires it by id ur like any visible
   * child, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TVFixedButton playButton;

  @NonNull
  public final ExcludeFontPaddingTextView timeView;

  @NonNull
  public final TvFocusFrameLayout infoPanel;

  @NonNull
  public final TVFixedButton prevButton;

  @NonNull
  public final TVFixedButton nextButton;

  @NonNull
  public final TVFixedButton menuButton;

  @NonNull
  public final TvFadingScrollView lyricsScroll;

  /**
   * Nested binding over the view with id aii, which LayoutStatusPanelBinding.bind requires to be a
   * FrameLayout holding the three bars.
   */
  @NonNull
  public final LayoutStatusPanelBinding includedBar;

  /**
   * Private; every argument comes from bind after its null check, so all twenty fields are
   * non-null once constructed.
   */
  private NewPlayerBinding(@NonNull ConstraintLayout root,
      @NonNull ExcludeFontPaddingTextView titleView,
      @NonNull ExcludeFontPaddingTextView subtitleView,
      @NonNull ExcludeFontPaddingTextView artistView, @NonNull SimpleDraweeView coverImage,
      @NonNull SimpleDraweeView avatarImage,
      @NonNull ExcludeFontPaddingTextView durationView, @NonNull View topShadow,
      @NonNull View bottomShadow, @NonNull View focusOverlay, @NonNull TVIconImageView logoIcon,
      @NonNull Guideline guideline, @NonNull TVFixedButton playButton,
      @NonNull ExcludeFontPaddingTextView timeView, @NonNull TvFocusFrameLayout infoPanel,
      @NonNull TVFixedButton prevButton, @NonNull TVFixedButton nextButton,
      @NonNull TVFixedButton menuButton, @NonNull TvFadingScrollView lyricsScroll,
      @NonNull LayoutStatusPanelBinding includedBar) {
    this.root = root;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.artistView = artistView;
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.durationView = durationView;
    this.topShadow = topShadow;
    this.bottomShadow = bottomShadow;
    this.focusOverlay = focusOverlay;
    this.logoIcon = logoIcon;
    this.guideline = guideline;
    this.playButton = playButton;
    this.timeView = timeView;
    this.infoPanel = infoPanel;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
    this.menuButton = menuButton;
    this.lyricsScroll = lyricsScroll;
    this.includedBar = includedBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NewPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params. The addView below does the
    // attaching and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.d_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already in parent.
    return bind(root);
  }

  /**
   * Each findViewById assignment casts to the field's class implicitly. A view found under the
   * right id but of another class raises ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static NewPlayerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // id is overwritten before each lookup, so at any break it names the one that just returned
    // null. Views later in the sequence are never searched.
    missingId: {
      id = R.id.co;
      ExcludeFontPaddingTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.cp;
      ExcludeFontPaddingTextView subtitleView = rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.dk;
      ExcludeFontPaddingTextView artistView = rootView.findViewById(id);
      if (artistView == null) {
        break missingId;
      }

      // dm and dm_ are separate ids for two SimpleDraweeView fields; coverImage and avatarImage
      // are told apart by these ids alone.
      id = R.id.dm;
      SimpleDraweeView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.dm_;
      SimpleDraweeView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.dp;
      ExcludeFontPaddingTextView durationView = rootView.findViewById(id);
      if (durationView == null) {
        break missingId;
      }

      id = R.id.f7;
      View topShadow = rootView.findViewById(id);
      if (topShadow == null) {
        break missingId;
      }

      id = R.id.f8;
      View bottomShadow = rootView.findViewById(id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.f9;
      View focusOverlay = rootView.findViewById(id);
      if (focusOverlay == null) {
        break missingId;
      }

      id = R.id.o0;
      TVIconImageView logoIcon = rootView.findViewById(id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.ur;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // The buttons come from a05, a9y, a9z and a_0. They share a class, so mixing up their ids
      // compiles and binds without error.
      id = R.id.a05;
      TVFixedButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.a5h;
      ExcludeFontPaddingTextView timeView = rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.a89;
      TvFocusFrameLayout infoPanel = rootView.findViewById(id);
      if (infoPanel == null) {
        break missingId;
      }

      id = R.id.a9y;
      TVFixedButton prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.a9z;
      TVFixedButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.a_0;
      TVFixedButton menuButton = rootView.findViewById(id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.aee;
      TvFadingScrollView lyricsScroll = rootView.findViewById(id);
      if (lyricsScroll == null) {
        break missingId;
      }

      id = R.id.aii;
      View includedBar = rootView.findViewById(id);
      if (includedBar == null) {
        break missingId;
      }
      // Reached only after eighteen earlier lookups succeed. A failure inside the nested bind
      // surfaces as that method's own exception, naming qb, a0y or a6d rather than aii.
      LayoutStatusPanelBinding binding_includedBar = LayoutStatusPanelBinding.bind(includedBar);

      // Argument order must follow the constructor exactly. Many parameters share
      // ExcludeFontPaddingTextView, View or TVFixedButton, so a swap would compile and misassign
      // fields.
      return new NewPlayerBinding((ConstraintLayout) rootView, titleView, subtitleView, artistView,
          coverImage, avatarImage, durationView, topShadow, bottomShadow, focusOverlay, logoIcon,
          guideline, playButton, timeView, infoPanel, prevButton, nextButton, menuButton,
          lyricsScroll, binding_includedBar);
    }
    // For example, with a9z missing, prevButton was found at a9y, and id is R.id.a9z at the break.
    // The NullPointerException message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
