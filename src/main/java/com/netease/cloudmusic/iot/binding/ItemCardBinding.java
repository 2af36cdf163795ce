/*
 * Maps a card layout rooted in a ConstraintLayout onto fifteen typed child fields. There is no
 * inflate method here, so callers inflate or obtain the view themselves and pass it to bind. bind
 * looks the children up in a fixed sequence from da to a5j and leaves the labeled block at the
 * first null. In that case it throws a NullPointerException carrying that id's resource name. Only
 * when all fifteen are found does it cast the root and build the binding.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/** View binding for an item card layout rooted in a {@link ConstraintLayout}. */
public final class ItemCardBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatImageView badgeIcon;

  @NonNull
  public final ExcludeFontPaddingTextView description;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final ExcludeFontPaddingTextView caption;

  @NonNull
  public final SimpleDraweeView thumbnail;

  @NonNull
  public final ConstraintLayout infoRow;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final ConstraintLayout actionRow;

  /**
   * Private, so every instance comes from bind and all sixteen references, root included, are
   * non-null.
   */
  private ItemCardBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView icon,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull SimpleDraweeView cover,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatImageView badgeIcon, @NonNull ExcludeFontPaddingTextView description,
      @NonNull AppCompatImageView leftIcon, @NonNull AppCompatImageView rightIcon,
      @NonNull ExcludeFontPaddingTextView caption, @NonNull SimpleDraweeView thumbnail,
      @NonNull ConstraintLayout infoRow, @NonNull AppCompatImageView arrowIcon,
      @NonNull ConstraintLayout actionRow) {
    this.root = root;
    this.icon = icon;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.badgeIcon = badgeIcon;
    this.description = description;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.caption = caption;
    this.thumbnail = thumbnail;
    this.infoRow = infoRow;
    this.arrowIcon = arrowIcon;
    this.actionRow = actionRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * findViewById is generic, so each assignment below casts implicitly. A view present under the
   * right id but of another class fails with ClassCastException, not the missing-view message.
   */
  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The labeled block turns every null check into a single exit. id is reassigned before each
    // lookup, so at the break it holds exactly the id that was not found.
    missingId: {
      id = R.id.da;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.hp;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.hq;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Fields of the same class, such as cover and thumbnail, are told apart only by id. Swapping
      // hr and k4 in the layout would swap the fields without any error.
      id = R.id.hr;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.hs;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ht;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.hu;
      AppCompatImageView badgeIcon = rootView.findViewById(id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.hv;
      ExcludeFontPaddingTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.hw;
      AppCompatImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.hx;
      AppCompatImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.hy;
      ExcludeFontPaddingTextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.k4;
      SimpleDraweeView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.k5;
      ConstraintLayout infoRow = rootView.findViewById(id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.nd;
      AppCompatImageView arrowIcon = rootView.findViewById(id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.a5j;
      ConstraintLayout actionRow = rootView.findViewById(id);
      if (actionRow == null) {
        break missingId;
      }

      // Reached only after the fifteenth lookup, for a5j, succeeds. The argument order must match
      // the constructor, since several parameters share a class and a misordering would still
      // compile.
      return new ItemCardBinding((ConstraintLayout) rootView, icon, topDivider, bottomDivider,
          cover, title, subtitle, badgeIcon, description, leftIcon, rightIcon, caption, thumbnail,
          infoRow, arrowIcon, actionRow);
    }
    // For example, if hs is absent, the first four views were found, id equals R.id.hs, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
