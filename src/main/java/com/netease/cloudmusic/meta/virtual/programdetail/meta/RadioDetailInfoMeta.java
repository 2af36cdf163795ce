package com.netease.cloudmusic.meta.virtual.programdetail.meta;

import com.netease.cloudmusic.meta.virtual.programdetail.ProgramDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of a radio detail page that turns itself into list items.
 */
public interface RadioDetailInfoMeta {

    /**
     * Adds this block's items to result and returns whether the last item added is text (the
     * incoming flag when nothing is added); image urls of the block go to imageUrls.
     */
    boolean convertToUIData(List<ProgramDetailInfo> result, boolean isAboveTextDisplay, ArrayList<String> imageUrls);
}
