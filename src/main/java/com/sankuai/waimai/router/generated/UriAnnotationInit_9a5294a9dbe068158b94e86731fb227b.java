/*
 * Fills a routing table by calling the registry passed to init once for each route, in a fixed
 * order. Each entry gives a scheme, a host, a path and a target, which is either a fully qualified
 * activity class name as a string or a handler class object. Each entry also passes an integer
 * flag. Some entries add a map from extra names to integer codes, and some end with one or more
 * interceptor classes. Most routes use the nmcloudmusictv scheme with host ng, and a smaller group
 * uses the voice scheme. The class keeps no state; everything goes into the registry argument.
 */
package com.sankuai.waimai.router.generated;

import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.FavoritePlaylistVipRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.MainActivityRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.MemberRightFirstRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.MemberRightSecondRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.NewTvPlayerAltRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.NewTvPlayerRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.PlaylistDetailRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.PodcastPlayerRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.PrivateFmPlayerRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.interceptor.ProgramPlayerRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.handler.FavoritePlaylistRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.handler.OpenAppRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.handler.PlayingListRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.handler.PrivateFmRedirect;
import com.netease.cloudmusic.tv.utils.redirect.router.handler.SearchRedirect;

import d.n.a.a.c.b_2;
import d.n.a.a.c.m;

import java.util.HashMap;

/**
 * Has no fields, so init can run more than once, with each call registering the same entries
 * again.
 */
