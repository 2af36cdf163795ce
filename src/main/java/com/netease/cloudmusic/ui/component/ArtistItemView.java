/*
 * Row view for an artist. init inflates the row layout, looks up the name, cover and already-in
 * label views, themes the label's start icon and sets padding. render then fills the row from an
 * IViewData: it highlights the name with the word given to setHighLightWord, shows the label only
 * when isAlreadyIn is true, and loads the cover through the image service obtained from
 * ServiceFacade.
 */
package com.netease.cloudmusic.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.DraweeView;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.resources2.Ids;
import com.netease.cloudmusic.resources2.LayoutIds;
import com.netease.cloudmusic.service.api.IImageService;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.ui.CustomThemeHighlightTextView;
import com.netease.cloudmusic.theme.ui.CustomThemeLinearLayout;
import com.netease.cloudmusic.theme.ui.CustomThemeTextView;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * Generic over the data type, so callers can pass any IViewData implementation to render.
 */
public class ArtistItemView<T extends ArtistItemView.IViewData> extends CustomThemeLinearLayout implements IViewComponent<T, IViewComponentHost>, IHighLightWord{

    protected DraweeView image;
    private CustomThemeHighlightTextView name;
    private CustomThemeTextView artistAlreadyIn;
    /**
     * Word highlighted in the name. It is null until setHighLightWord is called, and
     * getSearchKeyword returns it.
     */
    private String mHighLightWord;

    /**
     * What render reads for one row: cover URL, display name, and whether the already-in label
     * shows.
     */
    public interface IViewData {
        String getCoverUrl();

        CharSequence getName();

        boolean isAlreadyIn();
    }

    /**
     * Plain mutable holder for IViewData; every field stays null or false until its setter is
     * called.
     */
    public static class ViewData implements IViewData {
        private boolean alreadyIn;
        private String coverUrl;
        private CharSequence name;

        public ViewData() {
        }

        @Override
        public String getCoverUrl() {
            return this.coverUrl;
        }

        @Override
        public CharSequence getName() {
            return this.name;
        }

        @Override
        public boolean isAlreadyIn() {
            return this.alreadyIn;
        }

        public void setAlreadyIn(boolean alreadyIn) {
            this.alreadyIn = alreadyIn;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setName(CharSequence name) {
            this.name = name;
        }
    }

    public ArtistItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ArtistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setHighLightWord(String key){
        mHighLightWord = key;
    }

    public String getSearchKeyword(){
        return mHighLightWord;
    }

    /**
     * Protected so subclasses can change setup. It runs from the constructor, before any subclass
     * field initializers have run.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.artistItem, this);
        this.name = (CustomThemeHighlightTextView) this.findViewById(Ids.name);
        this.artistAlreadyIn = (CustomThemeTextView) this.findViewById(Ids.artistAlreadyIn);
        // Slot 0 is the label's start-side compound drawable, which is themed here.
        Drawable drawable = this.artistAlreadyIn.getCompoundDrawables()[0];
        ThemeHelper.configDrawableTheme(drawable);
        this.image = (DraweeView) this.findViewById(Ids.image);
        // Left and right padding come from separate dimensions; top and bottom share one value.
        int paddingHor = DisplayUtils.getDimenPixelSize(DimenRes2.paddingLeft);
        int paddingVer = DisplayUtils.getDimenPixelSize(DimenRes2.paddingVertical);
        this.setPadding(paddingHor, paddingVer, DisplayUtils.getDimenPixelSize(DimenRes2.paddingRight), paddingVer);
        this.setGravity(16);
    }

    @Override
    public void render(T data, int position) {
        this.name.setHighlightedText(data.getName(), mHighLightWord);
        // GONE rather than INVISIBLE, so the label takes no space when hidden.
        this.artistAlreadyIn.setVisibility(data.isAlreadyIn() ? VISIBLE : GONE);
        IImageService imageService = (IImageService) ServiceFacade.get("image");
        // The cover URL asks for a 46 by 46 dp image, converted to pixels with dpToPx.
        imageService.loadImage(this.image, ImageUrlUtils.getImageUrl(data.getCoverUrl(),
                NeteaseMusicUtils.dpToPx(46.0F), NeteaseMusicUtils.dpToPx(46.0F)));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewComponentHost getViewHost() {
        // No host is provided; callers get null.
        return null;
    }
}
