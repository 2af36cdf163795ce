/*
 * Builds feature-style dialogs, makes tag spans drawn inside text, and routes short messages to
 * toasts. buildFeatureDialog is the shared builder: it inflates the dialog layout and fills the
 * title, images, buttons, tag, subtitle and an optional link. It makes each clickable view run its
 * listener, dismiss the dialog and report to ClickTracker. showNoticeDialog and showConfirmDialog
 * give it fixed strings and show the result only when it is not null. Tagged text runs from
 * createTaggedTextDefault through createTaggedText and buildTaggedText to createThemedTagSpan and
 * createTagSpan. shouldBlockAction joins a network check, which may toast, with a cookie check.
 */
package com.netease.cloudmusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.ui.FeatureDialog;
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView;
import com.netease.cloudmusic.ui.drawable.TagDrawable;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.ToastUtils;

public class DialogUtils {

    /**
     * Returns an unshown dialog, or null when the host cannot show one. A null cancelRes removes
     * the negative button. cancelRes and operationRes may each be a CharSequence, an Integer
     * string id, or any other object for a default label, and a tagRes of 0 hides the tag. With
     * imageTitle false, subtitleRes is set as text unconditionally, so it must then be a real
     * string id, since setText(0) fails the resource lookup.
     */
    private static FeatureDialog buildFeatureDialog(Context context, int subtitleRes, CharSequence title, int tagRes, boolean imageTitle, @Nullable Object cancelRes, @NonNull Object operationRes, int imageRes, View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener centerListener, String centerText, String smallImageUrl, String bigImageUrl) {
        // A null context or a finishing Activity gives null, since the host window is going away.
        if ((context == null) || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        // Applies the same check to a ContextThemeWrapper whose direct base is an Activity; only
        // one level of wrapping is looked through.
        if(context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getBaseContext() instanceof Activity && ((Activity)((ContextThemeWrapper)context).getBaseContext()).isFinishing()){
            return null;
        }
        // Inflated with a null root, so the root view's own layout_ attributes are dropped. The
        // casts below to LinearLayout.LayoutParams and RelativeLayout.LayoutParams depend on the
        // parents those views have inside dialog_feature.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_feature, null);

        final FeatureDialog popupWindow = new FeatureDialog(context, contentView);

        TextView tvTitle = contentView.findViewById(R.id.feature_title);
        tvTitle.setText(title);
        NeteaseMusicSimpleDraweeView mIconLeft = contentView.findViewById(R.id.feature_image);
        mIconLeft.setNeedApplyNightCover(false);

        // A non-empty bigImageUrl wins over imageRes: the image is sized to popupWindow.getWidth()
        // by 158dp and loaded from the URL, and imageRes is not set. The imageRes check below
        // still runs either way.
        if (!TextUtils.isEmpty(bigImageUrl)) {
            mIconLeft.getLayoutParams().width = popupWindow.getWidth();
            mIconLeft.getLayoutParams().height = NeteaseMusicUtils.dpToPx(158);
            ImageLoadUtils.loadImage(mIconLeft, bigImageUrl);
        } else {
            mIconLeft.setImageResource(imageRes);
        }

        // The small icon is shown only with this background drawable. Both callers in this class
        // pass feature_dialog_image, so this branch does not run for them.
        if (imageRes == R.drawable.feature_icon_background) {
            NeteaseMusicSimpleDraweeView mIcon = contentView.findViewById(R.id.feature_icon);
            // Screen size is read only when the context itself is an Activity; any other context
            // keeps the layout's icon size.
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                float density = context.getResources().getDisplayMetrics().density;
                float dpHeight = dm.heightPixels / density;
                float dpWidth = dm.widthPixels / density;
                // Enlarges the icon to 102dp with a 28dp bottom margin on screens at least 680dp
                // tall and 411dp wide. For example, 1440 x 3040 px at density 3.5 is about 411.4 x
                // 868.6 dp and is enlarged. By contrast, 1080 x 2340 px at 2.75 is about 392.7dp
                // wide and keeps the layout size.
                if (dpHeight >= 680 && dpWidth >= 411) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
                    layoutParams.width = NeteaseMusicUtils.dpToPx(102);
                    layoutParams.height = NeteaseMusicUtils.dpToPx(102);
                    layoutParams.bottomMargin = NeteaseMusicUtils.dpToPx(28);
                }
            }
            mIcon.setVisibility(View.VISIBLE);
            // A blank smallImageUrl leaves the icon visible with no image loaded into it here.
            if (!StringUtils.isBlank(smallImageUrl)) {
                ImageLoadUtils.loadImage(mIcon, smallImageUrl);
            }
        }
        TextView btnNegative = contentView.findViewById(R.id.feature_negative);
        TextView btnPositive = contentView.findViewById(R.id.feature_positive);
        // Two-button mode puts a 5dp gap on the facing sides of the buttons. Otherwise the
        // negative button is gone, and the positive one loses its margins and gets 17sp text.
        if (cancelRes != null) {
            btnNegative.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) btnNegative.getLayoutParams()).setMargins(0,0,NeteaseMusicUtils.dpToPx(5),0);
            ((LinearLayout.LayoutParams) btnPositive.getLayoutParams()).setMargins(NeteaseMusicUtils.dpToPx(5),0,0,0);
            // Any type other than CharSequence or Integer falls back to the default negative
            // label.
            if (cancelRes instanceof CharSequence) {
                btnNegative.setText((CharSequence) cancelRes);
            } else if(cancelRes instanceof Integer) {
                btnNegative.setText(((Integer) cancelRes).intValue());
            } else {
                btnNegative.setText(R.string.feature_negative_default);
            }
            // The click runs tracker start, the caller's listener, dismiss, then tracker end. A
            // listener that throws leaves the dialog open and afterClick uncalled.
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.beforeClick(v);
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                    popupWindow.dismiss();
                    ClickTracker.afterClick(v);
                }
            });
        } else {
            btnNegative.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) btnPositive.getLayoutParams()).setMargins(0,0,0,0);
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        // Uses the same dispatch as cancelRes; despite @NonNull, a null operationRes matches
        // neither instanceof and shows the default positive label.
        if (operationRes instanceof CharSequence) {
            btnPositive.setText((CharSequence) operationRes);
        } else if(operationRes instanceof Integer) {
            btnPositive.setText(((Integer) operationRes).intValue());
        } else {
            btnPositive.setText(R.string.feature_positive_default);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.beforeClick(v);
                if (rightListener != null){
                    rightListener.onClick(v);
                }
                popupWindow.dismiss();
                ClickTracker.afterClick(v);
            }
        });

        // The link appears only when centerListener is set. Its text is centerText plus " >>", so
        // a null centerText shows as "null >>" through string concatenation.
        if(centerListener != null){
            TextView tvGo = contentView.findViewById(R.id.feature_go);
            tvGo.setVisibility(View.VISIBLE);
            tvGo.setText(centerText + " >>");
            tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.beforeClick(v);
                    // Unlike the two buttons, this view dismisses the dialog before calling its
                    // listener.
                    popupWindow.dismiss();
                    centerListener.onClick(v);
                    ClickTracker.afterClick(v);
                }
            });
        }

        // A tagRes of 0 hides the tag; any other value is read as a string id for it.
        if (tagRes == 0) {
            View titleTagInclude = contentView.findViewById(R.id.feature_tag);
            titleTagInclude.setVisibility(View.GONE);
        } else {
            ((TextView) contentView.findViewById(R.id.feature_tag)).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.feature_tag)).setText(tagRes);
        }

        // Plain-title mode always sets subtitleRes. Image-title mode hides the subtitle when
        // subtitleRes is 0 and re-lays the title instead.
        if (!imageTitle) {
            ((TextView) contentView.findViewById(R.id.feature_subtitle)).setText(subtitleRes);
        } else {
            if (subtitleRes == 0) {
                // without a subtitle the title is centred vertically in the content
                contentView.findViewById(R.id.feature_subtitle).setVisibility(View.GONE);
                TextView textView = contentView.findViewById(R.id.feature_title);
                LinearLayout layout = contentView.findViewById(R.id.feature_content);
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.feature_title_margin_top), 0, context.getResources().getDimensionPixelSize(R.dimen.feature_title_margin_bottom));
                // Passing the same params back requests a layout, so the new margins take effect.
                textView.setLayoutParams(textView.getLayoutParams());
                layout.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                ((TextView) contentView.findViewById(R.id.feature_subtitle)).setText(subtitleRes);
            }
        }

        // The dialog is returned unshown; callers decide when to call show().
        return popupWindow;
    }

    /**
     * A customColor of 0 selects the night-aware theme colour, so fully transparent black cannot
     * be chosen. The stroke is the main colour with its alpha replaced by 122 of 255 (0xFFE03C3C
     * gives 0x7AE03C3C), while the text uses the main colour unchanged.
     */
    public static ImageSpan createThemedTagSpan(final Context context, String label, int textSize, int customColor) {
        int mainColor = customColor == 0 ? ResourceRouter.getInstance().getThemeColorWithNight() : customColor;
        int strokeColor = ColorUtils.setAlphaComponent(mainColor, 122);
        return createTagSpan(context, label, textSize, strokeColor, mainColor);
    }

    /**
     * Wraps a TagDrawable with 2dp corners in an ImageSpan. When drawn, the vertical placement
     * comes from the draw override below rather than from ALIGN_BOTTOM.
     */
    public static ImageSpan createTagSpan(final Context context, String str, int textSizeDp, int strokeColor, int textColor) {
        Drawable drawable = TagDrawable.newBuilder()
                .content(str)
                .textSize(textSizeDp)
                .strokeColor(strokeColor)
                .textColor(textColor)
                .radius(NeteaseMusicUtils.dpToPx(2)).build();
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                Drawable drawable = getDrawable();
                // save and restore keep the translation from carrying into text drawn after the
                // span.
                canvas.save();
                // centre the tag on the middle of the text line
                int transY = ((y + y + paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2) - drawable.getBounds().bottom / 2;
                // For example, baseline y 100 with ascent -40 and descent 10 gives a text middle
                // of (200 - 30) / 2 = 85. A tag whose bounds bottom is 30 then gets transY 70 and
                // spans 70 to 100. The formula assumes the bounds start at top 0.
                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Tag-first form of buildTaggedText: str is the tag label, string the body, and a textColor of
     * 0 means the theme colour.
     */
    public static SpannableString createTaggedText(final Context context, String str, String string, int textSizeDp, int textColor, TextView textView) {
        return buildTaggedText(context, str, string, textSizeDp, textColor, textView, true);
    }

    /**
     * A blank label yields the body alone, and a blank body becomes empty. Otherwise the text gets
     * a five-character "[img]" placeholder and one space, and the span covers exactly the
     * placeholder.
     */
    public static SpannableString buildTaggedText(final Context context, String str, String string, int textSizeDp, int textColor, TextView textView, boolean tagFirst) {
        if (StringUtils.isBlank(str)) {
            if (StringUtils.isBlank(string)) {
                string = "";
            }
            return new SpannableString(string);
        }
        // "[img]" is a placeholder that the tag span is drawn over
        String tagText = tagFirst ? "[img] " + string : string + " " + "[img]";
        SpannableString spannableString = new SpannableString(tagText);
        // For the body "Song", tag-first gives "[img] Song" with a span from 0 to 5. Tag-last
        // gives "Song [img]" with a span from 5 to 10, just past the body and its space.
        int span_start = tagFirst ? 0 : string.length() + 1;
        int span_end = tagFirst ? 5 : string.length() + 6;
        // INCLUSIVE_EXCLUSIVE lets text inserted at the span start join the tag span, but not text
        // inserted at its end.
        spannableString.setSpan(createThemedTagSpan(context, str, textSizeDp, textColor), span_start, span_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Passes colour 0, so the tag takes the theme colour.
     */
    public static SpannableString createTaggedTextDefault(final Context context, String str, String string, int textSizeDp, TextView textView) {
        return createTaggedText(context, str, string, textSizeDp, 0, textView);
    }

    /**
     * Short-circuits: when offline, the offline toast is shown and the cookie check is skipped. A
     * true result tells the caller to stop.
     */
    public static boolean shouldBlockAction(final Context context) {
        return isOfflineBlocked(context) || isFeatureLocked(context);
    }

    /**
     * The result equals ErrorHandler.hasMusicACookie(); the context does not affect it.
     */
    public static boolean isFeatureLocked(final Context context) {
        if (ErrorHandler.hasMusicACookie()) {
            return true;
        }
        return false;
    }

    /**
     * Not a pure query: when offline it also shows the offline toast.
     */
    public static boolean isOfflineBlocked(final Context context) {
        return showOfflineTipIfNeeded(context);
    }

    /**
     * Builds a single-button dialog with no tag, big image or link. imageTitle true with subtitle
     * 0 centres the title. onClickListener runs on the positive button before dismissal. Nothing
     * appears for a null or finishing context.
     */
    public static void showNoticeDialog(final Context context, View.OnClickListener onClickListener) {
        FeatureDialog popupWindow = buildFeatureDialog(
                context,
                0,
                NeteaseMusicApplication.getInstance().getString(R.string.notice_dialog_title),
                0,
                true,
                null,
                R.string.notice_dialog_positive,
                R.drawable.feature_dialog_image,
                null,
                onClickListener,
                null,
                "",
                "",
                null);
        if (popupWindow != null){
            popupWindow.show();
        }
    }

    /**
     * Returns true and shows the offline_tip toast when NeteaseMusicUtils reports no network;
     * otherwise it returns false without a toast.
     */
    public static boolean showOfflineTipIfNeeded(final Context context) {
        if (!NeteaseMusicUtils.isNetworkAvailable()) {
            showContextToastById(context, R.string.offline_tip);
            return true;
        }
        return false;
    }

    /**
     * Same layout as showNoticeDialog, with the confirm title and positive label.
     */
    public static void showConfirmDialog(final Context context, View.OnClickListener onClickListener) {
        FeatureDialog popupWindow = buildFeatureDialog(
                context,
                0,
                NeteaseMusicApplication.getInstance().getString(R.string.confirm_dialog_title),
                0,
                true,
                null,
                R.string.confirm_dialog_positive,
                R.drawable.feature_dialog_image,
                null,
                onClickListener,
                null,
                "",
                "",
                null);
        if (popupWindow != null){
            popupWindow.show();
        }
    }

    /**
     * Ids of 0 or below are ignored. A positive id is resolved through the application's
     * resources, so an id with no string resource makes getString throw.
     */
    public static void showToastById(int id) {
        if (id <= 0) {
            return;
        }
        String str = NeteaseMusicApplication.getInstance().getResources().getString(id);
        showToast(str);
    }

    /**
     * The context plays no part here: the lookup uses the application's resources, and
     * showContextToast passes only the text on.
     */
    public static void showContextToastById(final Context context, int id) {
        if (id <= 0) {
            return;
        }
        String str = NeteaseMusicApplication.getInstance().getResources().getString(id);
        showContextToast(context, str);
    }
    public static void showContextToast(final Context context, String str) {
        showToast(str);
    }

    /**
     * Every message helper in this class ends here, so a change to this call changes them all.
     */
    public static void showToast(String str){
        ToastUtils.show3(str);
    }

    /** A short message by string id (the play entrance's call form of showToastById). */
    public static void showMessage(int id) {
        showToastById(id);
    }

    /** The message of the id for the page of the context. */
    public static void showMessageDialog(final Context context, int id) {
        showContextToastById(context, id);
    }

    /**
     * Does nothing for a null dialog or one without a window. The flags hide the navigation and
     * status bars, and IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the
     * flags.
     */
    public static void hideSystemBars(android.app.Dialog dialog) {
        android.view.Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
