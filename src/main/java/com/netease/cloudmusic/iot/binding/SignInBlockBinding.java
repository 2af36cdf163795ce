/*
 * Binds a sign-in block rooted at a ConstraintLayout: buttons, text views, a calendar view, a
 * barrier, gift views and an included container that gets its own nested binding. inflate creates
 * the tree and delegates to bind, which resolves eighteen views in id order and throws for the
 * first one missing. The ContainerBinding used here is imported from the binding2 package, not the
 * class of that name in this package.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.binding2.ContainerBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.customview.SignInCalendarView;

/**
 * Binds the sign-in layout, including a nested ContainerBinding for an included layout.
 * Every field is non-null once bind() returns.
 */
public final class SignInBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVButton actionButton;

  @NonNull
  public final SimpleDraweeView actionBtnIcon;

  @NonNull
  public final Barrier actionButtonBarrier;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final SignInCalendarView calendarView;

  /**
   * Typed as the nested binding rather than a View; the included layout's root and children are
   * reached through it.
   */
  @NonNull
  public final ContainerBinding containerInclude;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView dateText;

  /**
   * Held as a plain View, so no specific widget class is required for this id.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TVButton giftReqBtn;

  @NonNull
  public final AppCompatTextView giftText1;

  @NonNull
  public final AppCompatTextView giftText2;

  @NonNull
  public final AppCompatTextView iconText;

  @NonNull
  public final LinearLayoutCompat iconTextContainer;

  @NonNull
  public final TextView tabText1;

  @NonNull
  public final AppCompatTextView tabText2;

  @NonNull
  public final AppCompatTextView tabText3;

  private SignInBlockBinding(@NonNull ConstraintLayout rootView, @NonNull TVButton actionButton,
      @NonNull SimpleDraweeView actionBtnIcon, @NonNull Barrier actionButtonBarrier,
      @NonNull ConstraintLayout bottomLayout, @NonNull SignInCalendarView calendarView,
      @NonNull ContainerBinding containerInclude, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView dateText, @NonNull View dividerLine, @NonNull ImageView giftIcon,
      @NonNull TVButton giftReqBtn, @NonNull AppCompatTextView giftText1,
      @NonNull AppCompatTextView giftText2, @NonNull AppCompatTextView iconText,
      @NonNull LinearLayoutCompat iconTextContainer, @NonNull TextView tabText1,
      @NonNull AppCompatTextView tabText2, @NonNull AppCompatTextView tabText3) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionBtnIcon = actionBtnIcon;
    this.actionButtonBarrier = actionButtonBarrier;
    this.bottomLayout = bottomLayout;
    this.calendarView = calendarView;
    this.containerInclude = containerInclude;
    this.contentLayout = contentLayout;
    this.dateText = dateText;
    this.dividerLine = dividerLine;
    this.giftIcon = giftIcon;
    this.giftReqBtn = giftReqBtn;
    this.giftText1 = giftText1;
    this.giftText2 = giftText2;
    this.iconText = iconText;
    this.iconTextContainer = iconTextContainer;
    this.tabText1 = tabText1;
    this.tabText2 = tabText2;
    this.tabText3 = tabText3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only sets layout params. addView then attaches on
    // request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.n3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBlockBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Lookups run in resource-id order, not field order. When several views are missing, the one
    // reported is the earliest in this sequence, starting with the barrier.
    missingId: {
      id = R.id.eu;
      Barrier actionButtonBarrier = rootView.findViewById(R.id.eu);
      if (actionButtonBarrier == null) {
        break missingId;
      }

      id = R.id.fk;
      SimpleDraweeView actionBtnIcon = rootView.findViewById(R.id.fk);
      if (actionBtnIcon == null) {
        break missingId;
      }

      id = R.id.hl;
      // findViewById casts to the declared type, so a view with this id that is not an
      // AppCompatTextView throws ClassCastException here, outside the missing-view path.
      AppCompatTextView iconText = rootView.findViewById(R.id.hl);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.hm;
      AppCompatTextView tabText2 = rootView.findViewById(R.id.hm);
      if (tabText2 == null) {
        break missingId;
      }

      id = R.id.hn;
      LinearLayoutCompat iconTextContainer = rootView.findViewById(R.id.hn);
      if (iconTextContainer == null) {
        break missingId;
      }

      id = R.id.ho;
      View dividerLine = rootView.findViewById(R.id.ho);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.nm;
      AppCompatTextView tabText3 = rootView.findViewById(R.id.nm);
      if (tabText3 == null) {
        break missingId;
      }

      id = R.id.tm;
      // Looked up as a plain View because it is the root of an included layout.
      // ContainerBinding.bind() binds its children right after, before the remaining lookups
      // run.
      View containerInclude = rootView.findViewById(R.id.tm);
      if (containerInclude == null) {
        break missingId;
      }
      // If a later lookup fails, this nested binding is dropped along with the exception. An
      // exception from the nested bind itself propagates directly and skips the message built
      // below.
      ContainerBinding binding_containerInclude = ContainerBinding.bind(containerInclude);

      id = R.id.a16;
      ConstraintLayout contentLayout = rootView.findViewById(R.id.a16);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.a17;
      TVButton actionButton = rootView.findViewById(R.id.a17);
      if (actionButton == null) {
        break missingId;
      }

      // Example: with every view up to the action button present and this one absent, id is
      // R.id.aan when the break runs. The exception names that resource, and the container binding
      // already built is discarded.
      id = R.id.aan;
      ConstraintLayout bottomLayout = rootView.findViewById(R.id.aan);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.aao;
      ImageView giftIcon = rootView.findViewById(R.id.aao);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.aap;
      AppCompatTextView giftText1 = rootView.findViewById(R.id.aap);
      if (giftText1 == null) {
        break missingId;
      }

      id = R.id.afv;
      TVButton giftReqBtn = rootView.findViewById(R.id.afv);
      if (giftReqBtn == null) {
        break missingId;
      }

      id = R.id.ag0;
      SignInCalendarView calendarView = rootView.findViewById(R.id.ag0);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView dateText = rootView.findViewById(R.id.subTitle);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.ajr;
      AppCompatTextView giftText2 = rootView.findViewById(R.id.ajr);
      if (giftText2 == null) {
        break missingId;
      }

      // This id is taken from the androidx.media R class instead of the app's R. findViewById only
      // compares the integer, so it matches whichever view in the tree carries that id.
      id = androidx.media.R.id.title;
      TextView tabText1 = rootView.findViewById(androidx.media.R.id.title);
      if (tabText1 == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups pass, so a root that is not a
      // ConstraintLayout fails with ClassCastException at this point.
      return new SignInBlockBinding((ConstraintLayout) rootView, actionButton, actionBtnIcon,
          actionButtonBarrier, bottomLayout, calendarView, binding_containerInclude,
          contentLayout, dateText, dividerLine, giftIcon, giftReqBtn, giftText1, giftText2, iconText,
          iconTextContainer, tabText1, tabText2, tabText3);
    }
    // getResourceName yields the package, type and entry name of the last id tried. If that id has
    // no name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
