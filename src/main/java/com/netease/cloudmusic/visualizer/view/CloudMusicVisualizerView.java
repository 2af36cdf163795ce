package com.netease.cloudmusic.visualizer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.visualizer.ImageLoader;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

/**
 * The player's visualizer layer: the art view with the song's cover in the middle, turning while music
 * plays, over the effect render. It loads the cover through the image loader it is handed, shows the
 * default disk until the cover arrives, and hands flings to the gesture listener it is given.
 */
public class CloudMusicVisualizerView extends ArtVisualizerView {
    private ImageLoader imageLoader;
    private Drawable diskDefaultDrawable;
    private GestureDetector gestureDetector;
    private long visualizerType;

    public CloudMusicVisualizerView(Context context) {
        this(context, null);
    }

    public CloudMusicVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDiskDefaultDrawable(Drawable drawable) {
        diskDefaultDrawable = drawable;
        if (artView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) artView).getHierarchy().setPlaceholderImage(drawable);
        }
    }

    /**
     * Shows the cover at url in the art view, which is made round on first use; the disk default
     * stands until the image is loaded.
     */
    public void loadCover(String cacheKey, String url) {
        if (!(artView instanceof SimpleDraweeView)) {
            SimpleDraweeView cover = new SimpleDraweeView(getContext(), new GenericDraweeHierarchyBuilder(getResources())
                    .setRoundingParams(RoundingParams.asCircle())
                    .setPlaceholderImage(diskDefaultDrawable)
                    .build());
            setArtView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (imageLoader != null) {
            imageLoader.load((SimpleDraweeView) artView, url, cacheKey, new NovaControllerListener());
        }
    }

    /** The visualizer type of an effect card: the card's own id. */
    public long getVisualizerType(long effectId) {
        return effectId;
    }

    public long getVisualizerType() {
        return visualizerType;
    }

    public void setVisualizerType(long type) {
        visualizerType = type;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        gestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
