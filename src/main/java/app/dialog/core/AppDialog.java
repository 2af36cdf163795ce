/*
 * Builds a dialog's whole view tree in code, at construction. A vertical LinearLayout gets, in
 * this order, title, message, text input, list, custom view, progress bar and a button bar, each
 * only when BuilderParams asks for it. The dialog keeps its BuilderParams and reads it again on
 * show, on clicks and in getters. Each button carries its DialogAction as a tag and sits in an
 * array indexed by the action's ordinal, so both onClick and getActionButton find it from the
 * action. The width ratio is set in show(), after the superclass has shown the dialog.
 */
package app.dialog.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * The app's dialog: an optional title, message, text input, list, custom view or progress bar,
 * and up to three buttons, laid out top to bottom. It is made and shown through BuilderParams.
 */
public class AppDialog extends ExtendedDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Multiplied by the screen's width to height ratio, it gives the width of a dialog on a landscape screen. */
    public static final float LANDSCAPE_RATIO = 0.5f;

    /**
     * Told which button was clicked. Every method does nothing unless overridden.
     */
    public static abstract class ButtonCallback {
        public void onPositive(AppDialog dialog) {
        }

        public void onNegative(AppDialog dialog) {
        }

        public void onNeutral(AppDialog dialog) {
        }
    }

    /**
     * Told which list row was clicked.
     */
    public interface ListCallback {
        void onSelection(AppDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * A list callback that may compare the click with the row selected before it.
     */
    public interface SelectionListener extends ListCallback {
    }

    /**
     * Told the text of the input when the positive button is clicked.
     */
    public interface InputCallback {
        void onInput(AppDialog dialog, CharSequence input);

        /** Whether the input names a playlist to add to; plain text input by default. */
        default boolean addPlaylistMode() {
            return false;
        }
    }

    private final BuilderParams params;
    /**
     * One slot per DialogAction, indexed by ordinal; a slot stays null when that button's text was
     * empty.
     */
    private final TextView[] buttons = new TextView[DialogAction.values().length];
    private EditText inputEditText;
    private ListView listView;
    /**
     * Starts at -1 and is changed only by onItemClick.
     */
    private int selectedIndex = -1;

    protected AppDialog(BuilderParams params) {
        super(params.context);
        this.params = params;
        setCancelable(params.cancelable);
        // The one cancelable flag governs both the back key and touches outside the dialog.
        setCanceledOnTouchOutside(params.cancelable);
        if (params.cancelListener != null) {
            setOnCancelListener(params.cancelListener);
        }
        if (params.showListener != null) {
            setOnShowListener(params.showListener);
        }
        if (params.dismissListener != null) {
            setOnDismissListener(params.dismissListener);
        }
        // The view tree is built only here, so fields that buildContent reads count only as they
        // stand when the dialog is made.
        setViewInternal(buildContent());
    }

    private View buildContent() {
        Context context = params.context;
        int pad = dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The top and sides get 24 dp; the bottom gets 8 dp, below the buttons.
        root.setPadding(pad, pad, pad, dp(8));
        // Colour fields use 0 as "not set", so a colour value of 0 can't be chosen through them.
        if (params.backgroundColor != 0) {
            root.setBackgroundColor(params.backgroundColor);
        }
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextSize(20);
            if (params.titleColor != 0) {
                title.setTextColor(params.titleColor);
            }
            root.addView(title);
        }
        if (!TextUtils.isEmpty(params.content)) {
            TextView content = new TextView(context);
            content.setText(params.content);
            content.setTextSize(16);
            content.setPadding(0, dp(12), 0, 0);
            if (params.contentColor != 0) {
                content.setTextColor(params.contentColor);
            }
            root.addView(content);
        }
        // The input field exists only when an input callback is set; a hint or prefill on its own
        // adds nothing.
        if (params.inputCallback != null) {
            inputEditText = new EditText(context);
            inputEditText.setHint(params.inputHint);
            inputEditText.setText(params.inputPrefill);
            // -1 means unset and keeps EditText's default input type.
            if (params.inputType != -1) {
                inputEditText.setInputType(params.inputType);
            }
            if (params.widgetColor != 0) {
                inputEditText.setBackgroundTintList(ColorStateList.valueOf(params.widgetColor));
            }
            root.addView(inputEditText);
        }
        if (params.adapter != null) {
            listView = new ListView(context);
            listView.setAdapter(params.adapter);
            // An adapter that implements MDAdapter is handed this dialog here, before the dialog
            // is shown.
            if (params.adapter instanceof MDAdapter) {
                ((MDAdapter) params.adapter).setDialog(this);
            }
            listView.setOnItemClickListener(this);
            // The list fills the dialog's width and wraps the height of its rows.
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (params.customView != null) {
            View custom = params.customView;
            // When wrapped, root holds a new ScrollView, while getCustomView still returns the
            // unwrapped view.
            if (params.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }
        if (params.progress) {
            ProgressBar bar = params.progressHorizontal
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            // A max of 0 or less gives an indeterminate bar; only a positive max is set on it.
            bar.setIndeterminate(params.progressMax <= 0);
            if (params.progressMax > 0) {
                bar.setMax(params.progressMax);
            }
            root.addView(bar);
        }
        // Buttons are added neutral, negative, positive, and END gravity packs them to the end
        // side, so the positive one comes last.
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        addButton(buttonBar, DialogAction.NEUTRAL, params.neutralText);
        addButton(buttonBar, DialogAction.NEGATIVE, params.negativeText);
        addButton(buttonBar, DialogAction.POSITIVE, params.positiveText);
        // A bar with no buttons is left out of the layout.
        if (buttonBar.getChildCount() > 0) {
            root.addView(buttonBar);
        }
        return root;
    }

    private void addButton(LinearLayout bar, DialogAction action, CharSequence text) {
        // Null or empty text means no button, and its slot in buttons stays null.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(params.context);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        // TextViews are not focusable by default; this lets key navigation reach the buttons.
        button.setFocusable(true);
        // The tag is the only way onClick learns which action was clicked.
        button.setTag(action);
        button.setOnClickListener(this);
        if (params.buttonColor != 0) {
            button.setTextColor(params.buttonColor);
        }
        buttons[action.ordinal()] = button;
        bar.addView(button);
    }

    private int dp(int value) {
        // Example: 24 dp at density 2.0 is 48 px; the result is rounded to the nearest pixel.
        return Math.round(value * params.context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void show() {
        super.show();
        // The width is changed on the window's attributes after showing; a dialogWidth of 0 or
        // less leaves them as they are.
        applyWidth();
    }

    private void applyWidth() {
        Window window = getWindow();
        if (window == null || params.dialogWidth <= 0) {
            return;
        }
        DisplayMetrics metrics = params.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the ratio times the screen width in pixels: 0.5 on a 1920 px wide screen gives
        // 960 px.
        lp.width = Math.round(metrics.widthPixels * params.dialogWidth);
        window.setAttributes(lp);
    }

    /**
     * A button click calls the callback (the positive one first passes on the input text, unless
     * it is empty and empty input is not allowed), then closes the dialog unless autoDismiss was
     * turned off.
     */
    @Override
    public void onClick(View v) {
        // Every view that has this listener comes from addButton, so its tag is always a
        // DialogAction.
        DialogAction action = (DialogAction) v.getTag();
        ButtonCallback callback = params.buttonCallback;
        switch (action) {
            case POSITIVE:
                // With allowEmptyInput false and an empty field, onInput is skipped, but
                // onPositive still runs and the dialog still closes when autoDismiss is on.
                if (params.inputCallback != null && inputEditText != null
                        && (params.allowEmptyInput || inputEditText.length() > 0)) {
                    params.inputCallback.onInput(this, inputEditText.getText());
                }
                if (callback != null) {
                    callback.onPositive(this);
                }
                break;
            case NEGATIVE:
                if (callback != null) {
                    callback.onNegative(this);
                }
                break;
            case NEUTRAL:
                if (callback != null) {
                    callback.onNeutral(this);
                }
                break;
        }
        // Dismissal comes after the callbacks, so they run while the dialog is still showing.
        if (params.autoDismiss) {
            dismiss();
        }
    }

    /**
     * A row click goes to the list callback, which still sees the row selected before; then the
     * clicked row becomes the selected one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not a CharSequence report null text.
        CharSequence text = item instanceof CharSequence ? (CharSequence) item : null;
        if (params.listCallback != null) {
            params.listCallback.onSelection(this, view, position, text);
        }
        // Set after the callback, so getSelectedIndex inside onSelection still gives the previous
        // row, or -1 on the first click.
        selectedIndex = position;
        // A list with no callback never closes the dialog on a click, even with autoDismiss on.
        if (params.autoDismiss && params.listCallback != null) {
            dismiss();
        }
    }

    @Nullable
    public View getActionButton(DialogAction action) {
        // Null for an action whose text was empty.
        return buttons[action.ordinal()];
    }

    @Nullable
    public EditText getInputEditText() {
        return inputEditText;
    }

    @Nullable
    public View getCustomView() {
        // Returns the view as given, not the ScrollView that may wrap it.
        return params.customView;
    }

    @Nullable
    public ListView getListView() {
        return listView;
    }

    /** The row clicked last, or -1 before any. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * What a dialog is made of; build() makes the dialog and show() also shows it.
     */
    public static class BuilderParams {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        ButtonCallback buttonCallback;
        ListCallback listCallback;
        ListAdapter adapter;
        InputCallback inputCallback;
        CharSequence inputHint;
        CharSequence inputPrefill;
        /**
         * Read only when the positive button is clicked; input() overwrites it.
         */
        boolean allowEmptyInput = true;
        /**
         * -1 leaves the EditText's input type unchanged.
         */
        int inputType = -1;
        View customView;
        boolean wrapCustomViewInScroll;
        boolean progress;
        boolean progressHorizontal;
        /**
         * 0 or less gives an indeterminate bar.
         */
        int progressMax;
        boolean cancelable = true;
        /**
         * Applies to button clicks and to list clicks when a list callback is set.
         */
        boolean autoDismiss = true;
        /**
         * A share of the screen width; the default 0 leaves the window width alone.
         */
        float dialogWidth;
        int widgetColor;
        int titleColor;
        int contentColor;
        int buttonColor;
        int backgroundColor;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        DialogInterface.OnDismissListener dismissListener;

        public BuilderParams(@NonNull Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public BuilderParams title(CharSequence title) {
            this.title = title;
            return this;
        }

        public BuilderParams title(@StringRes int title) {
            // String resource overloads resolve the text with getText, which keeps styling, then
            // use the CharSequence form.
            return title(context.getText(title));
        }

        public BuilderParams content(CharSequence content) {
            this.content = content;
            return this;
        }

        public BuilderParams content(@StringRes int content) {
            return content(context.getText(content));
        }

        public BuilderParams positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public BuilderParams positiveText(@StringRes int text) {
            return positiveText(context.getText(text));
        }

        public BuilderParams negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public BuilderParams negativeText(@StringRes int text) {
            return negativeText(context.getText(text));
        }

        public BuilderParams neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public BuilderParams neutralText(@StringRes int text) {
            return neutralText(context.getText(text));
        }

        public BuilderParams callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        /**
         * Adapter and callback are set together; with a null callback, row clicks are reported to
         * no one and never close the dialog.
         */
        public BuilderParams adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        /**
         * The input field appears only when callback is non-null.
         */
        public BuilderParams input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.allowEmptyInput = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public BuilderParams inputType(int type) {
            this.inputType = type;
            return this;
        }

        public BuilderParams customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        /** An indeterminate bar when max is 0 or less. */
        public BuilderParams progress(boolean indeterminate, int max) {
            this.progress = true;
            // Indeterminate stores max 0, which buildContent reads as indeterminate:
            // progress(true, 100) gives a spinning bar, and progress(false, 100) a bar with max
            // 100.
            this.progressMax = indeterminate ? 0 : max;
            return this;
        }

        public BuilderParams progressStyle(boolean horizontal) {
            this.progressHorizontal = horizontal;
            return this;
        }

        public BuilderParams widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public BuilderParams titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public BuilderParams contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public BuilderParams buttonColor(int color) {
            this.buttonColor = color;
            return this;
        }

        public BuilderParams backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public BuilderParams cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BuilderParams autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** The dialog's width as a share of the screen's width; 0 keeps the default. */
        public BuilderParams dialogWidth(float ratio) {
            this.dialogWidth = ratio;
            return this;
        }

        public BuilderParams cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public BuilderParams showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public BuilderParams dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public AppDialog build() {
            // Each call makes a new dialog from the current fields; the dialog keeps this
            // BuilderParams object.
            return new AppDialog(this);
        }

        public AppDialog show() {
            AppDialog dialog = build();
            // The dialog's own show() also applies dialogWidth.
            dialog.show();
            return dialog;
        }
    }
}
