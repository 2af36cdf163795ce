/*
 * Builds a confirmation dialog with a title, message, icon, a main button and an optional second
 * button. Builder collects the settings, and the private constructor copies them onto the dialog.
 * It then inflates the layout, wires the buttons and sizes the window. Every button press goes
 * through ClickTracker, dismisses the dialog, and then runs the caller's listener. The dialog
 * can't be cancelled by back or outside touches.
 */
package com.netease.cloudmusic.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.resources2.DialogStringRes;
import com.netease.cloudmusic.resources2.DialogStyleRes;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.resources2.Ids;
import com.netease.cloudmusic.resources2.LayoutIds;
import com.netease.cloudmusic.utils.DisplayUtils;

import app.dialog.core.BooleanRes;
import app.dialog.core.ExtendedDialog;

/**
 * 确认框
 */
public class ConfirmDialog extends ExtendedDialog {

    /**
     * applyBuilder fills these fields. The click handlers read the two listener fields at click
     * time, so reassigning a listener after construction changes what runs. Changing the texts
     * after construction doesn't touch the views that were already inflated.
     */
    public Context context;
    private View contentView;
    public CharSequence title, message;
    public Object mainButtonText, optionalButtonText;
    public View.OnClickListener mainButtonListener, optionalButtonListener;
    public int iconRes;

    private Builder builder;

    /**
     * Reads from the given dialog's builder but writes to this instance. The constructor passes
     * itself, so both are the same object.
     */
    private void applyBuilder(ConfirmDialog dialog) {
        title = dialog.builder.title;
        message = dialog.builder.message;
        optionalButtonText = dialog.builder.optionalButtonText;
        mainButtonText = dialog.builder.mainButtonText;
        iconRes = dialog.builder.iconRes;
        optionalButtonListener = dialog.builder.optionalButtonListener;
        mainButtonListener = dialog.builder.mainButtonListener;
    }

    /**
     * Must run after context is set and after applyBuilder, because it inflates with context and
     * reads the copied fields. Button text can be a CharSequence, shown as is, or an Integer, used
     * as a string resource id. Anything else, including null, falls back to a default string.
     */
    private void buildContentView(final ConfirmDialog dialog) {
        contentView = LayoutInflater.from(context).inflate(LayoutIds.confirmDialog, null);
        ((TextView) contentView.findViewById(Ids.message)).setText(message);
        ((TextView) contentView.findViewById(Ids.title)).setText(title);
        ((ImageView) contentView.findViewById(Ids.icon)).setImageResource(iconRes);
        TextView mainButton = (TextView) contentView.findViewById(Ids.mainButton);
        TextView optionalButton = (TextView) contentView.findViewById(Ids.optionalButton);

        // A non-null optional text of any type shows the second button. Each button gets 5 dp on
        // its inner side, which leaves 10 dp between them.
        if (optionalButtonText != null) {
            optionalButton.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) optionalButton.getLayoutParams()).setMargins(0, 0, DisplayUtils.dpToPx(5.0f), 0);
            ((LinearLayout.LayoutParams) mainButton.getLayoutParams()).setMargins(DisplayUtils.dpToPx(5.0f), 0, 0, 0);
            if (optionalButtonText instanceof CharSequence) {
                optionalButton.setText((CharSequence) optionalButtonText);
            } else if (optionalButtonText instanceof Integer) {
                optionalButton.setText((Integer) optionalButtonText);
            } else {
                optionalButton.setText(DialogStringRes.defaultOptionalButtonText);
            }
            optionalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.beforeClick(v);
                    // Dismissing first means the caller's listener runs after the dialog has
                    // started closing. A null listener only dismisses.
                    dialog.dismiss();
                    if (optionalButtonListener != null) {
                        optionalButtonListener.onClick(v);
                    }
                    ClickTracker.afterClick(v);
                }
            });
        } else {
            // With a single button, the main button loses its side margins and its text is
            // enlarged to 18 sp.
            optionalButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mainButton.getLayoutParams()).setMargins(0, 0, 0, 0);
            mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        if (mainButtonText instanceof CharSequence) {
            mainButton.setText((CharSequence) mainButtonText);
        } else if (mainButtonText instanceof Integer) {
            mainButton.setText((Integer) mainButtonText);
        } else {
            mainButton.setText(DialogStringRes.defaultMainButtonText);
        }
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.beforeClick(v);
                dialog.dismiss();
                if (mainButtonListener != null) {
                    mainButtonListener.onClick(v);
                }
                ClickTracker.afterClick(v);
            }
        });
        setContentView(contentView);
    }

    /**
     * The steps run in this order because the builder's context is needed for the window style,
     * for inflation and for resources. A null context therefore fails here.
     */
    private ConfirmDialog(final Builder builder) {
        super(builder.context, DialogStyleRes.confirmDialog);
        this.builder = builder;
        context = this.builder.context;
        applyBuilder(this);
        buildContentView(this);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        // Large screens get a fixed width from a dimension resource. Otherwise the width is 83% of
        // the reported screen width, for example 1080 px becomes 896 px. In landscape it is
        // 43.75%, for example 1920 px becomes 840 px.
        if (context.getResources().getBoolean(BooleanRes.isLargeScreen)) {
            layoutParams.width = context.getResources().getDimensionPixelSize(DimenRes2.confirmDialogWidth);
        } else {
            layoutParams.width = (int) (0.83f * DisplayUtils.getScreenWidthWithContext(context));
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) (0.4375f * DisplayUtils.getScreenWidthWithContext(context));
            }
        }
        getWindow().setAttributes(layoutParams);
        // Back presses and outside touches are ignored, so the dialog closes through its buttons
        // or through code that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each build call creates a new dialog from the current settings. setContext must be called
     * before build.
     */
    public static final class Builder {
        private Context context;
        private CharSequence title, message;
        private Object mainButtonText, optionalButtonText;
        private View.OnClickListener mainButtonListener, optionalButtonListener;
        private int iconRes;

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMainButtonListener(View.OnClickListener mainButtonListener) {
            this.mainButtonListener = mainButtonListener;
            return this;
        }

        public Builder setOptionalButtonListener(View.OnClickListener optionalButtonListener) {
            this.optionalButtonListener = optionalButtonListener;
            return this;
        }

        /**
         * A CharSequence is shown as is, an Integer is used as a string resource id, and other
         * non-null values show the default optional text.
         */
        public Builder setOptionalButtonText(Object text) {
            this.optionalButtonText = text;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
