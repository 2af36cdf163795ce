/*
 * Presents the exclusive-release card in a horizontal grid in one of two forms: a video cell with
 * title, artist, duration, play count and a masked cover, or a more cell with a stacked cover, a
 * gradient and a badge. The Context constructor starts a chain of AsyncLayoutInflater jobs that
 * fills preloadedViews with R.layout.fi views. onCreateViewHolder takes views from that queue
 * first and inflates synchronously only when it is empty. onBindViewHolder picks the cell form
 * from the base data's inner cover URL, sets BI reporting for that form, and installs a click
 * handler. That handler either routes to the video player or calls the OnClickCallback given to
 * setClickListener. The badge text is built once and reused by every more cell this presenter
 * binds.
 */
package com.netease.cloudmusic.tv.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.PlaylistStackView;
import com.netease.cloudmusic.app.ui.CoverDecor;
import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.meta.VideoInfo;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.tv.card.CardStyleHelper;
import com.netease.cloudmusic.tv.ui.ImageMaskHelper;
import com.netease.cloudmusic.tv.ui.ResourceHelper;
import com.netease.cloudmusic.tv.ui.TvUtils;
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects.HighlightHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 独家发行卡片presenter
 */
public class TypeExclusiveReleaseContentPresenter extends ImageBasePresenter {

    /** Helper that loads the cover image into the cell views */
    private ImageMaskHelper textStyler = ImageMaskHelper.INSTANCE;
    /** More badge text label */
    private SpannableStringBuilder badgeText = null;
    /** Context used for inflating and resources */
    private Context context;
    /** AsyncLayoutInflater to inflate XML into preloaded queue */
    private AsyncLayoutInflater inflater;
    /** Pre loaded view queue */
    private Queue<View> preloadedViews;
    /** Receives asynchronously inflated views */
    private AsyncLayoutInflater.OnInflateFinishedListener inflateListener;
    /** On cell click callback */
    private OnClickCallback clickListener;

    /**
     * Receives clicks on the more cell; it is registered through setClickListener and called only
     * when the bound cell is not a video cell.
     */
    public interface OnClickCallback {
        void onClick();
    }

    /**
     * Runs as the AsyncLayoutInflater callback for each finished R.layout.fi inflation. It queues
     * the view and requests one more inflation while fewer than six are waiting. After the first
     * callback the size is 1 and another job starts; after the sixth the size is 6 and the chain
     * stops. Polling in onCreateViewHolder can bring the size below six again, so a later callback
     * may keep the chain going.
     */
    private void preLoadView(View view, int resId, ViewGroup parent) {
        IotLogger.debug("TypeExclusive", "TypeExclusiveReleaseContentPresenter: PreLoadView");

        preloadedViews.add(view);
        if (preloadedViews.size() < 6) {
            inflater.inflate(R.layout.fi, null, inflateListener);
        }
    }

    /**
     * Hands the URL, the holder's cover, both overlay views and the play button to
     * ImageMaskHelper, along with 15.0F and the current guest flag.
     */
    private boolean loadCoverImage(String url, ExclusiveViewHolder viewHolder) {
        textStyler.loadMaskedImage(url, viewHolder.coverImage, viewHolder.iconOverlay, viewHolder.overlayView,
                viewHolder.playButtonView, 15.0F, TvUtils.isGuest());
        return false;
    }

