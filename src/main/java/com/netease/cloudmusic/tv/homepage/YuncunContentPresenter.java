/*
 * Presents one homepage widget as a card in a Leanback row. onCreateViewHolder inflates the card
 * layout and caches the parent's Context. onBindViewHolder fills the card from a
 * Content.DataBean.WidgetsBean: it loads the icon through ImageMaskHelper, loads an animated
 * corner badge through Fresco, sets the title and subtitle text, and attaches reporting metadata.
 * The cached context and the last bound resource info are fields shared by every card this
 * presenter serves, so binding relies on a holder having been created first.
 */
package com.netease.cloudmusic.tv.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.tv.FrescoAnimationKt;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.bean.Content;
import com.netease.cloudmusic.tv.ui.ImageMaskHelper;
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ImageUrlUtils;

public class YuncunContentPresenter extends ImageBasePresenter {
    private ImageMaskHelper imageLoader = ImageMaskHelper.INSTANCE;
    /**
     * Taken from the first parent seen in onCreateViewHolder and kept afterwards. onBindViewHolder
     * passes it to the corner-badge loader, so it stays null until a holder has been created.
     */
    private Context context;
    /**
     * Overwritten on every bind, so it holds only the most recently bound widget's resource info,
     * not per-card state.
     */
    private Content.DataBean.WidgetsBean.ResourceInfo resourceInfo;
    /**
     * Items that are not WidgetsBean are ignored and leave the card untouched. The cast to this
     * class's ViewHolder assumes the holder came from onCreateViewHolder below.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {

        IotLogger.debug("YuncunContent","onBindViewHolder: ");
        if (item instanceof Content.DataBean.WidgetsBean) {
            ViewHolder vh = (ViewHolder) holder;
            Content.DataBean.WidgetsBean data = (Content.DataBean.WidgetsBean) item;
            resourceInfo = data.getResourceInfo();

            if (!TextUtils.isEmpty(resourceInfo.getIconUrl())){
                // The icon is requested as a square whose edge is 68dp in pixels. When the
                // resource has no icon URL, nothing is loaded and the view keeps any image it
                // already shows.
                int size = DisplayUtils.dpToPx(68.0F);
                String url = ImageUrlUtils.getImageUrl(resourceInfo.getIconUrl(),size,size);
                imageLoader.loadPaletteImage(url,(SimpleDraweeView)vh.view.findViewById(R.id.w5),(ImageView) vh.view.findViewById(R.id.a2b),120,15.0F);
            }

            Content.DataBean.WidgetsBean.CornerIcon cornerIcon = data.getCornerIcon();
            // The badge animates only when the corner icon has a non-empty URL and the session is
            // not a TV VIP. In every other case the controller is cleared, so a reused card stops
            // showing a badge from an earlier item.
            if (cornerIcon != null && cornerIcon.getIconUrl() != null && !cornerIcon.getIconUrl().isEmpty() && !SessionManager.getInstance().isTvVip()) {
                FrescoAnimationKt.loadRemoteAnim((SimpleDraweeView)vh.view.findViewById(R.id.yf), cornerIcon.getIconUrl(), context);
            } else {
                ((SimpleDraweeView)vh.view.findViewById(R.id.yf)).setController(null);
            }


            // An empty name or text leaves the matching TextView with its current contents.
            if (!TextUtils.isEmpty(resourceInfo.getName())){
                vh.titleView.setText(resourceInfo.getName());
            }
            if (!TextUtils.isEmpty(resourceInfo.getText())){
                vh.subtitleView.setText(resourceInfo.getText());
            }

            // Tags the card view for reporting under a fixed element id with the all-events
            // policy. The resource name is the cid, and the widget's position and algorithm tag
            // are attached.
            ElementBuilder.Companion.newBuilder(holder.view).setElementId(
                    "cell_tv_homepage_yuncun_resource").setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams().setCid(resourceInfo.getName()).put("spm", "spm")
                    .setPosition(data.getBiPosition()).setCalg(data.getAlg());
        }

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        IotLogger.debug("YuncunContent","onCreateViewHolder: ");
        // Only the first parent's context is kept; later calls reuse it for inflation.
        if(context == null){
            context = parent.getContext();
        }
        View v = LayoutInflater.from(context).inflate(R.layout.fm, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

    /**
     * Resolves the title and subtitle views once at construction; the icon and badge views are
     * still looked up on each bind.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView iconView;
        private final FocusEffects.HighlightHelper focusHelper;
        private final View.OnFocusChangeListener focusListener;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.aqj);
            subtitleView = view.findViewById(R.id.aqi);
            iconView = view.findViewById(R.id.w5);
            focusHelper = new FocusEffects.HighlightHelper(1, false);
            focusListener = focusHelper::onFocusChanged;
            // Focus changes are observed on one child view rather than the card root and forwarded
            // to the highlight helper.
            view.findViewById(R.id.aqk).setOnFocusChangeListener(this.focusListener);
        }
    }
}
