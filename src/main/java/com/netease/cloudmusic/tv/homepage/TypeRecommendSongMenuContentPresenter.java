/*
 * Presents recommended playlist cards in a horizontal grid, either as a regular cover card or,
 * when the resource has an inner cover URL, as a more card with a play overlay and an optional
 * subtitle. The Context constructor chains AsyncLayoutInflater jobs that keep up to twelve
 * R.layout.fl views in preloadedViews. onCreateViewHolder uses those views before inflating
 * synchronously. onBindViewHolder chooses the card form, sets BI reporting and wires clicks. Each
 * click reaches the SongMenuActionListener given to setListener as an item, play or more action,
 * wrapped in ClickTracker calls. The showSubtitle flag and the lazily built labels are shared by
 * every card this presenter binds.
 */
package com.netease.cloudmusic.tv.homepage;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.leanback.widget.HorizontalGridView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.CoverDecor;
import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.tv.card.CardStyleHelper;
import com.netease.cloudmusic.tv.ui.ImageMaskHelper;
import com.netease.cloudmusic.tv.ui.ResourceHelper;
import com.netease.cloudmusic.tv.ui.TvUtils;
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects.HighlightHelper;
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 首页推荐歌单样式
 */
public class TypeRecommendSongMenuContentPresenter extends ImageBasePresenter {
    /**
     * Receives card actions: onItemClick for a regular card, and onPlayClick for the overlay or
     * onMoreClick for the subtitle of a more card.
     */
    public interface SongMenuActionListener {
        void onItemClick(View itemView, Object item);

        void onPlayClick(Object item);

        void onMoreClick(Object item);
    }

    /**
     * Overwritten on every bind with the current widget's ResourceInfo, so it holds only the most
     * recently bound card's data.
     */
    private Content.DataBean.WidgetsBean.ResourceInfo resourceInfo;
    private SongMenuActionListener listener;

    private ImageMaskHelper textStyler = ImageMaskHelper.INSTANCE;
    private AsyncLayoutInflater inflater;
    private Queue<View> preloadedViews;
    private AsyncLayoutInflater.OnInflateFinishedListener inflateListener;
    private SpannableStringBuilder playLabel = null;
    private SpannableStringBuilder moreLabel = null;
    /**
     * Read on each more-card bind. True shows the play label below the title; false hides it and
     * sets the overlay height to 164 dp.
     */
    public boolean showSubtitle = true;
    private Context context;

    /**
     * Works as the AsyncLayoutInflater callback. It queues each finished R.layout.fl view and
     * requests another inflation while fewer than twelve are queued, so the chain from the
     * constructor pauses once twelve views are waiting.
     */
    private void preLoadView(View view, int resId, ViewGroup parent) {
        IotLogger.debug("SongMenuContent", "TypeRecommendSongMenuContentPresenter: PreLoadView");

        preloadedViews.add(view);
        if (preloadedViews.size() < 12) {
            inflater.inflate(R.layout.fl, null, inflateListener);
        }
    }

    /**
     * Sends the URL, the cover, its right and left overlays and the more button to
     * ImageMaskHelper, along with 15.0F and the current guest flag.
     */
    private boolean loadCoverImage(String url, SongMenuViewHolder viewHolder) {
        textStyler.loadMaskedImage(url, viewHolder.coverImage, viewHolder.rightOverlay,
                viewHolder.leftOverlay, viewHolder.moreButton, 15.0F, TvUtils.isGuest());
        return false;
    }

    /**
     * Handle cover item click
     */
    private void handleItemClick(Object item, View view) {
        // Each handler brackets its listener call with ClickTracker before and after calls; with
        // no listener set, only the tracker calls run.
        ClickTracker.onClickBefore(view);
        if (listener != null) {
            listener.onItemClick(view, item);
        }
        ClickTracker.onClickAfter(view);
    }

    /**
     * Handle more button click
     */
    private void handleMoreClick(Object item, View view) {
        ClickTracker.onClickBefore(view);

        if (listener != null) {
            listener.onMoreClick(item);
        }
        ClickTracker.onClickAfter(view);
    }

