/*
 * Contract for navigating from a Context to app pages. It covers generic URLs, login, MV and video
 * pages, search, albums, artists, radios, playlists and playlist collections, programs, profiles,
 * and radio and video categories. It also covers image cropping, banner clicks, child-mode entry
 * points and a loading page that clears the task.
 */
package com.netease.cloudmusic.service.api;

import android.content.Context;

public interface IRedirectService {
    void launch(Context context,String url);

    void launchLogin(Context context);

    /**
     * MV ids are primitive longs, while launchForVideo takes its id as a String.
     */
    void launchForMV(Context context, long mVid, String relativeUrl);

    void launchForVideo(Context context, String vid, String relativeUrl);

    void launchInnerOrpheus(Context context,String uri);

    void launchSearch(Context context);
 
    /**
     * Takes an untyped parameter and no Context, so the caller supplies whatever object starts the
     * crop; the aspect ratio and output size are passed separately.
     */
    void launchForCrop(Object parameter, float aspectX, float aspectY, int outputBitmapWidth, int outputBitmapHeight, int requestCodeCrop);

    void doBannerClick(Context context, int resourceType, long id, String url, String name);

    void launchChildFM(Context context);

    void launchAlbum(Context context, long id);

    void launchRadioCategory(Context context, String radioCategory, long radioCategoryId, long requestTypeForRecommendRadio);

    void launchVideoCategory(Context context, String videoCategory, long videoCategoryId);

    void launchPlayListCollectionV2(Context context, String playlistCollectionId, boolean shouldLinkToMain);

    void launchPlayListCollection(Context context, String playlistCollectionId, boolean shouldLinkToMain);

    void createChildModeShortCut(Context context);

    void launchChildrenStoryTopList(Context context);

    void launchArtist(Context context, long artistId);

    void launchRadio(Context context, long id);

    /**
     * The playlist id is a boxed Long, unlike the primitive ids of the other launchers.
     */
    void launchPlayList(Context context, Long id);

    void launchLoadingClearTask(Context context);

    void launchProfile(Context context, long userId);

    void launchPrograme(Context context, long id, long currentSoundId,String fromName);
}
