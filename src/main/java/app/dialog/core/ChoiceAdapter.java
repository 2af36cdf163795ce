/*
 * Renders each string of the dialog builder's items array as a row with a radio button or
 * checkbox, chosen by the dialog's list type. getView reuses or inflates a row and sets its check
 * state from the single selectedIndex or from the multi-selection list. It then tints and styles
 * the row, and arrangeChildren moves the button to the side given by the item gravity and the
 * layout direction. getCount, getItem and getView all read the same items array, and positions are
 * array indices. In single mode with preselect set, the selected row's radio button is kept in
 * checkedButton.
 */
package app.dialog.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

class ChoiceAdapter extends BaseAdapter {

    private final AppDialog builder;
    private final GravityEnum gravity;
    @LayoutRes
    private final int itemLayout;
    /**
     * Set only by getView in single-choice mode when preselect is true, to the radio button of the
     * row whose index equals selectedIndex.
     */
    public RadioButton checkedButton;
    public boolean preselect;

    public ChoiceAdapter(AppDialog builder, @LayoutRes int itemLayout) {
        this.builder = builder;
        this.itemLayout = itemLayout;
        // Gravity is read once here, so a later change to the builder's itemsGravity does not
        // reach rows made by this adapter.
        this.gravity = builder.builder.itemsGravity;
    }

    @TargetApi(17)
    private boolean isRtl() {
        // Layout direction exists only from API 17, so older devices count as left-to-right.
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        } else {
            final Configuration config = builder.getBuilder().getContext().getResources().getConfiguration();
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @TargetApi(17)
    private void arrangeChildren(ViewGroup itemView) {
        // Assumes the item layout's root is a LinearLayout; the item gravity is combined with
        // vertical centring.
        LinearLayout linearLayout = (LinearLayout) itemView;
        linearLayout.setGravity(gravity.getGravityInt() | Gravity.CENTER_VERTICAL);
        // Move the compound button to the side the item gravity points to
        if (itemView.getChildCount() == 2) {
            // END gravity in LTR with the button first: detach both children, mirror the text's
            // left and right padding, then re-add text then button. Once a recycled row is
            // reordered, child 0 is no longer a CompoundButton, so the swap is not repeated.
            if (gravity == GravityEnum.END && !isRtl() &&
                    itemView.getChildAt(0) instanceof CompoundButton) {
                CompoundButton cb = (CompoundButton) itemView.getChildAt(0);
                itemView.removeView(cb);
                TextView tv = (TextView) itemView.getChildAt(0);
                itemView.removeView(tv);
                tv.setPadding(tv.getPaddingRight(), tv.getPaddingTop(), tv.getPaddingLeft(), tv.getPaddingBottom());
                itemView.addView(tv);
                itemView.addView(cb);
            } else if (gravity == GravityEnum.START && isRtl() &&
                    itemView.getChildAt(1) instanceof CompoundButton) {
                // START gravity in RTL with the button second: the same swap in reverse, re-adding
                // button then text so the button comes first.
                CompoundButton cb = (CompoundButton) itemView.getChildAt(1);
                itemView.removeView(cb);
                TextView tv = (TextView) itemView.getChildAt(0);
                itemView.removeView(tv);
                tv.setPadding(tv.getPaddingRight(), tv.getPaddingTop(), tv.getPaddingLeft(), tv.getPaddingBottom());
                itemView.addView(cb);
                itemView.addView(tv);
            }
        }
    }

    @Override
    public int getCount() {
        // A null items array gives an empty list instead of failing.
        return builder.builder.items != null ? builder.builder.items.length : 0;
    }

    @Override
    public Object getItem(int index) {
        // No bounds check; index must lie within items.
        return builder.builder.items[index];
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, which is what hasStableIds reports.
        return index;
    }

    @Override
    @SuppressLint({"WrongViewCast"})
    public View getView(final int index, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is passed in; the parent supplies layout
        // params but the row is not attached to it.
        if (view == null) {
            view = LayoutInflater.from(builder.getContext())
                    .inflate(itemLayout, viewGroup, false);
        }

        TextView tv = (TextView) view.findViewById(ViewIds.title);
        // For list types other than SINGLE and MULTI the control is left untouched and only the
        // text is styled.
        switch (builder.listType) {
            case SINGLE: {
                RadioButton rb = (RadioButton) view.findViewById(ViewIds.control);
                // Compared against one index, e.g. selectedIndex 2 checks row 2 and unchecks any
                // recycled row now showing another position.
                boolean selected = builder.builder.selectedIndex == index;
                MDTintHelper.setTint(rb, builder.builder.widgetColor);
                rb.setChecked(selected);
                if (selected) {
                    if (preselect) checkedButton = rb;
                }
                break;
            }
            case MULTI: {
                CheckBox cb = (CheckBox) view.findViewById(ViewIds.control);
                // Membership in the selected list, so any number of rows can be checked.
                boolean selected = builder.selectedIndicesList.contains(index);
                MDTintHelper.setTint(cb, builder.builder.widgetColor);
                cb.setChecked(selected);
                break;
            }
        }
        tv.setText(builder.builder.items[index]);
        tv.setTextColor(builder.builder.itemColor);
        builder.setTypeface(tv, builder.builder.regularFont);
        // Tag joins position and text, e.g. row 3 with text "Red" gets "3:Red".
        view.setTag(index + ":" + builder.builder.items[index]);

        arrangeChildren((ViewGroup) view);

        // From Lollipop on, the compound button's background is cleared on whichever side
        // arrangeChildren left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && ((ViewGroup) view).getChildCount() == 2) {
            if (((ViewGroup) view).getChildAt(0) instanceof CompoundButton) {
                ((ViewGroup) view).getChildAt(0).setBackground(null);
            } else if (((ViewGroup) view).getChildAt(1) instanceof CompoundButton) {
                ((ViewGroup) view).getChildAt(1).setBackground(null);
            }
        }
        // The finished row is handed to the click tracker with its position before it is returned.
        ClickTracker.onGetView(index, view, viewGroup);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
