/*
 * Renders MaterialSimpleListItem rows for dialog lists. Each row shows a title, an optional cover
 * image or icon, optional right-hand text and a check toggle on selected positions. Row views are
 * inflated once and reused through a NormalItemHolder kept in the view tag. Selection is held as a
 * list of positions: single mode replaces it, while multi mode toggles a position in or out.
 * MaterialSimpleListCallback turns a row click into setSelectedIndex, which refreshes every
 * visible row.
 */
package com.netease.cloudmusic.ui.MaterialDiloagCommon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dialog.core.MDAdapter;
import com.facebook.drawee.view.DraweeView;
import com.netease.cloudmusic.DrawableRes2;
import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.LayoutRes;
import com.netease.cloudmusic.listadapter.BaseListAdapter;
import com.netease.cloudmusic.resources2.DrawableStates;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.StringUtils;

import app.dialog.core.AppDialog;

import java.util.ArrayList;

public class MaterialSimpleListAdapter extends BaseListAdapter<MaterialSimpleListItem> implements
        MDAdapter {
    private boolean multiSelection = false;
    /**
     * Stays null until the first selection. While it is null, render leaves the check toggle as it
     * was built.
     */
    private ArrayList<Integer> selectedIndexs;
    private AppDialog dialog;
    /**
     * Read only when a row holder is created, so changing it later affects only rows inflated
     * afterwards.
     */
    private boolean notApplyTheme = false;

    public MaterialSimpleListAdapter(Context context) {
        super(context);
    }

    /**
     * The starting position is added to the selection unless it is -1.
     */
    public MaterialSimpleListAdapter(Context context, int selectedIndex) {
        super(context);
        addOrRemoveSelectedIndexInner(selectedIndex);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        MaterialSimpleListItem item = getItem(position);
        // A missing item counts as enabled.
        return item == null || item.isEnable();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        MaterialSimpleListItem menuItem = getItem(i);

        // A recycled view that has no holder tag is treated like a new view and inflated again.
        DialogItemHolder holder = view == null || view.getTag() == null ? null
                : (DialogItemHolder) view.getTag();
        if (holder == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.dialogSimpleListItem, null);
            holder = new NormalItemHolder(view);
            view.setTag(holder);
        }
        holder.render(menuItem, i);
        ClickTracker.onBindItemView(i, view, viewgroup);
        return view;
    }

    /**
     * A -1 index is ignored. The first other index creates the list. After that, an index already
     * present is removed and a new one is added. The parameter is an Integer, so remove(index)
     * removes that value, not the element at that position: with [3], toggling 3 gives [].
     */
    private void addOrRemoveSelectedIndexInner(Integer index) {
        if (index != -1) {
            if (selectedIndexs == null) {
                selectedIndexs = new ArrayList<>();
                selectedIndexs.add(index);
            } else {
                if (selectedIndexs.contains(index)) {
                    selectedIndexs.remove(index);
                } else {
                    selectedIndexs.add(index);
                }
            }
        }
    }

    /**
     * Returns the live list, which may be null when nothing has been selected.
     */
    public ArrayList<Integer> getSelectedIndexes() {
        return selectedIndexs;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    @Override
    public void setDialog(AppDialog appDialog) {
        dialog = appDialog;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public void setNotApplyTheme(boolean notApplyTheme) {
        this.notApplyTheme = notApplyTheme;
    }

    /**
     * Single mode clears the list and then adds the index, so [2] becomes [5]. Passing -1 here
     * stores -1, which matches no row, so no row is checked.
     */
    public void setSelectedIndex(Integer index) {
        if (multiSelection) {
            addOrRemoveSelectedIndexInner(index);
        } else {
            if (selectedIndexs == null) {
                selectedIndexs = new ArrayList<>(1);
            } else {
                selectedIndexs.clear();
            }
            selectedIndexs.add(index);
        }
        notifyDataSetChanged();
    }

    private abstract class DialogItemHolder {
        protected View view;

        public DialogItemHolder(View view) {
            this.view = view;
        }

        public abstract void render(MaterialSimpleListItem item, int index);

    }

    private class NormalItemHolder extends DialogItemHolder {
        private ImageView menuIcon;
        private TextView menuTitle;
        private TextView menuHintRight;
        private ToggleButton menuSelectedIcon;
        private ImageView menuCover;

        public NormalItemHolder(View view) {
            super(view);
            menuIcon = view.findViewById(IdRes.menuIcon);
            boolean skipTheme = notApplyTheme;
            menuCover = view.findViewById(IdRes.menuCover);
            menuTitle = view.findViewById(IdRes.menuTitle);
            menuHintRight = view.findViewById(IdRes.menuHintRight);
            menuSelectedIcon = view.findViewById(IdRes.menuSelectedIcon);
            // The check toggle's background is tinted with the theme colour unless notApplyTheme
            // was set before this holder was created.
            menuSelectedIcon.setBackgroundDrawable(DrawableStates.createStateListDrawable(context,
                -1, DrawableRes2.dialogItemChecked));
            if (!skipTheme) {
                ThemeHelper.configDrawableTheme(menuSelectedIcon.getBackground(),
                        ResourceRouter.getInstance().getThemeColorWithNight());
            }
            menuSelectedIcon.setChecked(false);
        }

        @Override
        public void render(MaterialSimpleListItem menuItem, int position) {
            menuTitle.setEnabled(menuItem.isEnable());
            // A disabled row keeps its text but is drawn at 60% opacity.
            menuTitle.setAlpha(menuItem.isEnable() ? 1.0f : 0.6f);
            menuTitle.setText(menuItem.getContent());
            // A non-blank cover URL takes priority over the icon. The view at menuCover must be a
            // DraweeView, because of the cast below.
            if (StringUtils.isNotBlank(menuItem.getCoverUrl())) {
                menuIcon.setVisibility(View.GONE);
                menuCover.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage((DraweeView) menuCover, menuItem.getCoverUrl());
            } else if (menuItem.getIcon() != null) {
                menuCover.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                menuIcon.setImageDrawable(menuItem.getIcon());
            } else {
                menuIcon.setVisibility(View.GONE);
                menuCover.setVisibility(View.GONE);
            }
            // Rows outside the selection hide their toggle completely instead of showing it
            // unchecked.
            if (selectedIndexs != null) {
                if (selectedIndexs.contains(position)) {
                    menuSelectedIcon.setVisibility(View.VISIBLE);
                    menuSelectedIcon.setChecked(true);
                } else {
                    menuSelectedIcon.setVisibility(View.GONE);
                    menuSelectedIcon.setChecked(false);
                }
            }
            // Right-hand text that is null or blank hides that view.
            if (menuItem.getRightContent() != null &&
                StringUtils.isNotBlank(menuItem.getRightContent().toString())) {
                menuHintRight.setVisibility(View.VISIBLE);
                menuHintRight.setText(menuItem.getRightContent());
            } else {
                menuHintRight.setVisibility(View.GONE);
            }

        }
    }

    public static class MaterialSimpleListCallback implements AppDialog.ListCallback {

        @Override
        public void onSelection(AppDialog dialog, View itemView, int which, CharSequence text) {
            // The selection changes only when the clicked row holds a ToggleButton at
            // menuSelectedIcon and the list's adapter is this type. The change then goes through
            // setSelectedIndex, so single or multi mode applies.
            View checkView = itemView.findViewById(IdRes.menuSelectedIcon);
            if (checkView != null && checkView instanceof ToggleButton) {
                ListAdapter listAdapter = dialog.getListView().getAdapter();
                if (listAdapter instanceof MaterialSimpleListAdapter) {
                    ((MaterialSimpleListAdapter) listAdapter).setSelectedIndex(which);
                }
            }
        }
    }
}
