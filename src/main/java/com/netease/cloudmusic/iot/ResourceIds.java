/*
 * Collects integer resource ids in one class for callers: first a block of fixed numeric literals
 * with ID_ names, then named aliases that read their values from the generated R.id fields. The
 * literals are copied numbers that do not follow resource changes, while the aliases are resolved
 * again at each build. Several aliases share one R.id target, so different names can locate the
 * same view, and names that look alike may still read different fields.
 */
package com.netease.cloudmusic.iot;

/**
 * 资源 id 常量，字段名为对应 id 的十六进制值
 */
public final class ResourceIds {

    /**
     * A plain literal, not tied to R: if the resource it refers to gets a new id, this value must
     * be edited by hand.
     */
    public static final int ID_7F110272 = 2131755634;

    public static final int ID_7F110576 = 2131756406;

    public static final int ID_7F11082E = 2131757102;

    /**
     * One above ID_7F110272; with ID_7F110270 and ID_7F110271 near the end of the block it
     * completes the run 2131755632 to 2131755635, declared out of order.
     */
    public static final int ID_7F110273 = 2131755635;

    /**
     * One above ID_7F110576 and two above ID_7F110575, the last literal in this block.
     */
    public static final int ID_7F110577 = 2131756407;

    /**
     * 2131757128 is the largest value in this block; the smallest, 2131755132, is ID_7F11007C.
     */
    public static final int ID_7F110848 = 2131757128;

    public static final int ID_7F110278 = 2131755640;

    public static final int ID_7F1105AC = 2131756460;

    public static final int ID_7F1102D1 = 2131755729;

    public static final int ID_7F1105AD = 2131756461;

    public static final int ID_7F110318 = 2131755800;

    /**
     * Ends the run 2131756460 to 2131756462 started by ID_7F1105AC and ID_7F1105AD.
     */
    public static final int ID_7F1105AE = 2131756462;

    public static final int ID_7F11031F = 2131755807;

    public static final int ID_7F1105B2 = 2131756466;

    public static final int ID_7F110347 = 2131755847;

    public static final int ID_7F1105BB = 2131756475;

    public static final int ID_7F110374 = 2131755892;

    public static final int ID_7F1105BE = 2131756478;

    public static final int ID_7F110380 = 2131755904;

    public static final int ID_7F1105D4 = 2131756500;

    public static final int ID_7F110384 = 2131755908;

    /**
     * One above ID_7F1105D4 just before it.
     */
    public static final int ID_7F1105D5 = 2131756501;

    /**
     * The block is not sorted by value, as 2131755989 here is followed by 2131756505 and then
     * 2131756005, so finding a constant by value means scanning every entry.
     */
    public static final int ID_7F1103D5 = 2131755989;

    public static final int ID_7F1105D9 = 2131756505;

    public static final int ID_7F1103E5 = 2131756005;

    public static final int ID_7F110607 = 2131756551;

    /**
     * One above ID_7F1103E5.
     */
    public static final int ID_7F1103E6 = 2131756006;

    public static final int ID_7F110615 = 2131756565;

    public static final int ID_7F1103EA = 2131756010;

    public static final int ID_7F110627 = 2131756583;

    public static final int ID_7F1103F1 = 2131756017;

    public static final int ID_7F110665 = 2131756645;

    /**
     * One above ID_7F1103F1.
     */
    public static final int ID_7F1103F2 = 2131756018;

    public static final int ID_7F110682 = 2131756674;

    public static final int ID_7F1103FB = 2131756027;

    public static final int ID_7F110683 = 2131756675;

    public static final int ID_7F110407 = 2131756039;

    /**
     * Ends the run 2131756674 to 2131756676 with ID_7F110682 and ID_7F110683.
     */
    public static final int ID_7F110684 = 2131756676;

    public static final int ID_7F110408 = 2131756040;

    public static final int ID_7F11068B = 2131756683;

    /**
     * Ends the run 2131756039 to 2131756041 with ID_7F110407 and ID_7F110408.
     */
    public static final int ID_7F110409 = 2131756041;

    public static final int ID_7F1106A1 = 2131756705;

    public static final int ID_7F11040B = 2131756043;

    public static final int ID_7F1106E1 = 2131756769;

    public static final int ID_7F110430 = 2131756080;

    public static final int ID_7F1106EC = 2131756780;

    /**
     * One above ID_7F110430.
     */
    public static final int ID_7F110431 = 2131756081;

    public static final int ID_7F1106F1 = 2131756785;

    public static final int ID_7F110443 = 2131756099;

    public static final int ID_7F11077E = 2131756926;

