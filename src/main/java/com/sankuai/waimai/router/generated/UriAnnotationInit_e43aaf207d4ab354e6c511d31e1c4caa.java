/*
 * Fills the given URI registry with this file's routes in a single init call, one register
 * invocation per route, and keeps no state of its own. Each call gives scheme, host and path, then
 * a target, then an int. The target is either an activity class-name string or a handler Class.
 * After the int may come a map from extra-parameter key to Integer code, then one or more trailing
 * classes. Most routes share one scheme-host pair, and six use the "voice" scheme with its own
 * host. Nothing is returned; every effect lands on the registry passed in.
 */
package com.sankuai.waimai.router.generated;

import com.netease.cloudmusic.tv.utils.redirect.handler.PlaySourceInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.SceneInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.LoginInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.MusicRedirectInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.PodcastRedirectInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.MusicListRedirect;
import com.netease.cloudmusic.tv.utils.redirect.handler.CoverIconRedirect;
import com.netease.cloudmusic.tv.utils.redirect.handler.RadioPlayerRedirect;
import com.netease.cloudmusic.tv.utils.redirect.handler.CashierInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.VipDialogInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler.HisenseInitInterceptor;
import com.netease.cloudmusic.tv.utils.redirect.handler2.RedirectCommandHandler;
import com.netease.cloudmusic.tv.utils.redirect.handler2.SearchRedirectHandler;
import com.netease.cloudmusic.tv.utils.redirect.handler2.PlayingRedirectHandler;
import com.netease.cloudmusic.tv.utils.redirect.handler2.SettingEnableHandler;
import com.netease.cloudmusic.tv.utils.redirect.handler2.RadioRedirectHandler;
import com.netease.cloudmusic.tv.utils.redirect.handler2.PlaylistRedirectHandler;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import java.util.HashMap;

/**
 * Implementing IUriAnnotationInit lets any holder of that interface call init with the handler to
 * fill; nothing else here needs to be set up first.
 */
