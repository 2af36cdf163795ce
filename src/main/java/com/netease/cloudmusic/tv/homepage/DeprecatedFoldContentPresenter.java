/*
 * Presents a row cell that carries only a fold action: onCreateViewHolder inflates R.layout.fk and
 * wires its R.id.j6 view so that a click folds the surrounding container, while onBindViewHolder
 * binds no item data.
 */
package com.netease.cloudmusic.tv.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ContentStackHost;

@Deprecated
public class DeprecatedFoldContentPresenter extends ImageBasePresenter {

    public DeprecatedFoldContentPresenter() {}

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context is taken from the first parent seen and is reused for every later inflation.
        if (context == null)
            context = parent.getContext();

        View rootView = LayoutInflater.from(context).inflate(R.layout.fk, parent, false);

        rootView.findViewById(R.id.j6).setOnClickListener(view -> {
            ClickTracker.onClickBefore(view);

            // Checks exactly two levels above the clicked view, testing ContentStackHost before
            // TvFocusVerticalGridView; if neither matches, the click does nothing beyond the
            // tracker calls.
            if (view.getParent().getParent() instanceof ContentStackHost) {
                ((ContentStackHost) view.getParent().getParent()).fold();
            } else if (view.getParent().getParent() instanceof TvFocusVerticalGridView) {
                ((TvFocusVerticalGridView) view.getParent().getParent()).fold();
            }

            ClickTracker.onClickAfter(view);
        });

        return new ViewHolder(rootView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

    /** Context used to inflate the layout */
    private Context context;
}