public class UriAnnotationInit_9a5294a9dbe068158b94e86731fb227b implements b_2 {
    @Override
    public void init(m uriRegistry) {
        // Each map is an anonymous HashMap subclass filled in its instance initializer; its keys
        // are extra names and its values are integer codes passed on without being changed here.
        uriRegistry.k("nmcloudmusictv", "ng", "/video/square", "com.netease.cloudmusic.app.VideoSquareActivity", 1, new HashMap<String, Integer>() {
            {
                put("needSelectTab", 0);
                put("channelId", 3);
                put("extInfo", 8);
            }
        });
        // EXTERNAL_URI_REQUEST has code 10 here and again on the main activity route at the end,
        // so both entry routes declare that extra the same way.
        uriRegistry.k("nmcloudmusictv", "ng", "/loading/main", "com.netease.cloudmusic.app.LoadingActivity", 3, new HashMap<String, Integer>() {
            {
                put("EXTERNAL_URI_REQUEST", 10);
            }
        });
        uriRegistry.k("nmcloudmusictv", "ng", "/recent/play", "com.netease.cloudmusic.app.activity.RecentPlayActivity", 1, new HashMap<String, Integer>() {
            {
                put("TAB", 3);
            }
        });
        // The five-argument overload, with no extras map and no interceptors, is used for routes
        // that declare no extras.
        uriRegistry.l("nmcloudmusictv", "ng", "/my/playlist", "com.netease.cloudmusic.app.activity.MyPlayListActivity", 3);
        uriRegistry.l("nmcloudmusictv", "ng", "/tv/search", "com.netease.cloudmusic.app.activity.TVSearchActivity", 1);
        uriRegistry.k("nmcloudmusictv", "ng", "/setting/activity", "com.netease.cloudmusic.app.activity.TVSettingActivity", 1, new HashMap<String, Integer>() {
            {
                put("SELECT_TAB", 3);
            }
        });
        // This is the largest extras map. PlaylistDetailRedirect is passed after the map as a
        // trailing interceptor class. LIST_ID has code 4 here and on the album playlist route.
        uriRegistry.k("nmcloudmusictv", "ng", "/playlist/detail", "com.netease.cloudmusic.app.PlaylistActivity", 1, new HashMap<String, Integer>() {
            {
                put("coverIconId", 3);
                put("CORNER_ICON", 8);
                put("LIST_ID", 4);
                put("TRAIL_MODE", 3);
                put("FROM_DOLBY_REGION", 0);
            }
        }, PlaylistDetailRedirect.class);
        uriRegistry.k("nmcloudmusictv", "ng", "/tv/immersive", "com.netease.cloudmusic.app.TVImmersiveActivity", 1, new HashMap<String, Integer>() {
            {
                put("CONTENT_ID", 8);
            }
        });
        uriRegistry.k("nmcloudmusictv", "ng", "/daily/recommend", "com.netease.cloudmusic.app.DailyRecommendActivity", 1, new HashMap<String, Integer>() {
            {
                put("IMG_URL", 8);
                put("CORNER_ICON", 8);
                put("TRAIL_MODE", 3);
            }
        });
        uriRegistry.k("nmcloudmusictv", "ng", "/h5", "com.netease.cloudmusic.tv.h5.TvH5Activity", 3, new HashMap<String, Integer>() {
            {
                put("TITLE", 8);
                put("PIC_URL", 8);
                put("TARGET_URL", 8);
            }
        });
        // The player route lists two interceptor classes after its map; they are passed in the
        // order NewTvPlayerRedirect, then NewTvPlayerAltRedirect.
        uriRegistry.k("nmcloudmusictv", "ng", "/player", "com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerActivity", 1, new HashMap<String, Integer>() {
            {
                put("playerQualityModeId", 3);
                put("playerAnimModeId", 3);
            }
        }, NewTvPlayerRedirect.class, NewTvPlayerAltRedirect.class);
        // These three player routes have no extras map, so the interceptor class follows the
        // integer flag directly.
        uriRegistry.l("nmcloudmusictv", "ng", "/programplayer", "com.netease.cloudmusic.tv.activity.newplayer.podcast.NewTvProgramPlayerActivity", 1, ProgramPlayerRedirect.class);
        uriRegistry.l("nmcloudmusictv", "ng", "/podcastplayer", "com.netease.cloudmusic.tv.activity.newplayer.podcast.NewTvPodcastPlayerActivity", 1, PodcastPlayerRedirect.class);
        uriRegistry.l("nmcloudmusictv", "ng", "/private/fm", "com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity", 1, PrivateFmPlayerRedirect.class);
        uriRegistry.l("nmcloudmusictv", "ng", "/TvLoginActivity", "com.netease.cloudmusic.tv.activity.TvLoginActivity", 3);
        // On the voice scheme, the root path targets an activity by class name, while the voice
        // paths below target handler classes.
        uriRegistry.l("voice", "netease.audioplayer", "/", "com.netease.cloudmusic.tv.activity.TvRedirectActivity", 3);
        // VIDEO_LIST is the only extra with code 11.
        uriRegistry.k("nmcloudmusictv", "ng", "/videoplayer", "com.netease.cloudmusic.tv.activity.TvVideoActivity", 1, new HashMap<String, Integer>() {
            {
                put("VIDEO_TYPE", 3);
                put("VIDEO_ID", 8);
                put("VIDEO_LIST", 11);
                put("VIDEO_CHANNEL_ID", 8);
            }
        });
        // From here the target is a Class object rather than a class-name string, so these calls
        // use a different overload with the same flag position.
        uriRegistry.l("voice", "netease.audioplayer", "/openApp", OpenAppRedirect.class, 1);
        // FavoritePlaylistVipRedirect also guards the member right route further down, so the same
        // interceptor class is registered on two routes.
        uriRegistry.l("voice", "netease.audioplayer", "/favoritePlaylist", FavoritePlaylistRedirect.class, 1, FavoritePlaylistVipRedirect.class);
        uriRegistry.l("voice", "netease.audioplayer", "/search", SearchRedirect.class, 1);
        uriRegistry.l("voice", "netease.audioplayer", "/playPrivateFm", PrivateFmRedirect.class, 1);
        uriRegistry.l("voice", "netease.audioplayer", "/playingList", PlayingListRedirect.class, 1);
        // CATE_ID uses code 4, the same as the LIST_ID entries.
        uriRegistry.k("nmcloudmusictv", "ng", "/TVPodcastCateActivity", "com.netease.cloudmusic.tv.podcastcategory.PodcastCateActivity", 1, new HashMap<String, Integer>() {
            {
                put("CATE_ID", 4);
            }
        });
        uriRegistry.k("nmcloudmusictv", "ng", "/TvPodcastDetailActivity", "com.netease.cloudmusic.tv.podcast.detail.PodcastDetailActivity", 1, new HashMap<String, Integer>() {
            {
                put("PODCAST_ID", 8);
            }
        });
        // These collection routes declare no extras. TVCollectPodcastActivity maps to a class
        // named CollectPodcastPlayActivity, so the path segment does not match the target class
        // name.
        uriRegistry.l("nmcloudmusictv", "ng", "/mycollect/TVAttachArtistActivity", "com.netease.cloudmusic.tv.mycollect.TVAttachArtistActivity", 1);
        uriRegistry.l("nmcloudmusictv", "ng", "/mycollect/MyCollectActivity", "com.netease.cloudmusic.tv.mycollect.MyCollectActivity", 3);
        uriRegistry.l("nmcloudmusictv", "ng", "/mycollect/TVCollectPodcastActivity", "com.netease.cloudmusic.tv.mycollect.CollectPodcastPlayActivity", 1);
        uriRegistry.k("nmcloudmusictv", "ng", "/playlist/AlbumPlaylistActivity", "com.netease.cloudmusic.tv.artist.albumlist.AlbumPlayListActivity", 1, new HashMap<String, Integer>() {
            {
                put("LIST_ID", 4);
            }
        });
        uriRegistry.k("nmcloudmusictv", "ng", "/TVArtistDetailActivity", "com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailActivity", 1, new HashMap<String, Integer>() {
            {
                put("ARTIST_ID", 8);
            }
        });
        // CommentCalenderActivity keeps that spelling in both the path and the class name, so any
        // URI built for it must use the same spelling.
        uriRegistry.l("nmcloudmusictv", "ng", "/CommentCalenderActivity", "com.netease.cloudmusic.tv.commentcalender.CommentCalenderActivity", 3);
        uriRegistry.l("nmcloudmusictv", "ng", "/membership/HisenseInitActivity", "com.netease.cloudmusic.tv.membership.HisenseInitActivity", 3);
        // This route lists three interceptor classes, with FavoritePlaylistVipRedirect first, then
        // MemberRightFirstRedirect, then MemberRightSecondRedirect.
        uriRegistry.k("nmcloudmusictv", "ng", "/membership/MemberRightActivity", "com.netease.cloudmusic.tv.membership.MemberRightActivity", 1, new HashMap<String, Integer>() {
            {
                put("tab", 3);
            }
        }, FavoritePlaylistVipRedirect.class, MemberRightFirstRedirect.class, MemberRightSecondRedirect.class);
        uriRegistry.l("nmcloudmusictv", "ng", "/membership/HistoryOrderActivity", "com.netease.cloudmusic.tv.membership.HistoryOrderActivity", 3);
        // The last registration is the main screen route, which pairs the EXTERNAL_URI_REQUEST
        // extra with the MainActivityRedirect interceptor.
        uriRegistry.k("nmcloudmusictv", "ng", "/homepage/tvmain", "com.netease.cloudmusic.tv.activity.MainActivity", 1, new HashMap<String, Integer>() {
            {
                put("EXTERNAL_URI_REQUEST", 10);
            }
        }, MainActivityRedirect.class);
    }
}