public class UriAnnotationInit_e43aaf207d4ab354e6c511d31e1c4caa implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Double-brace initialisation: each map is an anonymous HashMap subclass whose instance
        // initializer runs the put calls, so every such map in this file adds one anonymous class
        // to the build.
        registry.register("nmcloudmusictv","ng","/TvPlayListSquareActivity" ,"com.netease.cloudmusic.app.PlayListSquareActivity",1,new HashMap<String, Integer>() {
            {
                // The Integer code is only passed through to the registry; nothing in this file
                // reads or checks it.
                put("tabCode", 8);
            }
        });
        registry.register("nmcloudmusictv","ng","/video/square" ,"com.netease.cloudmusic.app.VideoSquareActivity",1,new HashMap<String, Integer>() {
            {
                put("needSelectTab", 0);
                put("channelId", 3);
                put("extInfo", 8);
            }
        });
        // The int after the target is 1 on most routes and 3 on some, such as this one; its effect
        // is decided by the registry, not here.
        registry.register("nmcloudmusictv","ng","/loading/main" ,"com.netease.cloudmusic.app.LoadingActivity",3,new HashMap<String, Integer>() {
            {
                put("EXTERNAL_URI_REQUEST", 8);
            }
        });
        // A route with no parameter map or trailing classes uses the shorter call form that ends
        // at the int.
        registry.register("nmcloudmusictv","ng","/TvRankingListActivity" ,"com.netease.cloudmusic.app.activity.RankingListActivity",1);
        registry.register("nmcloudmusictv","ng","/recent/play" ,"com.netease.cloudmusic.app.activity.RecentPlayActivity",1,new HashMap<String, Integer>() {
            {
                // Map keys are case-sensitive strings, so "TAB" here, "tab" on the membership
                // route and "SELECT_TAB" on the settings route are separate keys.
                put("TAB", 3);
                put("SOURCE_TYPE", 8);
                put("FROM_KSONG", 0);
            }
        });
        registry.register("nmcloudmusictv","ng","/my/playlist" ,"com.netease.cloudmusic.app.activity.MyPlayListActivity",3);
        registry.register("nmcloudmusictv","ng","/tv/search" ,"com.netease.cloudmusic.app.activity.TVSearchActivity",1,new HashMap<String, Integer>() {
            {
                put("FROM_KSONG", 0);
            }
        });
        registry.register("nmcloudmusictv","ng","/setting/activity" ,"com.netease.cloudmusic.app.activity.TVSettingActivity",1,new HashMap<String, Integer>() {
            {
                // A key that recurs across routes keeps the same code everywhere in this file:
                // fromtask is always 0, taskKey 8, FROM_KSONG 0, EXTERNAL_URI_REQUEST 8 and
                // LIST_ID 4. A new route reusing one of these keys keeps that pairing.
                put("fromtask", 0);
                put("taskKey", 8);
                put("action", 8);
                put("SELECT_TAB", 3);
            }
        });
        // The largest parameter map in the file, with nine keys. When a map and trailing classes
        // both appear, the map comes first and the class follows it, as on the player,
        // podcast-detail and membership routes.
        registry.register("nmcloudmusictv","ng","/playlist/detail" ,"com.netease.cloudmusic.app.PlaylistActivity",1,new HashMap<String, Integer>() {
            {
                put("coverIconId", 3);
                put("SOURCE_TYPE", 8);
                put("CORNER_ICON", 8);
                put("LIST_ID", 4);
                put("FROM_KSONG", 0);
                put("TRAIL_MODE", 3);
                put("LOCATED_ID", 4);
                put("COVER_URL", 8);
                put("FROM_DOLBY_REGION", 0);
            }
        }, CoverIconRedirect.class);
        registry.register("nmcloudmusictv","ng","/daily/recommend" ,"com.netease.cloudmusic.app.DailyRecommendActivity",1,new HashMap<String, Integer>() {
            {
                put("IMG_URL", 8);
                put("CORNER_ICON", 8);
                put("TRAIL_MODE", 3);
            }
        });
        // Title, picture and target URL keys all carry the same code; the map fixes only which
        // extra keys the route declares.
        registry.register("nmcloudmusictv","ng","/h5" ,"com.netease.cloudmusic.tv.h5.TvH5Activity",3,new HashMap<String, Integer>() {
            {
                put("TITLE", 8);
                put("PIC_URL", 8);
                put("TARGET_URL", 8);
            }
        });
        // Here the trailing class follows the int directly with no map between them, so the call
        // form accepts a class in that position as well.
        registry.register("nmcloudmusictv","ng","/play/similarfm" ,"com.netease.cloudmusic.tv.activity.newplayer.NewTvFMLikePlayerActivity",1,PlaySourceInterceptor.class);
        registry.register("nmcloudmusictv","ng","/play/scenefm" ,"com.netease.cloudmusic.tv.activity.newplayer.NewTvFMScenePlayerActivity",1,SceneInterceptor.class);
        registry.register("nmcloudmusictv","ng","/programplayer" ,"com.netease.cloudmusic.tv.activity.newplayer.v2.ProgramPlayerActivityV2",1,MusicListRedirect.class);
        // Seven keys plus one trailing class. The map sits before the class, matching the argument
        // order of the other routes that pass both.
        registry.register("nmcloudmusictv","ng","/player" ,"com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("playerQualityModeId", 3);
                put("openKSong", 0);
                put("taskKey", 8);
                put("playerAnimModeId", 3);
                put("playerAudioEffectId", 4);
                put("deliveryCode", 8);
            }
        }, MusicRedirectInterceptor.class);
        registry.register("nmcloudmusictv","ng","/private/fm" ,"com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity",1,RadioPlayerRedirect.class);
        registry.register("nmcloudmusictv","ng","/TvLoginActivity" ,"com.netease.cloudmusic.tv.activity.TvLoginActivity",3);
        registry.register("nmcloudmusictv","ng","/homepage/tvmain" ,"com.netease.cloudmusic.tv.activity.MainActivity",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("sendVipScene", 8);
                put("taskKey", 8);
                put("EXTERNAL_URI_REQUEST", 8);
                put("tabCode", 8);
            }
        });
        // The root path "/" under the voice scheme targets an activity by name. The other voice
        // routes below, at named paths, target handler classes instead.
        registry.register("voice","netease.audioplayer","/" ,"com.netease.cloudmusic.tv.activity.TvRedirectActivity",3);
        registry.register("nmcloudmusictv","ng","/videoplayer" ,"com.netease.cloudmusic.tv.activity.TvVideoActivity",1,new HashMap<String, Integer>() {
            {
                put("VIDEO_TYPE", 3);
                put("NEED_RECOMMEND", 0);
                put("VIDEO_ID", 8);
                // VIDEO_LIST is the only key coded 11 in this file.
                put("VIDEO_LIST", 11);
                put("VIDEO_CHANNEL_ID", 8);
            }
        });
        // From here the target is a Class object rather than a name string, so these handlers are
        // referenced at compile time through the imports, while the activities above are named
        // only as strings.
        registry.register("voice","netease.audioplayer","/openApp" , PlayingRedirectHandler.class,1);
        // A handler target plus one trailing class; the same LoginInterceptor class also appears
        // among the four classes on the membership route below.
        registry.register("voice","netease.audioplayer","/favoritePlaylist" , RedirectCommandHandler.class,1,LoginInterceptor.class);
        // The only handler-class route under the main scheme-host pair; every other handler route
        // uses the voice scheme.
        registry.register("nmcloudmusictv","ng","/skiptask" , SettingEnableHandler.class,3);
        registry.register("voice","netease.audioplayer","/search" , SearchRedirectHandler.class,1);
        registry.register("voice","netease.audioplayer","/playPrivateFm" , RadioRedirectHandler.class,1);
        registry.register("voice","netease.audioplayer","/playingList" , PlaylistRedirectHandler.class,1);
        // A single-key map: CATE_ID shares its code 4 with LIST_ID and LOCATED_ID.
        registry.register("nmcloudmusictv","ng","/TVPodcastCateActivity" ,"com.netease.cloudmusic.tv.podcastcategory.PodcastCateActivity",1,new HashMap<String, Integer>() {
            {
                put("CATE_ID", 4);
            }
        });
        registry.register("nmcloudmusictv","ng","/tv/atmosphere" ,"com.netease.cloudmusic.tv.atmosphere.AtmosphereContentActivity",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("taskKey", 8);
            }
        });
        registry.register("nmcloudmusictv","ng","/tv/mine" ,"com.netease.cloudmusic.tv.mine.MineActivity",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("taskKey", 8);
            }
        });
        registry.register("nmcloudmusictv","ng","/SignInActivity" ,"com.netease.cloudmusic.tv.signin2.SignInContentActivity",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("taskKey", 8);
            }
        });
        // These three podcast keys share one code, and the map is followed by one trailing class.
        registry.register("nmcloudmusictv","ng","/TvPodcastDetailActivity" ,"com.netease.cloudmusic.tv.podcast.detail.PodcastDetailActivity",1,new HashMap<String, Integer>() {
            {
                put("PODCAST_ID", 8);
                put("AUTO_PLAY", 8);
                put("PROGRAM_ID", 8);
            }
        },PodcastRedirectInterceptor.class);
        // The collection routes here register with no map, so no extra parameter keys are declared
        // for them.
        registry.register("nmcloudmusictv","ng","/mycollect/TVAttachArtistActivity" ,"com.netease.cloudmusic.tv.mycollect.TVAttachArtistActivity",1);
        registry.register("nmcloudmusictv","ng","/mycollect/MyCollectActivity" ,"com.netease.cloudmusic.tv.mycollect.MyCollectActivity",3);
        registry.register("nmcloudmusictv","ng","/mycollect/TVCollectPodcastActivity" ,"com.netease.cloudmusic.tv.mycollect.CollectPodcastPlayActivity",1);
        registry.register("nmcloudmusictv","ng","/TvArtistCategoryActivity" ,"com.netease.cloudmusic.tv.artist.artistcategory.ArtistCategoryActivity",1,new HashMap<String, Integer>() {
            {
                put("FROM_KSONG", 0);
            }
        });
        // Combines the fromtask/taskKey pair with LIST_ID and FROM_KSONG, each keeping the code it
        // has elsewhere in this file.
        registry.register("nmcloudmusictv","ng","/playlist/AlbumPlaylistActivity" ,"com.netease.cloudmusic.tv.artist.albumlist.AlbumPlayListActivity",1,new HashMap<String, Integer>() {
            {
                put("fromtask", 0);
                put("taskKey", 8);
                put("LIST_ID", 4);
                put("FROM_KSONG", 0);
            }
        });
        registry.register("nmcloudmusictv","ng","/TVArtistDetailActivity" ,"com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailActivity",1,new HashMap<String, Integer>() {
            {
                put("ARTIST_ID", 8);
                put("FROM_KSONG", 0);
            }
        });
        // Uses the same key and code as the loading and home routes (EXTERNAL_URI_REQUEST, 8).
        registry.register("nmcloudmusictv","ng","/CommentCalenderActivity" ,"com.netease.cloudmusic.tv.commentcalender.CommentCalenderActivity",3,new HashMap<String, Integer>() {
            {
                put("EXTERNAL_URI_REQUEST", 8);
            }
        });
        registry.register("nmcloudmusictv","ng","/membership/HisenseInitActivity" ,"com.netease.cloudmusic.tv.membership.HisenseInitActivity",3);
        // Four trailing classes in one call, passed in this order. The registry receives them as
        // listed, so reordering the arguments changes the order it sees.
        registry.register("nmcloudmusictv","ng","/membership/MemberRightActivity" ,"com.netease.cloudmusic.tv.membership.MemberRightActivity",1,new HashMap<String, Integer>() {
            {
                put("tab", 3);
            }
        },CashierInterceptor.class,LoginInterceptor.class,VipDialogInterceptor.class,HisenseInitInterceptor.class);
        // The last registration. The calls run in sequence, so routes reach the registry in the
        // order written in this method.
        registry.register("nmcloudmusictv","ng","/membership/HistoryOrderActivity" ,"com.netease.cloudmusic.tv.membership.HistoryOrderActivity",3);
    }
}