    /**
     * One above ID_7F110443.
     */
    public static final int ID_7F110444 = 2131756100;

    public static final int ID_7F11079E = 2131756958;

    public static final int ID_7F11044C = 2131756108;

    public static final int ID_7F11079F = 2131756959;

    /**
     * 2131755132 is the smallest value in the block.
     */
    public static final int ID_7F11007C = 2131755132;

    public static final int ID_7F110462 = 2131756130;

    public static final int ID_7F1107A2 = 2131756962;

    public static final int ID_7F110095 = 2131755157;

    public static final int ID_7F11046B = 2131756139;

    public static final int ID_7F1107A3 = 2131756963;

    public static final int ID_7F110096 = 2131755158;

    public static final int ID_7F11046C = 2131756140;

    public static final int ID_7F1107A6 = 2131756966;

    /**
     * Ends the run 2131755157 to 2131755159 with ID_7F110095 and ID_7F110096.
     */
    public static final int ID_7F110097 = 2131755159;

    public static final int ID_7F11048B = 2131756171;

    public static final int ID_7F1107A8 = 2131756968;

    public static final int ID_7F1100BD = 2131755197;

    public static final int ID_7F1104A2 = 2131756194;

    public static final int ID_7F1107A9 = 2131756969;

    /**
     * One above ID_7F1100BD.
     */
    public static final int ID_7F1100BE = 2131755198;

    public static final int ID_7F1104BC = 2131756220;

    public static final int ID_7F1107AA = 2131756970;

    public static final int ID_7F1100C1 = 2131755201;

    public static final int ID_7F1104C0 = 2131756224;

    public static final int ID_7F1107AC = 2131756972;

    public static final int ID_7F1100C2 = 2131755202;

    public static final int ID_7F1104C1 = 2131756225;

    public static final int ID_7F1107AF = 2131756975;

    public static final int ID_7F1100DD = 2131755229;

    /**
     * Ends the run 2131756224 to 2131756226 with ID_7F1104C0 and ID_7F1104C1.
     */
    public static final int ID_7F1104C2 = 2131756226;

    public static final int ID_7F1107B0 = 2131756976;

    public static final int ID_7F1100EA = 2131755242;

    public static final int ID_7F1104C6 = 2131756230;

    /**
     * Ends the run 2131756975 to 2131756977 with ID_7F1107AF and ID_7F1107B0.
     */
    public static final int ID_7F1107B1 = 2131756977;

    /**
     * One above ID_7F1100EA.
     */
    public static final int ID_7F1100EB = 2131755243;

    public static final int ID_7F1104D9 = 2131756249;

    public static final int ID_7F1107B3 = 2131756979;

    public static final int ID_7F110114 = 2131755284;

    public static final int ID_7F1104DC = 2131756252;

    public static final int ID_7F1107B6 = 2131756982;

    public static final int ID_7F11011E = 2131755294;

    public static final int ID_7F1104DE = 2131756254;

    public static final int ID_7F1107B7 = 2131756983;

    public static final int ID_7F110143 = 2131755331;

    public static final int ID_7F1104DF = 2131756255;

    public static final int ID_7F1107B8 = 2131756984;

    public static final int ID_7F110145 = 2131755333;

    public static final int ID_7F1104EA = 2131756266;

    /**
     * Ends the run 2131756982 to 2131756985 with ID_7F1107B6, ID_7F1107B7 and ID_7F1107B8.
     */
    public static final int ID_7F1107B9 = 2131756985;

    public static final int ID_7F110146 = 2131755334;

    public static final int ID_7F1104EB = 2131756267;

    public static final int ID_7F1107C0 = 2131756992;

    public static final int ID_7F110147 = 2131755335;

    public static final int ID_7F1104F6 = 2131756278;

    public static final int ID_7F1107C1 = 2131756993;

    /**
     * Ends the run 2131755333 to 2131755336 with ID_7F110145, ID_7F110146 and ID_7F110147.
     */
    public static final int ID_7F110148 = 2131755336;

    public static final int ID_7F1104F8 = 2131756280;

    /**
     * Ends the run 2131756992 to 2131756994 with ID_7F1107C0 and ID_7F1107C1.
     */
    public static final int ID_7F1107C2 = 2131756994;

    public static final int ID_7F11015F = 2131755359;

    public static final int ID_7F1104F9 = 2131756281;

    public static final int ID_7F1107C5 = 2131756997;

    public static final int ID_7F11016A = 2131755370;

    public static final int ID_7F11051E = 2131756318;

    public static final int ID_7F1107CF = 2131757007;

    public static final int ID_7F11016E = 2131755374;

