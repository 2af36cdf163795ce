/*
 * Builds and shows themed AppDialog instances for the app's common cases: confirmations,
 * single-button prompts, indeterminate progress, item lists backed by MaterialSimpleListAdapter, a
 * colour editor and a preset-name prompt. Each builder starts from
 * ThemedDialogFactory.createThemedDialog and passes its texts through convertContent, which
 * accepts every text either as a CharSequence or as a non-zero string resource id. The many
 * materialDialog and materialArrayDialog overloads only fill in defaults and delegate, step by
 * step, to their longest overload. Input dialogs get their base from materialInputBuilder, and the
 * caller then attaches the field and its callback with input(...) before showing.
 */
package com.netease.cloudmusic.ui.MaterialDiloagCommon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.module.player.presets.AudioEffectPresets;
import com.netease.cloudmusic.resources2.ThemedDialogFactory;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.ui.ColorPicker;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

import app.dialog.core.AppDialog;
import app.dialog.core.DialogAction;

import java.util.ArrayList;

public class MaterialDialogHelper {
    //data = [a,r,g,b]
    public static void changeColorDialog(final Context context, int color, final ColorPicker.OnColorChangedListener colorListener) {
        // Components are stored in a, r, g, b order and joined with commas to form the prefill, so
        // opaque red (0xFFFF0000) is offered as 255,255,0,0.
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(Color.alpha(color));
        data.add(Color.red(color));
        data.add(Color.green(color));
        data.add(Color.blue(color));
        String join = StringUtils.joinCollection(data, ",");

        // The colour-format string is used as the dialog message here and is shown again as the
        // error toast when parsing fails.
        AppDialog.BuilderParams builder = materialInputBuilder(context, ResourceIds.changeColorTitle, ResourceIds.colorInputFormat, null, join, ResourceIds.changeColorConfirm, ResourceIds.cancel, 40);

        builder.input(null, join, false, new AppDialog.InputCallback() {
            @Override
            public void onInput(AppDialog dialog, CharSequence input) {
                // NumberFormatException from parseInt and the exception Color.parseColor throws
                // for an unknown colour are both IllegalArgumentException, so either one ends in
                // the format toast. Empty input returns without any feedback.
                try {
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    String s = input.toString();

                    // Both the ASCII comma and the full-width comma are accepted, and the ASCII
                    // one wins if both appear. The colour is applied only when the input splits
                    // into exactly four parts. With any other count nothing happens: no colour
                    // change and no toast.
                    if (s.contains(",") || s.contains("，")) {
                        String[] split = TextUtils.split(s, s.contains(",") ? "," : "，");
                        if (split != null && split.length == 4) {
                            int alpha = Integer.parseInt(split[0].trim());
                            int red = Integer.parseInt(split[1].trim());
                            int green = Integer.parseInt(split[2].trim());
                            int blue = Integer.parseInt(split[3].trim());
                            colorListener.onColorChanged(Color.argb(alpha, red, green, blue));
                        }
                    } else {
                        // Input without a comma is handed to Color.parseColor. A missing '#' is
                        // added first, so ff0000 becomes #ff0000, which parses as opaque red.
                        if (!s.startsWith("#")) {
                            s = "#" + s;
                        }
                        colorListener.onColorChanged(Color.parseColor(s));
                    }
                } catch (IllegalArgumentException e) {
                    DialogUtils.showToastById(ResourceIds.colorInputFormat);
                }
            }

            @Override
            public boolean addPlaylistMode() {
                return false;
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).callback(new AppDialog.ButtonCallback() {
            @Override
            public void onNegative(AppDialog dialog) {
            }
        });
        builder.show();
    }

    /**
     * Handles the title, message, positive, negative and neutral texts one by one. A CharSequence
     * (String included) is set as literal text. An Integer is set as a string resource id, but 0
     * counts as absent. A null or any other type leaves that slot at the builder's default. A null
     * builder is returned unchanged.
     */
    private static AppDialog.BuilderParams convertContent(Object title, Object message, Object positiveText, Object negativeText, Object neutralText, AppDialog.BuilderParams builderParams) {
        if (builderParams == null) {
            return builderParams;
        }

        if (title != null) {
            if (title instanceof CharSequence) {
                builderParams.title((CharSequence) title);
            }
            if (title instanceof Integer && ((Integer) title != 0)) {
                builderParams.title((Integer) title);
            }
        }

        if (message != null) {
            if (message instanceof CharSequence) {
                builderParams.content((CharSequence) message);
            }
            if (message instanceof Integer && ((Integer) message != 0)) {
                builderParams.content((Integer) message);
            }
        }

        if (positiveText != null) {
            if (positiveText instanceof CharSequence) {
                builderParams.positiveText((CharSequence) positiveText);
            }
            if (positiveText instanceof Integer && ((Integer) positiveText != 0)) {
                builderParams.positiveText((Integer) positiveText);
            }
        }

        if (negativeText != null) {
            if (negativeText instanceof CharSequence) {
                builderParams.negativeText((CharSequence) negativeText);
            }
            if (negativeText instanceof Integer && ((Integer) negativeText != 0)) {
                builderParams.negativeText((Integer) negativeText);
            }
        }

        if (neutralText != null) {
            if (neutralText instanceof CharSequence) {
                builderParams.neutralText((CharSequence) neutralText);
            }
            if (neutralText instanceof Integer && ((Integer) neutralText != 0)) {
                builderParams.neutralText((Integer) neutralText);
            }
        }

        return builderParams;
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialog(Context context, Object title, Object message, Object positiveText, Object negativeText, AppDialog.ButtonCallback buttonCallback) {
        // Defaults to a cancelable dialog.
        return materialDialog(context, title, message, positiveText, negativeText, buttonCallback, true);
    }

    public interface OnButtonCallBack {
        void onPositive(AppDialog dialog);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialog(Context context, Object title, Object message, Object positiveText, Object negativeText, AppDialog.ButtonCallback buttonCallback, boolean cancelable) {
        // Defaults to having no cancel listener.
        return materialDialog(context, title, message, positiveText, negativeText, buttonCallback, cancelable, null);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialog(Context context, Object title, Object message, Object positiveText, Object negativeText, AppDialog.ButtonCallback buttonCallback, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Defaults to closing the dialog automatically when a button is pressed.
        return materialDialog(context, title, message, positiveText, negativeText, buttonCallback, cancelable, listener, true);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialog(Context context, Object title, Object message, Object positiveText,
                                      Object negativeText, AppDialog.ButtonCallback buttonCallback, boolean cancelable, DialogInterface.OnCancelListener listener, boolean shouldDismiss) {
        // This family of dialogs never sets a neutral button.
        AppDialog.BuilderParams builderParams = convertContent(title, message, positiveText, negativeText, null, ThemedDialogFactory.createThemedDialog(context));

        // A null callback or listener leaves the builder's own default in place instead of
        // overwriting it.
        if (buttonCallback != null) {
            builderParams.callback(buttonCallback);
        }

        if (listener != null) {
            builderParams.cancelListener(listener);
        }

        // Passing false keeps the dialog open after a button press, so the callback must dismiss
        // it when it is done.
        builderParams.autoDismiss(shouldDismiss);

        return builderParams.cancelable(cancelable).show();
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogWithPositiveBtn(Context context, @NonNull Object message, @NonNull Object positiveText, final View.OnClickListener posiOnclick) {
        // Delegates with no title; convertContent skips the null title.
        return materialDialogWithPositiveBtnAndTitle(context, null, message, positiveText, posiOnclick);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogWithPositiveBtn(Context context, @NonNull Object message, @NonNull Object positiveText, final View.OnClickListener posiOnclick, final View.OnClickListener negativeOnClick) {
        return materialDialogWithPositiveBtnAndTitle(context, null, message, positiveText, posiOnclick, negativeOnClick);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogWithPositiveBtnAndTitle(Context context, @NonNull Object title, @NonNull Object message, @NonNull Object positiveText, final View.OnClickListener posiOnclick) {
        return materialDialogWithPositiveBtnAndTitle(context, title, message, positiveText, posiOnclick, null);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogWithOneButton(Context context, Object title, Object message, Object buttonTitle, final View.OnClickListener clickListener) {
        // Adapts a plain View.OnClickListener to the dialog's ButtonCallback. The negative text is
        // null, so only the positive button is set. The listener receives the positive action
        // button as the clicked view.
        return materialDialog(context, title, message, buttonTitle, null, new AppDialog.ButtonCallback() {
            @Override
            public void onPositive(AppDialog dialog) {
                super.onPositive(dialog);
                if (clickListener != null) {
                    clickListener.onClick(dialog.getActionButton(DialogAction.POSITIVE));
                }
            }
        }, true, null, true);
    }

    public interface CheckBoxCallBack {
        void onCheckBoxCheck(boolean isCheck);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogWithPositiveBtnAndTitle(Context context, @NonNull Object title, @NonNull Object message, @NonNull Object positiveText, final View.OnClickListener posiOnclick, final View.OnClickListener negativeOnClick) {

        // The negative button is always labelled with the cancel resource, whatever the caller
        // passes in.
        AppDialog.BuilderParams builderParams = convertContent(title, message, positiveText, ResourceIds.cancel, null, ThemedDialogFactory.createThemedDialog(context));

        // super runs first, then the caller's listener is called with the matching action button
        // view. A null listener makes that button do only what super does.
        return builderParams.callback(new AppDialog.ButtonCallback() {
            @Override
            public void onPositive(AppDialog dialog) {
                super.onPositive(dialog);
                if (posiOnclick != null) {
                    posiOnclick.onClick(dialog.getActionButton(DialogAction.POSITIVE));
                }
            }

            @Override
            public void onNegative(AppDialog dialog) {
                super.onNegative(dialog);
                if (negativeOnClick != null) {
                    negativeOnClick.onClick(dialog.getActionButton(DialogAction.NEGATIVE));
                }
            }
        }).show();
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogPromtDialog(Context context, Object message) {
        // Shows a prompt with no title.
        return materialDialogPromtDialog(context, null, message);
    }

    /**
     * "string" or string,
     * title,
     * positive,
     * negative
     */
    public static AppDialog materialDialogPromtDialog(Context context, Object title, Object message) {
        AppDialog.BuilderParams builderParams = ThemedDialogFactory.createThemedDialog(context);

        // Sets only the confirm button, labelled with promptConfirm. No button callback is
        // attached.
        return convertContent(title, message, ResourceIds.promptConfirm, null, null, builderParams).show();
    }

    public static AppDialog materialDialogPromtDialogSupportLandscape(Context context, Object title, Object message) {
        // In landscape the dialog width is set to LANDSCAPE_RATIO times the screen width, divided
        // by the screen height. The multiplication happens before the division. Portrait keeps the
        // factory default width.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        AppDialog.BuilderParams builderParams = ThemedDialogFactory.createThemedDialog(context);
        if (isLandscape) {
            builderParams.dialogWidth(AppDialog.LANDSCAPE_RATIO * DisplayUtils.screenWidthPixels / DisplayUtils.screenHeightPixels);
        }

        return convertContent(title, message, ResourceIds.promptConfirm, null, null, builderParams).show();
    }

    /**
     * "string" or string
     */
    public static AppDialog materialIndeterminateProgressDialog(Context context, Object title, Object message, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnShowListener showListener) {
        // No button texts are set, so the dialog shows only the title, the message and the
        // progress indicator.
        AppDialog.BuilderParams builderParams = convertContent(title, message, null, null, null, ThemedDialogFactory.createThemedDialog(context));
        builderParams.progress(true, 0)
                .progressStyle(false)
                .showListener(showListener);
        // Without a cancel listener the dialog is made non-cancelable, so the caller must dismiss
        // it itself.
        if (cancelListener != null) {
            builderParams.cancelListener(cancelListener);
        } else {
            builderParams.cancelable(false);
        }

        return builderParams.show();
    }


    public static AppDialog materialArrayDialog(Context context, Object title, @NonNull Object items, @DrawableRes Object icons, int selectIndex, AppDialog.ListCallback listEvent) {
        // Defaults: no right-hand texts, dismissed on pick, shown immediately, theme applied.
        return materialArrayDialog(context, title, items, null, icons, selectIndex, true, listEvent, true, false);
    }

    public static AppDialog materialArrayDialog(Context context, Object title, @NonNull Object items, CharSequence[] rightContents, @DrawableRes Object icons, int selectIndex, boolean autoDismiss, AppDialog.ListCallback listEvent, boolean autoShow) {
        // Defaults to applying the theme, that is notApplyTheme is false.
        return materialArrayDialog(context, title, items, rightContents, icons, selectIndex, autoDismiss, listEvent, autoShow, false);
    }

    public static AppDialog materialArrayDialog(Context context, Object title, @NonNull Object items, CharSequence[] rightContents, @DrawableRes Object icons, int selectIndex, boolean autoDismiss, AppDialog.ListCallback listEvent, boolean autoShow, boolean notApplyTheme) {
        // Passes no enable array, so every row keeps the item builder's default enabled state.
        return materialArrayDialog(context, title, items, null, rightContents, icons, selectIndex, autoDismiss, listEvent, autoShow, notApplyTheme);
    }

    /**
     * items can be an Integer string-array resource, a CharSequence[], a String[], or an int[] or
     * Integer[] of string ids. Ids in the array forms are resolved through the application
     * instance rather than the passed context. Any other type, null included, leaves itemStrings
     * null, and the list is then empty.
     */
    public static AppDialog materialArrayDialog(Context context, Object title, @NonNull Object items, boolean[] enable, CharSequence[] rightContents, @DrawableRes Object icons, int selectIndex, boolean autoDismiss, AppDialog.ListCallback listEvent, boolean autoShow, boolean notApplyTheme) {
        CharSequence[] itemStrings = null;
        if (items instanceof Integer) {
            itemStrings = context.getResources().getTextArray((Integer) items);
        } else if (items instanceof CharSequence[]) {
            itemStrings = (CharSequence[]) items;
        } else if (items instanceof String[]) {
            String[] itemsStrings = (String[]) items;
            itemStrings = new CharSequence[itemsStrings.length];
            for (int i = 0; i < itemsStrings.length; i++) {
                itemStrings[i] = itemsStrings[i];
            }
        } else if (items instanceof int[]) {
            int[] itemsIds = (int[]) items;
            itemStrings = new CharSequence[itemsIds.length];
            for (int i = 0; i < itemsIds.length; i++) {
                itemStrings[i] = NeteaseMusicApplication.getInstance().getString(itemsIds[i]);
            }
        } else if (items instanceof Integer[]) {
            Integer[] itemsIds = (Integer[]) items;
            itemStrings = new CharSequence[itemsIds.length];
            for (int i = 0; i < itemsIds.length; i++) {
                itemStrings[i] = NeteaseMusicApplication.getInstance().getString(itemsIds[i]);
            }
        }


        // selectIndex -1 means no row is pre-checked, because the adapter ignores -1.
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(context, selectIndex);
        if (itemStrings != null) {
            for (int i = 0; i < itemStrings.length; i++) {
                MaterialSimpleListItem.Builder builder = new MaterialSimpleListItem.Builder(context);
                builder.content(itemStrings[i]);
                // An icons, rightContents or enable array is used only when its length equals the
                // item count; otherwise it is ignored for every row. For example, three items with
                // two icons give no icons at all.
                if (icons instanceof Drawable[] && ((Drawable[]) icons).length == itemStrings.length) {
                    builder.icon(((Drawable[]) icons)[i]);
                } else if (icons instanceof int[] && ((int[]) icons).length == itemStrings.length) {
                    builder.icon(((int[]) icons)[i]);
                }
                if (rightContents != null && rightContents.length == itemStrings.length) {
                    builder.rightContent(rightContents[i]);
                }

                if (enable != null && enable.length == itemStrings.length) {
                    builder.enable(enable[i]);
                }
                adapter.add(builder.build());
            }
        }
        // This must be set before any row view is created, because each item holder reads the flag
        // only once, in its constructor.
        adapter.setNotApplyTheme(notApplyTheme);
        // List dialogs get only a title; they have no message and no buttons.
        AppDialog.BuilderParams builderParams = convertContent(title, null, null, null, null, ThemedDialogFactory.createThemedDialog(context));
        builderParams.adapter(adapter, listEvent);
        // With autoDismiss false the dialog stays open after an item is picked.
        builderParams.autoDismiss(autoDismiss);

        // With autoShow false the dialog is built but not shown, and the caller must show it.
        if (autoShow) {
            return builderParams.show();
        } else {
            return builderParams.build();
        }
    }

    /**
     * Sets the texts, a capitalised-words text input type and a palette-based widget colour. The
     * caller still has to add the input field itself with input(...) on the returned builder.
     */
    public static AppDialog.BuilderParams materialInputBuilder(Context context, Object title, Object message, String hint, String prefill, Object positiveText, Object negativeText, int inputRangeMax) {
        AppDialog.BuilderParams builderParams = convertContent(title, message, positiveText, negativeText, null, ThemedDialogFactory.createThemedDialog(context));
        builderParams.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        builderParams.widgetColor(ResourceRouter.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor51));
        return builderParams;
    }

    public interface PresetDialogCallback {
        void onSubmit(String pressetName);
    }

    public static void newPresetDialog(final Context context, final PresetDialogCallback resultCallback,
                                       @NonNull String eqTitle,
                                       @Nullable String predictPresetName) {
        AppDialog.InputCallback inputcallback;
        AppDialog.ButtonCallback buttoncallback;
        DialogInterface.OnCancelListener oncancellistener;
        DialogInterface.OnShowListener onshowlistener;
        // A blank eqTitle falls back to the default preset name as the dialog title.
        String s = StringUtils.isBlank(eqTitle) ? NeteaseMusicApplication.getInstance().getString(ResourceIds.presetDefaultName) : eqTitle;
        inputcallback = new AppDialog.InputCallback() {
            @Override
            public void onInput(AppDialog dialog, CharSequence charsequence) {
                EditText et = dialog.getInputEditText();
                String name = et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    DialogUtils.showToast(context.getResources().getString(ResourceIds.presetNameEmpty));
                } else if (NeteaseMusicUtils.containsIllegalCharacter(name)) {
                    DialogUtils.showToastById(ResourceIds.presetNameIllegal);
                } else if (AudioEffectPresets.isPresetName(name)) {
                    DialogUtils.showToast(context.getResources().getString(ResourceIds.presetNameExists));
                } else {
                    resultCallback.onSubmit(name);
                }
                // The keyboard is hidden whether or not the name was accepted. Nothing is hidden
                // when no view has focus.
                View focusView = dialog.getCurrentFocus();
                if (et.getContext() != null && focusView != null) {
                    ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public boolean addPlaylistMode() {
                return false;
            }

        };
        // A blank predictPresetName gives an empty prefill instead of null; the same rule is
        // repeated for input(...) below.
        AppDialog.BuilderParams builderParams = materialInputBuilder(context, s, null, NeteaseMusicApplication.getInstance().getString(ResourceIds.presetDefaultName)
                , StringUtils.isBlank(predictPresetName) ? "" : predictPresetName, ResourceIds.presetConfirm, ResourceIds.cancel, 0);
        builderParams.input(NeteaseMusicApplication.getInstance().getString(ResourceIds.presetDefaultName),
                StringUtils.isBlank(predictPresetName) ? "" : predictPresetName, false, inputcallback);
        // Cancelling, for example with back or an outside tap, hides the soft keyboard in the same
        // way as the buttons do.
        oncancellistener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditText et = ((AppDialog) dialog).getInputEditText();
                View focusView = ((AppDialog) dialog).getCurrentFocus();
                if (et.getContext() != null && focusView != null) {
                    ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
        // The negative button runs its default handling first and then hides the keyboard.
        buttoncallback = new AppDialog.ButtonCallback() {
            @Override
            public void onNegative(AppDialog dialog) {
                super.onNegative(dialog);
                EditText et = dialog.getInputEditText();
                View focusView = dialog.getCurrentFocus();
                if (et.getContext() != null && focusView != null) {
                    ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
        // 200 ms after the dialog is shown, the prefilled text is selected and the soft keyboard
        // is opened. new Handler() binds to the looper of the thread that runs onShow.
        onshowlistener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // only focus the input while the host is still alive
                        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {

                            // selectAll lets the user's first keystroke replace the suggested
                            // name.
                            EditText et = ((AppDialog) dialog).getInputEditText();
                            et.selectAll();
                            ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(et, 0);
                        }
                    }
                }, 200L);
            }
        };

        // The cancel listener, the button callback and the show listener must all be attached
        // before build(), because the dialog is built from these params.
        builderParams.cancelListener(oncancellistener).callback(buttoncallback).showListener(onshowlistener);
        AppDialog dialog = builderParams.build();
        // Dialog.create() builds the dialog's content without showing it; show() then displays it.
        dialog.create();
        dialog.show();
    }

}