    /**
     * Handle play button click
     */
    private void handlePlayClick(Object item, SongMenuViewHolder viewHolder, View view) {
        ClickTracker.onClickBefore(view);

        if (listener != null) {
            listener.onPlayClick(item);
        }

        // The animation is restarted only on Lollipop and later, where the holder installed
        // drawable ms. Both the framework class and the compat class are checked, since the
        // drawable may be either type.
        if (!TvUtils.isBelowLollipop()) {
            final Drawable drawable = viewHolder.iconView.getDrawable();
            // Restart play button animation
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            } else if (drawable instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) drawable).start();
            }
        }

        ClickTracker.onClickAfter(view);
    }

    public void setListener(SongMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        IotLogger.debug("SongMenuContent", "onBindViewHolder: ");

        // Non-widget items and widgets without ResourceInfo are skipped before any view is
        // changed.
        if (item instanceof Content.DataBean.WidgetsBean) {
            final SongMenuViewHolder vh = (SongMenuViewHolder) viewHolder;
            final Content.DataBean.WidgetsBean widget = (Content.DataBean.WidgetsBean) item;
            if ((resourceInfo = widget.getResourceInfo()) == null)
            {
                return;
            }

            if (TvUtils.isGuest()) {
                vh.nameView.setTextColor(CardStyleHelper.INSTANCE.getTITLE_TEXT_COLORS());
            }

            // The cover is requested as a 124 dp square and loaded through TvUtils.runWhenIdle.
            if (!TextUtils.isEmpty(resourceInfo.getCoverImgUrl())) {
                int d = DisplayUtils.dpToPx(124);
                String cover = ImageUrlUtils.getImageUrl(resourceInfo.getCoverImgUrl(), d, d);
                TvUtils.runWhenIdle(() -> loadCoverImage(cover, vh));
            }

            // An empty name clears the text explicitly, so a reused holder does not keep the
            // previous title.
            if (!TextUtils.isEmpty(resourceInfo.getName())) {
                vh.nameView.setText(resourceInfo.getName());
            } else {
                vh.nameView.setText("");
            }

            if (!TextUtils.isEmpty("" + resourceInfo.getPlayCount())) {
                vh.countView.setText(NeteaseMusicUtils.formatPlayCount(resourceInfo.getPlayCount()));
            }

            // Regular card, used when there is no inner cover URL. It restores the visibility,
            // root background and cover-container gradient that an earlier more-card bind may have
            // removed, and routes root clicks to onItemClick.
            if (TextUtils.isEmpty(resourceInfo.getInnerCoverImgUrl())) {
                vh.coverIcon.setVisibility(View.VISIBLE);
                vh.countView.setVisibility(View.VISIBLE);
                vh.nameView.setVisibility(View.VISIBLE);
                vh.view.setBackground(AppUtils.getAppDrawable(R.drawable.lv));
                vh.coverContainer.setVisibility(View.VISIBLE);
                vh.coverContainer.setBackground(CoverDecor.CoverDecorHelper.createRoundedGradient(15));
                vh.overlayView.setVisibility(View.GONE);
                vh.moreText.setVisibility(View.GONE);

                vh.view.setOnClickListener(v -> handleItemClick(item, v));

                // Voice lists report as cell_tv_homepage_voicelist with ctype voicelist and a
                // trace id. Every other resource type reports as the recommended list with ctype
                // list and no trace id.
                if ("voicelist".equals(widget.getResourceType())) {
                    ElementBuilder.Companion
                            .newBuilder(vh.view)
                            .setElementId("cell_tv_homepage_voicelist")
                            .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                            .createParams()
                            .setCid(resourceInfo.getId())
                            .setCtype("voicelist")
                            .setPosition(widget.getBiPosition())
                            .setTraceId(Content.Companion.getXHeaderTraceId())
                            .setCalg(widget.getAlg());
                } else {
                    ElementBuilder.Companion
                            .newBuilder(vh.view)
                            .setElementId("cell_tv_homepage_rcmd_list")
                            .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                            .createParams()
                            .setCid(resourceInfo.getId())
                            .setCtype("list")
                            .setPosition(widget.getBiPosition())
                            .setCalg(widget.getAlg());
                }
            } else {
                // Built once per presenter as the x8 string plus a space carrying the q9 icon at
                // 15x15 dp in a CenterVerticalImageSpan; moreLabel likewise holds the wa string
                // once built.
                if (playLabel == null) {
                    playLabel = new SpannableStringBuilder();
                    playLabel.append(context.getText(R.string.x8));

                    // Draw badge icon
                    SpannableString sp = new SpannableString(" ");
                    Drawable drawable = ResourceHelper.getDrawable(R.drawable.q9, context);
                    drawable.setBounds(0,0, DisplayUtils.dpToPx(15),
                            DisplayUtils.dpToPx(15));
                    CenterVerticalImageSpan span = new CenterVerticalImageSpan(drawable);
                    sp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    playLabel.append(sp);
                }

                if (moreLabel == null) {
                    moreLabel = new SpannableStringBuilder();
                    moreLabel.append(context.getText(R.string.wa));
                }

                vh.overlayView.setVisibility(View.VISIBLE);
                vh.titleView.setText(moreLabel);

                if (showSubtitle) {
                    vh.moreText.setVisibility(View.VISIBLE);
                    vh.moreText.setText(playLabel);
                } else {
                    vh.moreText.setVisibility(View.GONE);

                    ViewGroup.LayoutParams params = vh.overlayView.getLayoutParams();
                    params.height = DisplayUtils.dpToPx(164);
                    vh.overlayView.setLayoutParams(params);
                }
                // Name and count are made INVISIBLE rather than GONE, so they keep their space in
                // the layout, while the cover pieces are removed.
                vh.nameView.setVisibility(View.INVISIBLE);
                vh.coverIcon.setVisibility(View.GONE);
                vh.countView.setVisibility(View.INVISIBLE);
                vh.coverContainer.setVisibility(View.GONE);
                // The root loses its background and click handler, so only the overlay and
                // subtitle respond. Clipping to the outline is switched off only on API 21 and
                // later, where the method exists.
                vh.view.setBackground(null);
                vh.view.setOnClickListener(null);
                vh.view.setAlpha(1f);
                if (Build.VERSION.SDK_INT >= 21) {
                    vh.view.setClipToOutline(false);
                }

                // Focus on either the overlay or the subtitle drives the same HighlightHelper as
                // the holder's root.
                vh.overlayView.setOnFocusChangeListener(vh.focusHelper::onFocusChange);
                vh.moreText.setOnFocusChangeListener(vh.focusHelper::onFocusChange);

                ElementBuilder.Companion
                        .newBuilder(vh.moreText)
                        .setElementId("cell_tv_homepage_rcmd_list_more")
                        .setPolicy(ReportPolicy.REPORT_POLICY_ALL);
                // Subtitle clicks go to onMoreClick. Overlay clicks go to onPlayClick, which also
                // replays the play icon animation.
                vh.moreText.setOnClickListener(v -> handleMoreClick(item, v));
                vh.overlayView.setOnClickListener(v -> handlePlayClick(item, vh, v));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view;
        // Takes the cache-first path: the parent must be a HorizontalGridView, and the queued view
        // gets the grid's default params sized to 130x173 dp.
        if (preloadedViews != null && !preloadedViews.isEmpty()) {
            IotLogger.debug("SongMenuContent", "onCreateViewHolder: cache");
            view = preloadedViews.poll();

            // Use GridView layout params instead XML defined
            ViewGroup.MarginLayoutParams params =
                    ((HorizontalGridView) parent).getLayoutManager().generateDefaultLayoutParams();
            params.width = DisplayUtils.dpToPx(130);
            params.height = DisplayUtils.dpToPx(173);
            view.setLayoutParams(params);

            return new SongMenuViewHolder(view);
        }

        IotLogger.debug("SongMenuContent", "onCreateViewHolder: real");

        // The context comes from the parent only after the no-argument constructor; building the
        // more-card labels needs it.
        if (context == null)
            context = parent.getContext();

        view = LayoutInflater.from(context).inflate(R.layout.fl, parent, false);
        return new SongMenuViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

    /**
     * Starts the preload chain with one asynchronous, parentless inflation of R.layout.fl; each
     * completion goes through preLoadView.
     */
    public TypeRecommendSongMenuContentPresenter(Context ctx) {
        context = ctx;
        inflater = new AsyncLayoutInflater(ctx);
        preloadedViews = new LinkedList<>();
        inflateListener = (view, resId, parent) -> {
            preLoadView(view, resId, parent);
        };

        // Preload items
        inflater.inflate(R.layout.fl, null, inflateListener);
    }

    /**
     * Leaves the inflater and queue null, so every view is inflated synchronously.
     */
    public TypeRecommendSongMenuContentPresenter() {
    }

    /**
     * Holds the card's subviews. Its root focus listener drives HighlightHelper and makes the name
     * bold while the card is focused.
     */
    public static class SongMenuViewHolder extends ViewHolder {
        public final HighlightHelper focusHelper = new HighlightHelper(3, false);

        private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> {
            onFocusChanged(view, hasFocus);
        };

        private void onFocusChanged(View view, boolean hasFocus) {
            focusHelper.onFocusChange(view, hasFocus);

            if (hasFocus) {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                nameView.setTypeface(Typeface.DEFAULT);
            }
        }

        private TextView titleView;
        private View overlayView;
        private ImageView iconView;
        private TextView moreText;
        private View coverContainer;
        private SimpleDraweeView coverImage;
        private View leftOverlay;
        private View rightOverlay;
        private View moreButton;
        private final ImageView coverIcon;
        private final TextView nameView;
        private final TextView countView;

        public SongMenuViewHolder(View view) {
            super(view);

            // Cast TextView
            titleView = (TextView) view.findViewById(R.id.iq);
            overlayView = view.findViewById(R.id.io);

            // Pick the play icon
            iconView = (ImageView) view.findViewById(R.id.ip);
            // Below Lollipop the icon uses drawable a6e; otherwise it uses ms, which
            // handlePlayClick starts when it is an animated vector drawable.
            if (TvUtils.isBelowLollipop()) {
                iconView.setImageDrawable(AppUtils.getAppDrawable(R.drawable.a6e));
            } else {
                iconView.setImageDrawable(AppUtils.getAppDrawable(R.drawable.ms));
            }

            moreText = (TextView) view.findViewById(R.id.a3z);

            coverContainer = view.findViewById(R.id.a9c);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.w5);
            leftOverlay = view.findViewById(R.id.a2e);
            rightOverlay = view.findViewById(R.id.a2d);
            moreButton = view.findViewById(R.id.a1d);
            // coverIcon and coverImage are looked up by the same id, so both refer to one view;
            // hiding coverIcon in the more card also hides the cover image.
            coverIcon = (ImageView) view.findViewById(R.id.w5);
            nameView = (TextView) view.findViewById(R.id.apr);
            countView = (TextView) view.findViewById(R.id.aq3);

            view.setOnFocusChangeListener(focusListener);
        }
    }
}