    public void setClickListener(OnClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the card's subviews, looked up once when the holder is built; several of them are used
     * without null checks during binding, so each id must exist in the inflated layout.
     */
    public static class ExclusiveViewHolder extends Presenter.ViewHolder {
        private final SimpleDraweeView coverImage;
        private final TextView titleView;
        private final TextView artistView;
        private final TextView durationView;
        private final TextView playCountView;
        private final View gradientView;
        private final PlaylistStackView coverStack;
        private final TextView badgeView;
        private final View focusMask;
        private View coverContainer;
        private View overlayView;
        private View iconOverlay;
        private View playButtonView;

        private final HighlightHelper focusHelper = new HighlightHelper(1, false);
        private final View.OnFocusChangeListener focusListener = (v, hasFocus) ->
                onFocusChanged(v,hasFocus);

        /**
         * Shows the focus mask while the card is focused and hides it otherwise, then lets
         * HighlightHelper apply its own focus effect to the same view.
         */
        private void onFocusChanged(View v, boolean hasFocus) {
            if (hasFocus) {
                focusMask.setVisibility(View.VISIBLE);
            } else {
                focusMask.setVisibility(View.INVISIBLE);
            }

            focusHelper.onFocusChange(v, hasFocus);
        }

        public ExclusiveViewHolder(View view) {
            super(view);

            coverContainer = view.findViewById(R.id.a9c);
            overlayView = view.findViewById(R.id.a2e);
            iconOverlay = view.findViewById(R.id.a2d);
            playButtonView = view.findViewById(R.id.a1d);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.w5);
            titleView = (TextView) view.findViewById(R.id.aqh);
            artistView = (TextView) view.findViewById(R.id.apr);
            durationView = (TextView) view.findViewById(R.id.apv);
            playCountView = (TextView) view.findViewById(R.id.aq3);
            gradientView = view.findViewById(R.id.a2c);
            coverStack = (PlaylistStackView) view.findViewById(R.id.m2);
            badgeView = (TextView) view.findViewById(R.id.aq0);
            focusMask = view.findViewById(R.id.aox);

            // The listener sits on the root view, so focus effects follow the whole card rather
            // than individual children.
            view.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Items that are not WidgetsBean are ignored. A null ResourceInfo or Resource returns before
     * any text, visibility or click listener is touched, so the holder keeps whatever it showed
     * before.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        IotLogger.debug("TypeExclusive", "onBindViewHolder: ");

        if (item instanceof Content.DataBean.WidgetsBean) {
            ExclusiveViewHolder exclusiveViewHolder = (ExclusiveViewHolder) viewHolder;

            // In guest mode the CardStyleHelper colors are applied to title, artist and duration;
            // in other modes the colors are left as they are.
            if (TvUtils.isGuest()) {
                exclusiveViewHolder.titleView.setTextColor(CardStyleHelper.INSTANCE.getTITLE_TEXT_COLORS());
                exclusiveViewHolder.artistView.setTextColor(CardStyleHelper.INSTANCE.getDETAIL_TEXT_COLORS());
                exclusiveViewHolder.durationView.setTextColor(CardStyleHelper.INSTANCE.getDETAIL_TEXT_COLORS());
            }

            Content.DataBean.WidgetsBean widget = (Content.DataBean.WidgetsBean) item;

            // Create resource information data model
            final Content.DataBean.WidgetsBean.ResourceInfo resourceInfo = widget.getResourceInfo();
            if (resourceInfo == null) return;
            // Get resource from information wrapper
            final Content.DataBean.WidgetsBean.Resource resource = resourceInfo.getResource();
            if (resource == null) return;
            // Get MLOG base info
            final VideoInfo.MlogBaseData baseData = resource.getMlogBaseData();

            // The reported content type defaults to mlog and becomes mv only when base data with
            // non-empty text has type 3. For example, type 3 with empty text still reports mlog.
            String type = "mlog";
            if (baseData != null && !TextUtils.isEmpty(baseData.getText())) {
                exclusiveViewHolder.titleView.setText(baseData.getText());
                type = baseData.getType() == 3 ? "mv" : "mlog";
            }

            final Content.DataBean.WidgetsBean.Resource.UserProfile userProfile = resource.getUserProfile();
            // The creator nickname is written first, and a non-empty artist name from MlogExtVO
            // then overrides it. A resource with nickname A and artist B therefore shows B.
            if (userProfile != null && !TextUtils.isEmpty(userProfile.getNickname())) {
                exclusiveViewHolder.artistView.setText(userProfile.getNickname());
            }

            final VideoInfo.MlogExtVO mlogExtVO = resource.getMlogExtVO();
            if (mlogExtVO != null && !TextUtils.isEmpty(mlogExtVO.getArtistName())) {
                exclusiveViewHolder.artistView.setText(mlogExtVO.getArtistName());
            }

            // Load cover image
            int w = DisplayUtils.dpToPx(272);
            int h = DisplayUtils.dpToPx(153);

            // The cover is requested at 272x153 dp converted to pixels. The cover load and the
            // stacked covers are both skipped when base data or its cover URL is missing, and the
            // stack also needs a non-empty inner cover URL.
            if (baseData != null && !TextUtils.isEmpty(baseData.getCoverUrl())) {
                String imgUrl = ImageUrlUtils.getImageUrl(baseData.getCoverUrl(), w, h);
                // Cover loading is handed to TvUtils.runWhenIdle instead of running during the
                // bind.
                TvUtils.runWhenIdle(() -> loadCoverImage(imgUrl, exclusiveViewHolder));

                if (!TextUtils.isEmpty(baseData.getInnerCoverImgUrl())) {
                    // The inner cover is requested at 190x112 dp and stacked with the main cover;
                    // the callback's bitmap feeds the gradient background.
                    String innerCoverImgUrl = ImageUrlUtils.getImageUrl(baseData.getInnerCoverImgUrl(), DisplayUtils.dpToPx(190), DisplayUtils.dpToPx(112));
                    exclusiveViewHolder.coverStack.loadCovers(imgUrl, innerCoverImgUrl, bitmap -> {
                        // Guests get a flat background color instead of a scrim derived from the
                        // cover bitmap.
                        if (TvUtils.isGuest()) {
                            exclusiveViewHolder.gradientView.setBackgroundColor(TvUtils.getBackgroundColor());
                            return;
                        }

                        // applyCoverScrim runs through ThreadUtils.submitRunnable, and the
                        // resulting drawable is applied through ThreadUtils.post; a null scrim
                        // leaves the gradient background as it was.
                        ThreadUtils.submitRunnable(() -> {
                            Bitmap decored = CoverDecor.CoverDecorHelper.applyCoverScrim(bitmap);
                            if (decored == null) return;
                            ThreadUtils.post(() -> exclusiveViewHolder.gradientView.setBackground(new BitmapDrawable(decored)));
                        });
                    });
                }
            }

            // Load play count
            if (mlogExtVO != null && !TextUtils.isEmpty("" + mlogExtVO.getPlayCount())) {
                exclusiveViewHolder.playCountView.setText(NeteaseMusicUtils.formatPlayCount(mlogExtVO.getPlayCount()));
            }

            // Load duration
            if (baseData != null && !TextUtils.isEmpty("" + baseData.getDuration())) {
                exclusiveViewHolder.durationView.setText(NeteaseMusicUtils.formatDuration((int) baseData.getDuration()));
            }

            // The video cell is chosen only when base data exists and has no inner cover URL; null
            // base data falls through to the more cell. This branch shows the single cover and its
            // text and hides the stack, gradient and badge. It also restores mask alpha 1, since
            // the holder may last have shown a more cell.
            if (baseData != null && TextUtils.isEmpty(baseData.getInnerCoverImgUrl())) {
                exclusiveViewHolder.coverImage.setVisibility(View.VISIBLE);
                exclusiveViewHolder.titleView.setVisibility(View.VISIBLE);
                exclusiveViewHolder.focusMask.setAlpha(1f);
                exclusiveViewHolder.playCountView.setVisibility(View.VISIBLE);
                exclusiveViewHolder.coverContainer.setVisibility(View.VISIBLE);
                exclusiveViewHolder.coverContainer.setBackground(CoverDecor.CoverDecorHelper.createRoundedGradient(15));
                exclusiveViewHolder.durationView.setVisibility(View.VISIBLE);
                exclusiveViewHolder.artistView.setVisibility(View.VISIBLE);
                exclusiveViewHolder.coverStack.setVisibility(View.GONE);
                exclusiveViewHolder.gradientView.setVisibility(View.GONE);
                exclusiveViewHolder.badgeView.setVisibility(View.GONE);

                // Reports the video element with the content id, the computed type, the position,
                // the algorithm and the trace id.
                ElementBuilder.Companion
                        .newBuilder(exclusiveViewHolder.view)
                        .setElementId("cell_tv_homepage_rcmd_style_video")
                        .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                        .createParams()
                        .setCid(resourceInfo.getId())
                        .setCtype(type)
                        .setPosition(widget.getBiPosition())
                        .setCalg(widget.getAlg())
                        .setTraceId(Content.Companion.getXHeaderTraceId());
            } else {
                // Inner cover image present
                exclusiveViewHolder.coverStack.setVisibility(View.VISIBLE);
                exclusiveViewHolder.gradientView.setVisibility(View.VISIBLE);

                // More cell
                if (badgeText == null) {
                    // Built only on the first more-cell bind and then shared by all holders. It is
                    // the x8 string followed by a single space whose ImageSpan draws g6 at 15x15
                    // dp, aligned to center.
                    badgeText = new SpannableStringBuilder();
                    badgeText.append(context.getText(R.string.x8));

                    // Draw badge icon
                    SpannableString sp = new SpannableString(" ");
                    // Bounds are set because ImageSpan measures and draws the drawable by its
                    // bounds; without them the icon would take no space.
                    Drawable drawable = ResourceHelper.getDrawable(R.drawable.g6);
                    drawable.setBounds(0,0, DisplayUtils.dpToPx(15),
                            DisplayUtils.dpToPx(15));
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER);
                    sp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    badgeText.append(sp);
                }

                exclusiveViewHolder.badgeView.setText(badgeText);
                exclusiveViewHolder.badgeView.setVisibility(View.VISIBLE);

                // Hides every video-cell view so that only the stack, gradient and badge remain.
                exclusiveViewHolder.coverImage.setVisibility(View.GONE);
                exclusiveViewHolder.durationView.setVisibility(View.GONE);
                exclusiveViewHolder.titleView.setVisibility(View.GONE);
                exclusiveViewHolder.artistView.setVisibility(View.GONE);
                exclusiveViewHolder.playCountView.setVisibility(View.GONE);
                exclusiveViewHolder.coverContainer.setVisibility(View.GONE);
                
                // Alpha 0 keeps the focus mask unseen even though the focus listener still
                // switches it to VISIBLE.
                exclusiveViewHolder.focusMask.setAlpha(0f);

                // Only the element id and policy are set here, so more-cell reports carry no
                // content id, type or position.
                ElementBuilder.Companion
                        .newBuilder(exclusiveViewHolder.view)
                        .setElementId("cell_tv_homepage_rcmd_style_more")
                        .setPolicy(ReportPolicy.REPORT_POLICY_ALL);
            }

            // A new listener replaces the previous one on every bind. It captures this bind's
            // resource, base data and item.
            exclusiveViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClickBefore(view);
                    if (resource == null) {
                        ClickTracker.onClickAfter(view);
                        return;
                    }
                    // Repeats the condition used for the layout, so the action matches the cell
                    // shown. Video cells route to the videoplayer URI with the video id, the type
                    // and the widget's channel id. More cells call clickListener if one is set.
                    if (baseData != null && TextUtils.isEmpty(baseData.getInnerCoverImgUrl())) {
                        resource.getMlogBaseData().getId();

                        KRouter.INSTANCE.route(new UriRequest(view.getContext(),
                                RouterUris.uriHelper.buildUri(Arrays.asList("videoplayer")))
                                .putExtra("VIDEO_ID", resource.getMlogBaseData().getId())
                                .putExtra("VIDEO_TYPE", resource.getMlogBaseData().getType())
                                .putExtra("VIDEO_CHANNEL_ID", ((Content.DataBean.WidgetsBean)item).getChannelId()));
                    } else {
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                    }

                    ClickTracker.onClickAfter(view);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Preloaded views are used first. With the no-argument constructor the queue stays null,
        // so every view is inflated synchronously.
        if (preloadedViews != null && !preloadedViews.isEmpty()) {
            IotLogger.debug("TypeExclusive", "onCreateViewHolder: cache");
            final View  view = preloadedViews.poll();

            // Use GridView layout params instead XML defined
            ViewGroup.MarginLayoutParams params =
                    ((HorizontalGridView) parent).getLayoutManager().generateDefaultLayoutParams();
            // Views inflated without a parent carry no grid layout params, so the layout manager's
            // defaults are used and sized to 278x204 dp. This path requires the parent to be a
            // HorizontalGridView, otherwise the cast throws.
            params.width = DisplayUtils.dpToPx(278);
            params.height = DisplayUtils.dpToPx(204);
            view.setLayoutParams(params);

            return new ExclusiveViewHolder(view);
        }

        IotLogger.debug("TypeExclusive", "onCreateViewHolder: real");

        // The context is taken from the parent only when no constructor supplied one; the badge
        // built during binding reads it.
        if (context == null)
            context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.fi, parent, false);
        return new ExclusiveViewHolder(v);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

    /**
     * Starts the preload chain with one asynchronous, parentless inflation of R.layout.fi; each
     * completion goes through preLoadView, which decides whether to continue.
     */
    public TypeExclusiveReleaseContentPresenter(Context ctx) {
        context = ctx;
        inflater = new AsyncLayoutInflater(ctx);
        preloadedViews = new LinkedList<>();
        inflateListener = (view, resId, parent) -> {
            preLoadView(view, resId, parent);
        };

        // Preload items
        inflater.inflate(R.layout.fi, null, inflateListener);
    }

    /**
     * Without a Context no preloading takes place, and the context stays null until the first
     * synchronous onCreateViewHolder.
     */
    public TypeExclusiveReleaseContentPresenter() {
    }
}
