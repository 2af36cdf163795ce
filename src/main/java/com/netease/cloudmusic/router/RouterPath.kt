/*
 * Declares route paths as compile-time string constants. RouterUris reads them reflectively to
 * build its set of known paths, and callers pass them to `buildUri`. Paths with a slash become two
 * URI segments.
 */
package com.netease.cloudmusic.router

import androidx.annotation.Keep

interface RouterPath {

    /**
     * Marks the companion to be kept by code shrinking, since RouterUris enumerates its declared
     * fields by reflection.
     */
    @Keep
    companion object {

        const val HisenseInitActivity = "membership/HisenseInitActivity"

        const val MemberRightActivity = "membership/MemberRightActivity"

        const val HistoryOrderActivity = "membership/HistoryOrderActivity"

        const val CommentCalenderActivity = "CommentCalenderActivity"

        const val SignInContentActivity = "SignInActivity"

        const val SignInSubscribe = "signin/subscribe"

        const val SignInUnsubscribe = "signin/unsubscribe"

        const val MyPlaylistActivity = "my/playlist"

        const val AlbumPlaylistActivity = "playlist/AlbumPlaylistActivity"

        const val PlaylistActivity = "playlist/detail"

        const val TVPlayerActivity = "player"

        const val TVPodcastPlayerActivity = "podcastplayer"

        const val TVProgramPlayerActivity = "programplayer"

        /**
         * This constant, TvArtistCategoryActivity and TvPlayListSquareActivity are the paths
         * TvTabRedirectInterceptor swaps in for home-page tab codes.
         */
        const val TvRankingListActivity = "TvRankingListActivity"

        const val TvLoginActivity = "TvLoginActivity"

        /**
         * TvTabRedirectInterceptor matches any URI path containing this string, and
         * TvMainActivityInterceptor opens it when a finishing activity has no main context to fall
         * back on.
         */
        const val TVMainActivity = "homepage/tvmain"

        const val FMActivity = "private/fm"

        const val SimilarFM = "play/similarfm"

        const val SceneFM = "play/scenefm"

        const val TVCollectActivity = "mycollect/MyCollectActivity"

        const val TVAttachArtistActivity = "mycollect/TVAttachArtistActivity"

        const val TvCollectPodcastActivity = "mycollect/TVCollectPodcastActivity"

        const val TvArtistCategoryActivity = "TvArtistCategoryActivity"

        const val TVArtistDetailActivity = "TVArtistDetailActivity"

        const val TVMineActivity = "tv/mine"

        const val TVSearchActivity = "tv/search"

        const val TvH5Activity = "h5"

        const val DailyRecommendActivity = "daily/recommend"

        const val RecentPlayActivity = "recent/play"

        const val TVPodcastCateActivity = "TVPodcastCateActivity"

        const val TvPodcastDetailActivity = "TvPodcastDetailActivity"

        const val VideoSquareActivity = "video/square"

        const val VideoActivity = "videoplayer"

        const val TvPlayListSquareActivity = "TvPlayListSquareActivity"

        const val TVImmersiveActivity = "tv/immersive"

        const val TVSettingActivity = "setting/activity"

        const val TVAtmosphereActivity = "tv/atmosphere"

        /**
         * TvMainActivityInterceptor sends external requests here when no task has the main
         * activity as its base.
         */
        const val LoadingActivity = "loading/main"
    }
}
