/*
 * Artist data model behind IArtist, mostly plain fields with getters and setters, plus static
 * helpers for lists and display text. parseSimpleArtists builds light Artist objects from id,
 * name, aliases and translated names. getNameWithTransName and getSingerNameWithTransNames choose
 * a translated name or alias that matches a search keyword, and geneNameAndSuffixWithColor formats
 * it as "name (suffix)", optionally greyed with a span. convert hands that display name to an
 * ArtistItemView.ViewData. setTransNames and setAlias store null for an empty list, so readers
 * only need a null check.
 */
package com.netease.cloudmusic.meta;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.module.artistv2.bean.BulletinBoardBean;
import com.netease.cloudmusic.ui.component.ArtistItemView;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手信息类
 */
public class Artist implements Serializable, IArtist {

    /**
     * Serializable holder for an integer rank together with an integer type.
     */
    public static class RankBean implements Serializable {
        private static final long serialVersionUID = 4100734972532934578L;

        private int rank;

        private int type;

        public int getRank() {
            return rank;
        }

        public int getType() {
            return type;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private static final long serialVersionUID = -7269401170687474441L;

    private long id; // 歌手id
    private long accountId; // 关联的账号ID
    private String name; // 歌手姓名
    private String desc; // 歌手详情
    private String briefDesc; // 简要描述
    private String cover; // 歌手封面链接
    /**
     * Stays '*' until setCategoryChar is called.
     */
    private char categoryChar = '*'; // 分类依据的index
    private List<String> transNames; // 歌手翻译姓名
    private List<String> alias; // 歌手别名
    private boolean isSubscribed; // 是否已收藏,默认false
    private int albumSize; // 歌手专辑数量
    private int musicSize; // 歌手歌曲数量
    private int mvSize; // 歌手MV数量
    private long subCount; // 歌手收藏数量
    private String tags; // 歌手标签
    private List<String> identifyTags; //歌手标签
    private List<String> identities; //歌手身份
    private boolean isMusician; //is musician
    private int fansSize; //歌手粉丝数量
    private String alg; // 算法id
    private List<String> officialTags;
    private String identityIconUrl;
    private long fansNum;
    private RankBean rank;

    private String recommendReason;

    private BulletinBoardBean mBulletinBoardBean;

    private int videoSize; // 视频数量
    private int AllVideoSize; // 视频数量

    private String xHeaderTraceId; // 接口返回数据TraceId

    private String followDay; //关注天数
    private String sharePic; //分享图片

    private boolean isAuthor;
    private boolean isComposer;
    private boolean isSinger;

    /**
     * A blank suffix returns name unchanged as a String. Otherwise the text is "name (suffix)",
     * and with needColor the grey 0xFF999999 span starts at length - suffix.length() - 2, which is
     * the opening parenthesis. For name "Bob" and suffix "Rob", "Bob (Rob)" has length 9, so the
     * span covers 4..9, "(Rob)", and the space stays uncoloured.
     */
    public static CharSequence geneNameAndSuffixWithColor(String name, String suffix, boolean needColor) {
        if (StringUtils.isBlank(suffix)) {
            return name;
        } else {
            String nameAndSuffix = name + " (" + suffix + ")";

            if (needColor) {
                SpannableString spannableText = new SpannableString(nameAndSuffix);

                spannableText.setSpan(new ForegroundColorSpan(0xFF999999),
                        nameAndSuffix.length() - suffix.length() - 2, nameAndSuffix.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spannableText;
            } else {
                return nameAndSuffix;
            }
        }
    }

    public static String getMultiArtistNames(List<IArtist> artists) {
        // Null entries are skipped; each remaining artist's name is joined with "/" by
        // StringUtils.joinCollection.
        List<String> names = new java.util.ArrayList<String>();

        if (artists != null && artists.size() > 0) {
            for (int i = 0; i < artists.size(); i++) {
                IArtist artist = artists.get(i);

                if (artist != null) {
                    names.add(artist.getName());
                }
            }
        }

        return StringUtils.joinCollection(names, "/");
    }

    /**
     * Each element is parsed on its own. An element that throws JSONException is printed and
     * dropped, so the result can be shorter than the input. A null array throws
     * NullPointerException at json.length().
     */
    public static List<IArtist> parseSimpleArtists(JSONArray json) {
        List<IArtist> artisies = new ArrayList<IArtist>();
        for (int i = 0; i < json.length(); i++) {
            try {
                final IArtist artist = innerParseSimpleArtist(json.getJSONObject(i));
                artisies.add(artist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return artisies;
    }

    private static Artist innerParseSimpleArtist(JSONObject json) throws JSONException {
        if (json == null) {
            return new Artist();
        }

        // A missing id becomes Long.MIN_VALUE, and a missing or JSON-null name becomes "".
        long id = json.optLong("id", Long.MIN_VALUE);
        String name = json.isNull("name") ? "" : json.optString("name", "");

        final Artist artist = new Artist(id, name);

        // If "alia" or "tns" holds something other than an array, getJSONArray throws, and
        // parseSimpleArtists drops the whole artist.
        if (!json.isNull("alia")) {
            final JSONArray arrayAlias = json.getJSONArray("alia");
            // An empty array ends up as null, because setAlias and setTransNames null out empty
            // lists.
            artist.setAlias(JsonUtils.jsonArrayToStrings(arrayAlias));
        }

        if (!json.isNull("tns")) {
            final JSONArray arrayTransNames = json.getJSONArray("tns");
            artist.setTransNames(JsonUtils.jsonArrayToStrings(arrayTransNames));
        }

        return artist;
    }

    /**
     * 获取歌手名和歌手的翻译名
     */
    public static String getSingerNameWithTransNames(String keyword, List<IArtist> artists, String defaultArtist) {
        // Only a non-blank keyword gets past the early returns. Each artist then contributes its
        // name plus the first translated name or alias containing the keyword, case-insensitively,
        // in parentheses, and the artists are separated by "/". For keyword "jay" with artist X
        // having tns ["Jay Z"] and artist Y having none, the result is "X (Jay Z)/Y".
        if (artists == null || artists.size() == 0) {
            return defaultArtist;
        }

        StringBuilder builder = new StringBuilder();

        if (StringUtils.isNotBlank(keyword)) {
            ArrayList<String> allContainNames = new ArrayList<>();

            int index = 0;
            for (IArtist artist : artists) {
                builder.append(artist.getName());
                // One list is reused across artists, so it is cleared before each one's names are
                // collected.
                allContainNames.clear();

                if (artist.getTransNames() != null) {
                    allContainNames.addAll(artist.getTransNames());
                }

                if (artist.getAlias() != null) {
                    allContainNames.addAll(artist.getAlias());
                }

                // Translated names are added before aliases, so a matching translation beats a
                // matching alias.
                if (allContainNames.size() != 0) {
                    for (int i = 0; i < allContainNames.size(); i++) {
                        final String name = allContainNames.get(i);
                        if (name.toLowerCase().contains(keyword.toLowerCase())) {
                            String trans = " (" + allContainNames.get(i) + ")";
                            builder.append(trans);
                            break;
                        }
                    }
                }

                // The separator goes after every artist but the last, so none trails.
                if (index != artists.size() - 1) {
                    builder.append("/");
                }

                index++;
            }

            String name = builder.toString();
            // A blank result, for example when every name is empty, falls back to defaultArtist.
            return StringUtils.isBlank(name) ? defaultArtist : name;
        } else {
            return defaultArtist;
        }
    }

    /**
     * A null filter means no suffix at all, since only a non-blank keyword adds one. A non-null
     * filter passes needTransPrior = false, so when nothing matches, the first translated name or
     * alias still shows. The artist counts as already in when accountId is above zero.
     */
    public ArtistItemView.ViewData convert(String filter) {

        ArtistItemView.ViewData viewData = new ArtistItemView.ViewData();
        viewData.setName(getNameWithTransName(filter, true, filter == null));
        viewData.setAlreadyIn(getAccountId() > 0);
        viewData.setCoverUrl(getImage());

        return viewData;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getAlbumSize() {
        return albumSize;
    }

    public String getAlg() {
        return alg;
    }

    @Override
    public List<String> getAlias() {
        return alias;
    }

    public int getAllVideoSize() {
        return AllVideoSize;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    @Override
    public char getCategoryChar() {
        return categoryChar;
    }

    public String getCover() {
        return cover;
    }

    @Override
    public String getCoverUrl() {
        return getImage();
    }

    public String getDesc() {
        return desc;
    }

    public long getFansNum() {
        return fansNum;
    }

    public int getFansSize() {
        return fansSize;
    }

    public String getFollowDay() {
        return followDay;
    }

    @Override
    public long getId() {
        return id;
    }

    public List<String> getIdentifyTags() {
        return identifyTags;
    }

    public List<String> getIdentities() {
        return identities;
    }

    public String getIdentityIconUrl() {
        return identityIconUrl;
    }

    /**
     * Same value as getCover; getCoverUrl also delegates here.
     */
    public String getImage() {
        return cover;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public boolean isComposer() {
        return isComposer;
    }

    public boolean isSinger() {
        return isSinger;
    }

    public int getMusicSize() {
        return musicSize;
    }

    public int getMvSize() {
        return mvSize;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CharSequence getNameWithTransName(String keyword, boolean needColor) {
        return getNameWithTransName(keyword, needColor, true);
    }

    public List<String> getOfficialTags() {
        return officialTags;
    }

    public RankBean getRank() {
        return rank;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public String getSharePic() {
        return sharePic;
    }

    public long getSubCount() {
        return subCount;
    }

    public String getTags() {
        return tags;
    }

    /**
     * First translated name, or null when there are none.
     */
    @Override
    public String getTransName() {
        final List<String> svn = getTransNames();

        return svn != null && svn.size() > 0 ? svn.get(0) : null;
    }

    @Override
    public List<String> getTransNames() {
        return transNames;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public String getXHeaderTraceId() {
        return xHeaderTraceId;
    }

    public BulletinBoardBean getmBulletinBoardBean() {
        return mBulletinBoardBean;
    }

    /**
     * True when at least two of singer, author and composer are set. For example, author plus
     * composer without singer gives true, and singer alone gives false.
     */
    public boolean hasMultiIdentity() {
        return isSinger && (isAuthor || isComposer()) || isAuthor && isComposer;
    }

    public boolean isMusician() {
        return isMusician;
    }

    @Override
    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAlbumSize(int albumSize) {
        this.albumSize = albumSize;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    @Override
    public void setAlias(List<String> aliases) {
        // An empty list is stored as null, so getAlias never returns an empty list.
        if (aliases == null || aliases.size() == 0) {
            this.alias = null;
        } else {
            this.alias = aliases;
        }
    }

    public void setAllVideoSize(int allVideoSize) {
        AllVideoSize = allVideoSize;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setCategoryChar(char categoryChar) {
        this.categoryChar = categoryChar;
    }

    public void setComposer(boolean composer) {
        isComposer = composer;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public void setFansSize(int fansSize) {
        this.fansSize = fansSize;
    }

    public void setFollowDay(String followDay) {
        this.followDay = followDay;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setIdentifyTags(List<String> identifyTags) {
        this.identifyTags = identifyTags;
    }

    public void setIdentities(List<String> identities) {
        this.identities = identities;
    }

    public void setIdentityIconUrl(String identityIconUrl) {
        this.identityIconUrl = identityIconUrl;
    }

    public void setMusicSize(int musicSize) {
        this.musicSize = musicSize;
    }

    public void setMusician(boolean musician) {
        isMusician = musician;
    }

    public void setMvSize(int mvSize) {
        this.mvSize = mvSize;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setOfficialTags(List<String> officialTags) {
        this.officialTags = officialTags;
    }

    public void setRank(RankBean rank) {
        this.rank = rank;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setSinger(boolean singer) {
        isSinger = singer;
    }

    public void setSubCount(long subCount) {
        this.subCount = subCount;
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTransNames(List<String> transNames) {
        if (transNames == null || transNames.size() == 0) {
            this.transNames = null;
        } else {
            this.transNames = transNames;
        }
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setXHeaderTraceId(String traceId) {
        this.xHeaderTraceId = traceId;
    }

    public void setmBulletinBoardBean(BulletinBoardBean mBulletinBoardBean) {
        this.mBulletinBoardBean = mBulletinBoardBean;
    }

    @Override
    public String toString() {
        return "Artist{" +
                "id=" + getId() +
                ", accountId=" + accountId +
                ", name='" + getName() + '\'' +
                ", desc='" + desc + '\'' +
                ", briefDesc='" + briefDesc + '\'' +
                ", categoryChar='" + categoryChar + '\'' +
                ", alias=" + alias +
                ", transNames=" + transNames +
                ", tags='" + tags + '\'' +
                ", musicSize=" + musicSize +
                '}';
    }

    /**
     * With a non-blank keyword, the translated names and then the aliases are gathered, and the
     * first one becomes the fallback suffix. The first entry containing the keyword,
     * case-insensitively, replaces it. If nothing matches, needTransPrior = true drops the suffix,
     * while false keeps the first entry. For tns ["A1"], alias ["Bee"] and keyword "bee", the
     * suffix is "Bee". With keyword "zz" the suffix is none, or "A1" when needTransPrior is false.
     * A blank keyword never adds a suffix.
     */
    public CharSequence getNameWithTransName(String keyword, boolean needColor, boolean needTransPrior) {
        String transName = null;

        boolean hasFilter = StringUtils.isNotBlank(keyword);

        if (hasFilter) {
            ArrayList<String> allContainNames = new ArrayList<>();

            if (transNames != null) {
                allContainNames.addAll(transNames);
            }

            if (alias != null) {
                allContainNames.addAll(alias);
            }

            if (allContainNames.size() > 0) {
                transName = allContainNames.get(0);
            }

            boolean needTrans = false;

            for (String name : allContainNames) {
                if (name.toLowerCase().contains(keyword.toLowerCase())) {
                    transName = name;
                    needTrans = true;
                    break;
                }
            }

            if (!needTrans && needTransPrior) {
                transName = null;
            }
        }

        return geneNameAndSuffixWithColor(getName(), transName, needColor);
    }

    public Artist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Artist() {
    }

}
