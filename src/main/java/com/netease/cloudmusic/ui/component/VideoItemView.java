/*
 * Row view for a video or MV. init inflates the layout and looks up the cover, name, info and
 * explain views. render fills the row from an IViewData: it highlights name and info with the word
 * from setHighLightWord, loads or clears the cover, and installs a click handler bound to that
 * item and position. A click goes to the listener from setItemClickListener when one is set;
 * otherwise the redirect service launches the MV or video. ClickTracker brackets the whole click
 * handling.
 */
package com.netease.cloudmusic.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.resources2.Ids;
import com.netease.cloudmusic.resources2.LayoutIds;
import com.netease.cloudmusic.service.api.IImageService;
import com.netease.cloudmusic.service.api.IRedirectService;
import com.netease.cloudmusic.theme.ui.CustomThemeHighlightTextView;
import com.netease.cloudmusic.theme.ui.CustomThemeLinearLayout;
import com.netease.cloudmusic.theme.ui.CustomThemeTextView;
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.List;

public class VideoItemView<T extends VideoItemView.IViewData> extends CustomThemeLinearLayout implements IViewComponent<T, IViewComponentHost>, IHighLightWord {

    /**
     * Kept for the redirect launches inside the click handler.
     */
    protected Context mContext;
    /**
     * Empty rather than null by default, so render passes a non-null word until setHighLightWord
     * is given null.
     */
    protected String mHighLightWord = "";
    protected NeteaseMusicSimpleDraweeView mImageView;
    protected CustomThemeHighlightTextView mNameView;
    protected CustomThemeHighlightTextView mExplainView;

    private CustomThemeTextView mCountView;
    private CustomThemeHighlightTextView mInfoView;

    /**
     * When set, it takes over clicks entirely and the redirect service is not used.
     */
    private ItemClickListener<T> mItemClickListener;

    /**
     * Plain mutable holder for IViewData. alg has a getter here but is not part of the interface,
     * so render never reads it.
     */
    public static class ViewData implements IViewData {

        private String coverUrl;
        private CharSequence name;
        private String info;
        private String recommendText;
        private long id;
        private String uuid;
        private String count;
        private List<String> officialTags;
        private String alg;
        private boolean isMv;
        private String source;
        private boolean showRecommend;

        public ViewData() {
        }
        public String getAlg() {
            return this.alg;
        }

        @Override
        public String getCount() {
            return this.count;
        }

        @Override
        public String getCoverUrl() {
            return this.coverUrl;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public String getInfo() {
            return this.info;
        }

        @Override
        public CharSequence getName() {
            return this.name;
        }

        @Override
        public List<String> getOfficialTags() {
            return this.officialTags;
        }

        @Override
        public String getSource() {
            return this.source;
        }
        @Override
        public String getUuid() {
            return this.uuid;
        }

        @Override
        public boolean isMv() {
            return this.isMv;
        }

        @Override
        public boolean isShowRecommend() {
            return showRecommend;
        }

        public void setAlg(String alg) {
            this.alg = alg;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setMv(boolean mv) {
            this.isMv = mv;
        }

        public void setName(CharSequence name) {
            this.name = name;
        }

        public void setOfficialTags(List<String> officialTags) {
            this.officialTags = officialTags;
        }

        public void setRecommendText(String recommendText) {
            this.recommendText = recommendText;
        }

        public void setShowRecommend(boolean showRecommend) {
            this.showRecommend = showRecommend;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String getRecommendText() {
            return recommendText;
        }
    }

    /**
     * Of these, render and its click handler use only name, info, cover URL, isMv, id, uuid and
     * source; the rest are not read in this class.
     */
    public interface IViewData {
        String getCount();

        String getCoverUrl();

        long getId();

        String getInfo();

        CharSequence getName();

        List<String> getOfficialTags();

        String getRecommendText();

        String getSource();

        String getUuid();

        boolean isMv();

        boolean isShowRecommend();
    }

    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every constructor ends here, and the inflated layout must hold the four ids looked up below.
     * Orientation is set after inflation, so it is horizontal whatever the XML says.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(LayoutIds.videoItem, this);
        mImageView = findViewById(Ids.videoImage);
        mNameView = findViewById(Ids.videoName);
        mInfoView = findViewById(Ids.videoInfo);
        mExplainView = findViewById(Ids.videoExplain);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setHighLightWord(String key) {
        mHighLightWord = key;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void render(final T video, final int position) {
        // Both texts are highlighted with the same word.
        mInfoView.setHighlightedText(video.getInfo(), mHighLightWord);
        mNameView.setHighlightedText(video.getName(), mHighLightWord);

        String imageUrl = video.getCoverUrl();
        // A null or empty URL skips loading and clears the image view, so a recycled row shows
        // no earlier cover.
        if (!TextUtils.isEmpty(imageUrl)) {
            IImageService imageService = (IImageService) ServiceFacade.get("image");
            // The cover URL asks for 105 by 70 dp in pixels, a 3:2 frame.
            imageService.loadImage(mImageView, ImageUrlUtils.getImageUrl(imageUrl, NeteaseMusicUtils.dpToPx(105.0F), NeteaseMusicUtils.dpToPx(70.0F)));
        } else {
            mImageView.setImageDrawable(null);
        }

        // A new listener is set on every render and captures this item and position, so a recycled
        // row always reports its latest data.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begin and end calls are paired on every path, including the early return when no
                // redirect service exists.
                ClickTracker.beginClick(v);
                // A custom listener replaces the default navigation.
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(video, position);
                } else {
                    IRedirectService redirectService = ServiceFacade.get("redirect", IRedirectService.class);
                    if (redirectService != null) {
                        // MVs are launched by numeric id and other videos by uuid; both pass the
                        // source through.
                        if (video.isMv()) {
                            redirectService.launchForMV(mContext, video.getId(), video.getSource());
                        } else {
                            redirectService.launchForVideo(mContext, video.getUuid(), video.getSource());
                        }
                    } else {
                        // Ends tracking before returning, because the shared endClick below is
                        // skipped on this path.
                        ClickTracker.endClick(v);
                        return;
                    }
                }
                ClickTracker.endClick(v);
            }
        });
    }

    @Override
    public IViewComponentHost getViewHost() {
        // No host is provided; callers get null.
        return null;
    }
}