    public static final int ID_7F110531 = 2131756337;

    public static final int ID_7F1107D6 = 2131757014;

    public static final int ID_7F11017D = 2131755389;

    public static final int ID_7F110536 = 2131756342;

    public static final int ID_7F1107D7 = 2131757015;

    public static final int ID_7F110184 = 2131755396;

    /**
     * One above ID_7F110536.
     */
    public static final int ID_7F110537 = 2131756343;

    public static final int ID_7F1107E0 = 2131757024;

    public static final int ID_7F110214 = 2131755540;

    public static final int ID_7F11053D = 2131756349;

    public static final int ID_7F1107E8 = 2131757032;

    /**
     * Lowest of the run 2131755632 to 2131755635, whose other members are ID_7F110271 below and
     * ID_7F110272 and ID_7F110273 at the top of the block.
     */
    public static final int ID_7F110270 = 2131755632;

    public static final int ID_7F11055F = 2131756383;

    public static final int ID_7F110810 = 2131757072;

    public static final int ID_7F110271 = 2131755633;

    /**
     * Lowest of the run 2131756405 to 2131756407 with ID_7F110576 and ID_7F110577 near the top.
     */
    public static final int ID_7F110575 = 2131756405;

    public static final int ID_7F110815 = 2131757077;

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int actionButton = R.id.actionButton;
    /**
     * Reads R.id.truePrice, the same id as the truePrice alias below, so both names locate the
     * same view.
     */
    public static final int amount_text = R.id.truePrice;
    /**
     * Reads R.id.true_price_unit under another name; no other alias here uses that id.
     */
    public static final int amount_unit_text = R.id.true_price_unit;
    public static final int artistName1 = R.id.artistName1;
    public static final int artistName2 = R.id.artistName2;
    public static final int artistName3 = R.id.artistName3;
    public static final int bannerBackground = R.id.bannerBackground;
    public static final int bannerContent = R.id.bannerContent;
    public static final int bannerCover = R.id.bannerCover;
    public static final int bannerWrapper = R.id.bannerWrapper;
    public static final int boardCover = R.id.boardCover;
    public static final int boardInfo = R.id.boardInfo;
    public static final int boardName = R.id.boardName;
    public static final int btn_reload = R.id.btn_reload;
    public static final int btn_retry = R.id.btn_retry;
    public static final int card_price_current = R.id.card_price_current;
    public static final int card_price_sub_title = R.id.card_price_sub_title;
    public static final int card_price_title = R.id.card_price_title;
    public static final int cellRoot = R.id.cellRoot;
    public static final int cl_common_question = R.id.cl_common_question;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int content_layout = R.id.content_layout;
    /**
     * Same id as member_type_desc below.
     */
    public static final int description_text = R.id.member_type_desc;
    public static final int errorButton = R.id.errorButton;
    public static final int errorImage = R.id.errorImage;
    public static final int errorState = R.id.errorState;
    public static final int errorText = R.id.errorText;
    public static final int hg_title = R.id.hg_title;
    public static final int image = R.id.image;
    public static final int item_product_info_left = R.id.item_product_info_left;
    public static final int ivSelected = R.id.ivSelected;
    /**
     * Reads a different R field from ivSelected on the line above, so the two names are not
     * interchangeable.
     */
    public static final int iv_selected = R.id.iv_selected;
    public static final int kSongBtn = R.id.kSongBtn;
    /**
     * Separate from kSongBtn above; each reads its own R field.
     */
    public static final int kSongButton = R.id.kSongButton;
    public static final int left_view = R.id.left_view;
    public static final int listFadingBottom = R.id.listFadingBottom;
    public static final int listFadingTop = R.id.listFadingTop;
    public static final int listView = R.id.listView;
    public static final int ll_content_view = R.id.ll_content_view;
    public static final int ll_no_net = R.id.ll_no_net;
    public static final int loadingState = R.id.loadingState;
    public static final int lowMask = R.id.lowMask;
    public static final int lowerN = R.id.lowerN;
    public static final int lowerX = R.id.lowerX;
    public static final int maskBottom = R.id.maskBottom;
    public static final int maskMiddle = R.id.maskMiddle;
    public static final int member_type_desc = R.id.member_type_desc;
    public static final int member_type_name = R.id.member_type_name;
    public static final int moreBtn = R.id.moreBtn;
    /**
     * Separate from moreBtn above; each reads its own R field.
     */
    public static final int moreButton = R.id.moreButton;
    public static final int moreFrame = R.id.moreFrame;
    public static final int musicArtists = R.id.musicArtists;
    public static final int musicSubTitle = R.id.musicSubTitle;
    public static final int musicTitle = R.id.musicTitle;
    public static final int noListText = R.id.noListText;
    public static final int noListTip = R.id.noListTip;
    public static final int noResource = R.id.noResource;
    /**
     * Same id as oldPrice below.
     */
    public static final int note_text = R.id.oldPrice;
    public static final int number = R.id.number;
    public static final int officialBottom = R.id.officialBottom;
    public static final int oldPrice = R.id.oldPrice;
    public static final int openContent = R.id.openContent;
    public static final int openImage = R.id.openImage;
    public static final int orderCreateTime = R.id.orderCreateTime;
    public static final int orderIcon = R.id.orderIcon;
    public static final int orderName = R.id.orderName;
    public static final int pb_download_loading = R.id.pb_download_loading;
    public static final int playAll = R.id.playAll;
    public static final int playIcon = R.id.playIcon;
    public static final int playlistName = R.id.playlistName;
    public static final int product_info_container = R.id.product_info_container;
    public static final int rankListCover = R.id.rankListCover;
    public static final int rankTrend1 = R.id.rankTrend1;
    public static final int rankTrend2 = R.id.rankTrend2;
    public static final int rankTrend3 = R.id.rankTrend3;
    public static final int rcmdText = R.id.rcmdText;
    public static final int recentSearchGroup = R.id.recentSearchGroup;
    public static final int recent_search_container = R.id.recent_search_container;
    public static final int resultTab = R.id.resultTab;
    public static final int resultText = R.id.resultText;
    public static final int resultViewPager = R.id.resultViewPager;
    public static final int retryButton = R.id.retryButton;
    public static final int rv_questions = R.id.rv_questions;
    public static final int scan_point = R.id.scan_point;
    /**
     * Resolves to R.id.playAll, the same value as playAll above, so looking up either name returns
     * the same view.
     */
    public static final int searchButton = R.id.playAll;
    public static final int searchResultContainer = R.id.searchResultContainer;
    public static final int singer_container = R.id.singer_container;
    public static final int songName1 = R.id.songName1;
    public static final int songName2 = R.id.songName2;
    public static final int songName3 = R.id.songName3;
    public static final int songPlaying = R.id.songPlaying;
    /**
     * These three sub_item aliases reuse the card_price ids above: label with current, subtitle
     * with sub_title and title with title.
     */
    public static final int sub_item_label = R.id.card_price_current;
    public static final int sub_item_subtitle = R.id.card_price_sub_title;
    public static final int sub_item_title = R.id.card_price_title;
    public static final int sv_answer = R.id.sv_answer;
    public static final int switchOpenAndClose = R.id.switchOpenAndClose;
    public static final int tabLayout = R.id.tabLayout;
    /**
     * Also reachable as amount_text.
     */
    public static final int truePrice = R.id.truePrice;
    public static final int truePriceLinear = R.id.truePriceLinear;
    public static final int tvBoardList = R.id.tvBoardList;
    public static final int tvBoardName = R.id.tvBoardName;
    /**
     * Reads its own R field, separate from errorState earlier in the list.
     */
    public static final int tvErrorState = R.id.tvErrorState;
    public static final int tvHotList = R.id.tvHotList;
    public static final int tvHotSearchGroup = R.id.tvHotSearchGroup;
    public static final int tvHotTitle = R.id.tvHotTitle;
    public static final int tvLabel = R.id.tvLabel;
    public static final int tvOtherSettingDes = R.id.tvOtherSettingDes;
    public static final int tvOtherSettingName = R.id.tvOtherSettingName;
    public static final int tvRcmdGroup = R.id.tvRcmdGroup;
    public static final int tvSearchClear = R.id.tvSearchClear;
    public static final int tvSearchDelete = R.id.tvSearchDelete;
    public static final int tvSearchKeyboard = R.id.tvSearchKeyboard;
    public static final int tvSearchRcmdList = R.id.tvSearchRcmdList;
    public static final int tvSearchSongList = R.id.tvSearchSongList;
    public static final int tvSearchSwitch = R.id.tvSearchSwitch;
    public static final int tvSearchText = R.id.tvSearchText;
    public static final int tv_answer = R.id.tv_answer;
    public static final int tv_audio_effect_des = R.id.tv_audio_effect_des;
    public static final int tv_audio_effect_title = R.id.tv_audio_effect_title;
    public static final int tv_current_audio_effect_title = R.id.tv_current_audio_effect_title;
    public static final int upperD = R.id.upperD;
    public static final int viewPager = R.id.viewPager;
    public static final int word = R.id.word;
}
