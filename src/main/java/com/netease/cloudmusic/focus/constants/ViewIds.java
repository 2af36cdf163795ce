/*
 * Collects the int view IDs that the binding classes pass to findViewById and to getResourceName.
 * Most entries are literal values, which Java treats as constant variables and copies into each
 * reading class at compile time. So a change to one of those values takes effect only after its
 * callers are recompiled. A lookup succeeds only when the value equals the ID the inflated layout
 * gave the view; any mismatch makes bind throw. The alias block at the end instead takes its
 * values from the generated R class.
 */
package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/**
 * Named entries used by the bindings are mixed in among the entries whose names begin with id7f,
 * in no sorted order; search by name, not by position.
 */
public final class ViewIds {
    public static final int id7f100149 = 2131755337;
    public static final int id7f100563 = 2131756387;
    public static final int id7f10014a = 2131755338;
    public static final int id7f100584 = 2131756420;
    public static final int id7f100150 = 2131755344;
    public static final int id7f1005e1 = 2131756513;
    public static final int id7f100157 = 2131755351;
    public static final int id7f1005e4 = 2131756516;
    public static final int id7f100158 = 2131755352;
    public static final int id7f1005e8 = 2131756520;
    public static final int id7f100159 = 2131755353;
    public static final int id7f1005fc = 2131756540;
    public static final int id7f100169 = 2131755369;
    /**
     * TvItemBinding resolves this for its dividerView field; ExpendCardBinding uses the separate
     * dividerView constant, so the two divider IDs are not interchangeable.
     */
    public static final int dividerLine = 2131756610;
    public static final int id7f1001d8 = 2131755480;
    public static final int id7f10065c = 2131756636;
    public static final int id7f1001d9 = 2131755481;
    public static final int id7f10065e = 2131756638;
    public static final int id7f1001da = 2131755482;
    /**
     * infoText4 to infoText6 sit here, apart from infoText1 to infoText3 further down;
     * ExpendCardBinding needs all six in its layout.
     */
    public static final int infoText4 = 2131756641;
    public static final int id7f1001dc = 2131755484;
    public static final int infoText5 = 2131756642;
    public static final int id7f1001f5 = 2131755509;
    public static final int infoText6 = 2131756643;
    public static final int id7f100201 = 2131755521;
    public static final int id7f10067e = 2131756670;
    public static final int id7f10020d = 2131755533;
    public static final int id7f10068c = 2131756684;
    public static final int id7f100226 = 2131755558;
    public static final int id7f10068d = 2131756685;
    public static final int id7f100243 = 2131755587;
    public static final int id7f10068e = 2131756686;
    public static final int id7f100258 = 2131755608;
    public static final int id7f100692 = 2131756690;
    public static final int id7f1002b3 = 2131755699;
    public static final int id7f1006db = 2131756763;
    public static final int id7f1002f0 = 2131755760;
    public static final int id7f1006dc = 2131756764;
    public static final int id7f10031a = 2131755802;
    public static final int id7f1006dd = 2131756765;
    /**
     * iconImage, artworkImage, contentLayout, primaryText, secondaryText, tertiaryText and
     * dividerLine, together with actionText, are the eight IDs that TvItemBinding.bind resolves.
     */
    public static final int iconImage = 2131755833;
    public static final int id7f1006de = 2131756766;
    public static final int id7f10033a = 2131755834;
    /**
     * TvItemBinding resolves this as an AppCompatTextView.
     */
    public static final int tertiaryText = 2131756767;
    public static final int id7f10033f = 2131755839;
    public static final int id7f100700 = 2131756800;
    public static final int artworkImage = 2131755847;
    public static final int id7f100701 = 2131756801;
    /**
     * Names a view ID, not a layout resource; TvItemBinding expects an
     * ExpendBackgroundConstraintLayout under it.
     */
    public static final int contentLayout = 2131755853;
    public static final int id7f100702 = 2131756802;
    public static final int id7f10034e = 2131755854;
    public static final int id7f10070a = 2131756810;
    public static final int id7f100054 = 2131755092;
    /**
     * titleText, subtitleText and durationText are text lookups for ExpendCardBinding; titleText
     * is a different constant from titleView further down.
     */
    public static final int titleText = 2131755861;
    public static final int id7f10070b = 2131756811;
    public static final int id7f10006d = 2131755117;
    public static final int subtitleText = 2131755862;
    public static final int id7f10070f = 2131756815;
    public static final int id7f10006e = 2131755118;
    public static final int durationText = 2131755863;
    public static final int id7f100710 = 2131756816;
    public static final int id7f10006f = 2131755119;
    public static final int primaryText = 2131755866;
    public static final int id7f100711 = 2131756817;
    public static final int id7f100071 = 2131755121;
    public static final int id7f10036e = 2131755886;
    public static final int id7f100712 = 2131756818;
    /**
     * The first lookup in ExpendCardBinding.bind; the view under it must be a SimpleDraweeView.
     */
    public static final int coverImage = 2131755190;
    public static final int id7f1003b8 = 2131755960;
    public static final int id7f100713 = 2131756819;
    public static final int id7f1000ba = 2131755194;
    public static final int id7f1003cc = 2131755980;
    public static final int id7f100714 = 2131756820;
    public static final int id7f1000bc = 2131755196;
    public static final int id7f1003d0 = 2131755984;
    public static final int id7f100716 = 2131756822;
    public static final int id7f1000c3 = 2131755203;
    public static final int id7f1003d1 = 2131755985;
    public static final int id7f100729 = 2131756841;
    public static final int id7f1000ca = 2131755210;
    public static final int id7f10040b = 2131756043;
    public static final int id7f10073c = 2131756860;
    public static final int id7f1000d2 = 2131755218;
    public static final int id7f100430 = 2131756080;
    public static final int id7f100755 = 2131756885;
    public static final int id7f1000e5 = 2131755237;
    public static final int id7f100431 = 2131756081;
    /**
     * Shared: ExpendCardBinding and TvItemBinding both resolve actionText, so a new value here
     * changes the lookups in both bindings at once.
     */
    public static final int actionText = 2131756906;
    public static final int id7f1000e6 = 2131755238;
    public static final int id7f10046b = 2131756139;
    public static final int id7f10076b = 2131756907;
    /**
     * button1 to button13 are the thirteen required IDs of TvButtonsBinding; their values are
     * spread through this class and are not consecutive (button1 and button2 differ by two), so
     * none can be derived from button1 by an offset.
     */
    public static final int button1 = 2131755271;
    public static final int id7f100470 = 2131756144;
    /**
     * ExpendCardBinding's divider, resolved as a plain View; distinct from dividerLine above.
     */
    public static final int dividerView = 2131756908;
    public static final int button2 = 2131755273;
    public static final int id7f10048b = 2131756171;
    public static final int id7f100778 = 2131756920;
    public static final int button3 = 2131755274;
    /**
     * infoText1 to infoText3 sit here; the other three infoText IDs appear earlier.
     */
    public static final int infoText1 = 2131756205;
    public static final int id7f100779 = 2131756921;
    public static final int button4 = 2131755275;
    public static final int infoText2 = 2131756206;
    public static final int id7f1007a5 = 2131756965;
    public static final int button5 = 2131755276;
    public static final int infoText3 = 2131756207;
    public static final int id7f1007ba = 2131756986;
    public static final int button6 = 2131755277;
    public static final int id7f1004ce = 2131756238;
    public static final int id7f1007bb = 2131756987;
    public static final int button7 = 2131755278;
    public static final int id7f100507 = 2131756295;
    /**
     * TvButtonsBinding's title lookup, which must find a TextView.
     */
    public static final int titleView = 2131757005;
    public static final int button8 = 2131755279;
    public static final int id7f100536 = 2131756342;
    public static final int id7f1007d4 = 2131757012;
    public static final int button9 = 2131755283;
    public static final int id7f100537 = 2131756343;
    public static final int id7f100819 = 2131757081;
    public static final int button10 = 2131755288;
    public static final int id7f10053d = 2131756349;
    public static final int button11 = 2131755291;
    public static final int id7f10054e = 2131756366;
    public static final int button12 = 2131755293;
    /**
     * TvItemBinding resolves this as an AppCompatTextView.
     */
    public static final int secondaryText = 2131756370;
    public static final int button13 = 2131755295;
    /**
     * Last of the literal entries; the aliases below read their values from R instead of writing
     * them here.
     */
    public static final int id7f10055f = 2131756383;

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int actionLayout = R.id.actionLayout;
    public static final int artistText = R.id.artistText;
    public static final int avatarImage = R.id.avatarImage;
    public static final int backgroundContainer = R.id.backgroundContainer;
    public static final int backgroundView = R.id.backgroundView;
    public static final int badgeContainer = R.id.badgeContainer;
    public static final int badgeIcon = R.id.badgeIcon;
    public static final int badgeImage = R.id.badgeImage;
    public static final int bannerContent = R.id.bannerContent;
    public static final int bannerIcon = R.id.bannerIcon;
    public static final int bannerImage = R.id.bannerImage;
    public static final int bannerText = R.id.bannerText;
    public static final int barrier = R.id.barrier;
    public static final int bottomSpace = R.id.bottomSpace;
    public static final int buttonTypeTag = R.id.buttonTypeTag;
    public static final int buttonVisibleTag = R.id.buttonVisibleTag;
    public static final int caption = R.id.caption;
    public static final int cardCount = R.id.cardCount;
    public static final int cardCover = R.id.cardCover;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardLayoutTypeTag = R.id.cardLayoutTypeTag;
    public static final int cardName = R.id.cardName;
    public static final int cardTitle = R.id.cardTitle;
    public static final int content = R.id.content;
    public static final int contentSubtitle = R.id.contentSubtitle;
    public static final int contentText = R.id.contentText;
    public static final int contentTitle = R.id.contentTitle;
    public static final int cover = R.id.cover;
    public static final int divider = R.id.divider;
    public static final int extraText = R.id.extraText;
    public static final int firstContainer = R.id.firstContainer;
    public static final int firstText = R.id.firstText;
    public static final int footerContainer = R.id.footerContainer;
    public static final int gridList = R.id.gridList;
    public static final int gridView = R.id.gridView;
    public static final int hasPlayIconTag = R.id.hasPlayIconTag;
    public static final int headerText = R.id.headerText;
    public static final int horizontalGrid = R.id.horizontalGrid;
    public static final int icon = R.id.icon;
    public static final int imageContainer = R.id.imageContainer;
    public static final int imageUrlTag = R.id.imageUrlTag;
    public static final int indicatorIcon = R.id.indicatorIcon;
    public static final int indicatorImage = R.id.indicatorImage;
    public static final int infoContainer = R.id.infoContainer;
    public static final int infoLayout = R.id.infoLayout;
    public static final int infoText = R.id.infoText;
    public static final int labelIcon = R.id.labelIcon;
    public static final int labelText = R.id.labelText;
    public static final int leftContainer = R.id.leftContainer;
    public static final int leftImage = R.id.leftImage;
    public static final int leftPanel = R.id.leftPanel;
    public static final int lineView = R.id.lineView;
    public static final int markView = R.id.markView;
    public static final int musicItemAddedTag = R.id.musicItemAddedTag;
    public static final int nameText = R.id.nameText;
    public static final int needHideButtonTag = R.id.needHideButtonTag;
    public static final int playCountText = R.id.playCountText;
    public static final int posterImage = R.id.posterImage;
    public static final int progressBar = R.id.progressBar;
    public static final int progressContainer = R.id.progressContainer;
    public static final int rightContainer = R.id.rightContainer;
    public static final int secondContainer = R.id.secondContainer;
    public static final int secondText = R.id.secondText;
    public static final int separatorView = R.id.separatorView;
    public static final int spacer = R.id.spacer;
    public static final int statusText = R.id.statusText;
    public static final int subheaderText = R.id.subheaderText;
    public static final int tagLabel = R.id.tagLabel;
    public static final int tagText = R.id.tagText;
    public static final int thirdContainer = R.id.thirdContainer;
    public static final int thumbImage = R.id.thumbImage;
    public static final int thumbnailImage = R.id.thumbnailImage;
}
