/*
 * Album metadata: identity, names and aliases, artists, cover, counts, sale and subscription
 * state, and optionally the track list. parseSimpleAlbum builds a light instance from JSON.
 * setStaticAlbumInfo and setAlbumDynamicInfo each copy a different group of fields from another
 * Album, so descriptive data and changing counts can be refreshed separately. Several getters
 * derive values: getImage builds and caches a cover URL from imageDocId, getArtistsName falls back
 * through three sources, and getMusicCount prefers the loaded tracks over songSize.
 * sortAlbumByCdAndNo orders a track list by disc and then track number.
 */
package com.netease.cloudmusic.meta;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.metainterface.IAlbum;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.metainterface.IExplicitResource;
import com.netease.cloudmusic.ui.PlAlPlayAllButton;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑元数据对象
 */
public class Album implements Serializable, IAlbum, PlAlPlayAllButton.IAlumPlayAllData, IExplicitResource {

    private static final long serialVersionUID = -2059950663004154995L;

    public Album() {
    }

    /**
     * Sets only id, name and cover doc id; every other field keeps its initializer, such as an
     * empty Artist and an empty artists list.
     */
    public Album(long id, String name, long imageDocId) {
        this.id = id;
        this.name = name;
        this.imageDocId = imageDocId;
    }

    /**
     * A null object gives an empty Album with id 0 rather than null, while a missing id gives
     * Long.MIN_VALUE, so the two cases leave different ids. A missing or null name gives "", and a
     * missing pic gives 0, so getImage builds nothing from it. The alia and tns arrays pass
     * through the setters that store empty lists as null; getJSONArray throws JSONException if
     * either key holds something other than an array.
     */
    public static Album parseSimpleAlbum(JSONObject object) throws JSONException {
        if (object == null) {
            return new Album();
        }
        Album album = new Album(object.optLong("id", Long.MIN_VALUE),
                !object.isNull("name") ? object.optString("name", "") : "", object.optLong("pic", 0L));
        if (!object.isNull("alia")) {
            album.setAlias(JsonUtils.toStringList(object.getJSONArray("alia")));
        }
        if (!object.isNull("tns")) {
            album.setTransNames(JsonUtils.toStringList(object.getJSONArray("tns")));
        }
        if (!object.isNull("picUrl")) {
            album.setImage(object.optString("picUrl"));
        }
        return album;
    }

    /**
     * Sorts the list in place. A blank disc becomes "~", which sorts after ASCII digits and
     * letters, and track number 0 becomes Integer.MAX_VALUE, so untagged tracks go last. For
     * example, ("1",3), ("",0), ("2",1) sort to ("1",3), ("2",1), ("",0). Two tracks that both
     * have number 0 on the same disc compare equal.
     */
    public static void sortAlbumByCdAndNo(List<? extends MusicInfo> musics) {
        if (musics == null || musics.size() == 0) {
            return;
        }
        Collections.sort(musics, new Comparator<MusicInfo>() {
            @Override
            public int compare(MusicInfo lhs, MusicInfo rhs) {
                String lrs = lhs.getTrackCd();
                String rrs = rhs.getTrackCd();
                lrs = StringUtils.isBlank(lrs) ? "~" : lrs;
                rrs = StringUtils.isBlank(rrs) ? "~" : rrs;
                int lNo = lhs.getTrackNo();
                int rNo = rhs.getTrackNo();
                lNo = lNo == 0 ? Integer.MAX_VALUE : lNo;
                rNo = rNo == 0 ? Integer.MAX_VALUE : rNo;
                // Discs compare as strings, not numbers, so disc "10" sorts before disc "2".
                if (lrs.compareTo(rrs) > 0) {
                    return 1;
                } else if (lrs.compareTo(rrs) < 0) {
                    return -1;
                }
                return lNo - rNo;
            }
        });
    }

    /**
     * 专辑id
     */
    private long id;
    /**
     * 专辑名
     */
    private String name = "";
    /**
     * 别名
     */
    private List<String> alias;
    /**
     * Translated names; like alias, an empty list is stored as null by the setter.
     */
    private List<String> transNames;
    /**
     * 专辑艺人
     */
    private Artist artist = new Artist();
    /**
     * Starts as an empty list, so size() calls on it work until setArtistsForIArtistList stores
     * null.
     */
    private List<IArtist> artists = new ArrayList<>();
    /**
     * Last fallback of getArtistsName, used when artists is empty and the single artist's name is
     * blank.
     */
    private String artistName;
    /**
     * 唱片公司
     */
    private String company;
    /**
     * 专辑发布时间
     */
    private long time;
    /**
     * 专辑歌曲数
     */
    private int songSize;

    /**
     * 收藏量
     */
    private int subCount;
    /**
     * 评论数
     */
    private int commentCount;
    /**
     * 分享数
     */
    private int shareCount;

    /**
     * 是否订阅
     */
    private boolean isSub = false;
    /**
     * 订阅时间
     */
    private long subTime;

    /**
     * 专辑标识
     */
    private long mark;
    /**
     * 版权id
     */
    private long copyrightId;
    /**
     * 专辑图id
     */
    private long imageDocId;
    /**
     * 专辑图
     */
    private String image;
    /**
     * 专辑语种
     */
    private String language;
    /**
     * 专辑介绍
     */
    private String description;
    /**
     * 专辑类型
     */
    private String type;
    /**
     * 专辑子类型
     */
    private String subType;

    /**
     * 专辑分类
     */
    private char categoryChar = '*';

    /**
     * 专辑歌曲列表（如果有的话）
     */
    private List<MusicInfo> musics;

    private String threadId;


    private String briefDesc;
    /**
     * 是否是独占专辑
     */
    private boolean exclusive;

    /**
     * Defaults to true; only setValid and setStaticAlbumInfo change it.
     */
    private boolean valid = true;

    private String scm;

    private String alg;

    private String source;

    /**
     * A value of 10 makes getSaleStr use the buyer wording instead of album_sale.
     */
    private int displayType;
    /*
    * true（收费）、false（免费）
    * */
    private boolean isPaid;
    /*
    * onSale true（已上架）、false（未上架）
    * */
    private boolean onSale;

    private int saleCount;

    private int likedCount;

    private List<AlbumShowreel> albumShowreel;
    /*
    * 是否新专辑
    * */
    private boolean newAblum = false;

    /**
     * 是否上锁
     * */
    private boolean locked;

    private long productId;
    private double price;

    public List<AlbumShowreel> getAlbumShowreel() {
        return albumShowreel;
    }

    public String getAlg() {
        return alg;
    }

    public List<String> getAlias() {
        return alias;
    }

    @Override
    public Artist getArtist() {
        return artist;
    }

    @Override
    public List<IArtist> getArtists() {
        return artists;
    }

    /**
     * With no entries in artists, it returns the single artist's name, or artistName if that name
     * is blank. Otherwise it joins the names of the non-null entries with "/" through
     * StringUtils.joinCollection, so artists A and B give "A/B". If the joined text is blank, for
     * instance because every entry is null, the default artist text from resources is returned.
     */
    @Override
    public String getArtistsName() {
        if (artists == null || artists.size() < 1) {
            if (StringUtils.isBlank(artist.getName())) {
                return artistName;
            } else {
                return artist.getName();
            }
        }
        List<String> relaArtist = new ArrayList<String>(3);
        if (artists.size() > 0) {
            IArtist artist;
            for (int i = 0; i < artists.size(); i++) {
                artist = artists.get(i);
                if (artist == null) {
                    continue;
                }
                relaArtist.add(artist.getName());
            }
        }
        String artistName = StringUtils.joinCollection(relaArtist, "/");
        if (StringUtils.isBlank(artistName)) {
            artistName = NeteaseMusicApplication.getInstance().getString(ResourceIds.pl_playlist_item_text_artist_default);
        }
        return artistName;
    }

    public String getArtistsNameWithTransName(String search, boolean color) {
        String artistName;
        // With zero or one entry in artists it uses the single artist field, not artists.get(0).
        // From two entries on, it joins each non-null entry's name with its translation using "/".
        // Unlike getArtistsName, it has no default text when the result is blank.
        if (artists.size() <= 1) {
            return artist.getNameWithTransName(search, color).toString();
        }
        List<String> relaArtist = new ArrayList<>();
        if (artists.size() > 0) {
            IArtist artist;
            for (int i = 0; i < artists.size(); i++) {
                artist = artists.get(i);
                if (artist == null) {
                    continue;
                }
                relaArtist.add(artist.getNameWithTransName(search, color).toString());
            }
        }
        artistName = StringUtils.joinCollection(relaArtist, "/");
        return artistName;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public char getCategoryChar() {
        return categoryChar;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    public String getCompany() {
        return company;
    }
    private String containedSong;
    public String getContainedSong() {
        return containedSong;
    }

    public long getCopyrightId() {
        return copyrightId;
    }

    @Override
    public String getCoverUrl() {
        return getImage();
    }

    public String getDescription() {
        return description;
    }

    public int getDisplayType() {
        return displayType;
    }

    /**
     * Appends transNames and then alias to the given list, or to a new list when null is passed,
     * and returns that list's first element or null. The caller's list is filled in place, which
     * is how getNameWithTransName gets every candidate. Entries already in the list take
     * precedence over the album's own names.
     */
    public String getFirstTransOrAliasName(ArrayList<String> extraTransNames) {
        if (null==extraTransNames){
            extraTransNames = new ArrayList<>();
        }


        if (transNames != null) {
            extraTransNames.addAll(transNames);
        }
        if (alias!=null){
            extraTransNames.addAll(alias);
        }
        return extraTransNames.size() > 0 ? extraTransNames.get(0) : null;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * When image is blank and imageDocId is not 0, it builds the URL once and caches it in image;
     * later calls, and setStaticAlbumInfo on another album, see the cached value. With imageDocId
     * 0, image is returned as it is, possibly null.
     */
    public String getImage() {
        if (StringUtils.isBlank(image) && imageDocId != 0) {
            image = ImageUrlUtils.createImageUrl(imageDocId);
        }
        return image;
    }

    public long getImageDocId() {
        return imageDocId;
    }

    public String getLanguage() {
        return language;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public long getMark() {
        return mark;
    }

    /**
     * Uses the track list's size whenever musics is set, so an album with an empty list reports 0
     * even when songSize is 12.
     */
    public int getMusicCount() {
        if (musics != null) {
            return musics.size();
        }
        return songSize;
    }

    /**
     * Always returns a new list, empty when musics is null or empty. Null entries are skipped, so
     * the result can be shorter than getMusicCount.
     */
    public List<Long> getMusicIds(){
        List<Long> ids = new ArrayList<Long>();
        if (musics == null || musics.isEmpty()) {
            return ids;
        }
                for (MusicInfo m : musics) {
                    if (m != null) {
                        ids.add(m.getId());
                    }
                }
        return ids;
    }

    public List<MusicInfo> getMusics() {
        return musics;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 获取名称和译名拼接起来的word，不需要添加括号，已经自带括号；
     * 须判断搜索词和名称、译名的关系
     *
     * @param searchWord: 搜索词
     * @param highLight:  是否高亮
     */
    public CharSequence getNameWithTransName(String searchWord, boolean highLight) {
        ArrayList<String> extraTransNames = new ArrayList<>();
        // The default suffix is the first translated name, or else the first alias. With a
        // non-blank searchWord, the first candidate that contains it case-insensitively replaces
        // the default. For example, transNames ["Love"] and alias ["Amor"] with search "amo" give
        // "Amor".
        String transOrAliasName = getFirstTransOrAliasName(extraTransNames);

        if (StringUtils.isNotBlank(searchWord)) {
            for (String name : extraTransNames) {
                if (name.toLowerCase().contains(searchWord.toLowerCase())) {
                    transOrAliasName = name;
                    break;
                }
            }
        }
        return Artist.geneNameAndSuffixWithColor(getName(), transOrAliasName, highLight);
    }

    public double getPrice() {
        return price;
    }

    public long getProductId() {
        return productId;
    }

    public int getSaleCount() {
        return saleCount;
    }

    /**
     * Gives "" when saleCount is negative. Otherwise it formats the count through
     * MiscMusicHelper.formatTime into the buyer string when displayType is 10, or into album_sale
     * for any other type. A null from getString is turned into "", so the method never returns
     * null.
     */
    public String getSaleStr() {
        String sale = "";
        if (saleCount >= 0) {
            sale = NeteaseMusicApplication.getInstance().getString(displayType == 10 ? ResourceIds.buyer : ResourceIds.album_sale, MiscMusicHelper.formatTime(saleCount));
            if (sale == null) {
                sale = "";
            }
        }
        return sale;
    }

    public String getScm() {
        return scm;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getSongSize() {
        return songSize;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int getSubCount() {
        return subCount;
    }

    public long getSubTime() {
        return subTime;
    }

    public String getSubType() {
        return subType;
    }

    public String getThreadId() {
        return threadId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int getTotalCount() {
        // Unlike getMusicCount, this ignores songSize and returns 0 when no track list is loaded.
        return musics == null ? 0 : musics.size();
    }

    @Override
    public String getTransName() {
        // Returns the first translated name or null; since the setter stores empty lists as null,
        // null also covers an empty list.
        List<String> transNames = this.getTransNames();
        if(transNames!=null&&transNames.size()>0){
            return transNames.get(0);
       }
        return null;
    }

    public List<String> getTransNames() {
        return transNames;
    }

    public String getType() {
        return type;
    }


    /**
     * 是否有歌曲
     */
    public boolean hasMusics() {
        return getMusics() != null && !getMusics().isEmpty();
    }


    public boolean isExclusive() {
        return exclusive;
    }

    @JSONField(serialize = false)
    public boolean isExplicitAlbum() {
        // Tests bit 0x00100000 of mark: mark 0x00100001 gives true and 0x1 gives false. The int
        // mask widens to long without a sign change, and serialize = false keeps this derived flag
        // out of fastjson output.
        return (mark & ((MARK_MASK.EXPLICIT_ALBUM))) != 0L;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isExplicitResource() {
        return isExplicitAlbum();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isNewAblum() {
        return newAblum;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public boolean isPaid() {
        return isPaid;
    }

    /**
     * 是否订阅
     */
    @Override
    public boolean isSub() {
        return isSub;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    /**
     * Depends only on onSale; isPaid and saleCount play no part.
     */
    public boolean needShowAlbumSaleInfo() {
        return isOnSale();
    }

    /**
     * Copies ten changing fields from album: paid flag, display type, sale state, comment, share,
     * like, sale and subscription counts, subscription flag and time. A null album is ignored.
     * Names, artists, tracks and cover are left to setStaticAlbumInfo. Fields such as mark, price,
     * productId and locked are copied by neither method.
     */
    public void setAlbumDynamicInfo(Album album) {
        if (album == null) {
            return;
        }
        setIsPaid(album.isPaid);
        setDisplayType(album.displayType);
        setOnSale(album.onSale);
        setCommentCount(album.commentCount);
        setShareCount(album.shareCount);
        setLikedCount(album.likedCount);
        setSaleCount(album.saleCount);
        setSub(album.isSub);
        setSubCount(album.subCount);
        setSubTime(album.subTime);
    }

    public void setAlbumShowreel(List<AlbumShowreel> albumShowreel) {
        this.albumShowreel = albumShowreel;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setAlias(List<String> alias) {
        /*空列表按 null 保存*/
        if (alias!=null&&alias.size()!=0){
            this.alias = alias;
        }else {
            this.alias=null;
        }
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Stores a new list holding the same Artist objects typed as IArtist. A null argument leaves
     * the current list unchanged, whereas setArtistsForIArtistList stores whatever it gets,
     * including null.
     */
    @Deprecated
    public void setArtists(List<Artist> artists) {
        if (artists == null) {
            return;
        }
        List<IArtist> iArtists = new ArrayList<>();
        for (Artist artist : artists) {
            iArtists.add(artist);
        }
        this.artists = iArtists;
    }

    public void setArtistsForIArtistList(List<IArtist> artists) {
        this.artists = artists;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setCategoryChar(char categoryChar) {
        this.categoryChar = categoryChar;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContainedSong(String containedSong) {
        this.containedSong = containedSong;
    }

    public void setCopyrightId(long copyrightId) {
        this.copyrightId = copyrightId;
    }

    /**
     * Writes image directly; a blank URL lets getImage rebuild it from imageDocId on the next
     * read.
     */
    @Override
    public void setCoverUrl(String coverUrl) {
        this.setImage(coverUrl);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setExclusive(boolean isExclusive) {
        this.exclusive = isExclusive;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageDocId(long imageDocId) {
        this.imageDocId = imageDocId;
    }

    public void setIsPaid(boolean paid) {
        isPaid = paid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    public void setMusics(List<MusicInfo> musics) {
        this.musics = musics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewAblum(boolean newAblum) {
        this.newAblum = newAblum;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Copies identity, naming, artists, track list, cover and descriptive fields from album,
     * sharing its lists and objects rather than duplicating them. A null album is ignored. image
     * is read through getImage, so a source that has only imageDocId passes on the URL built from
     * it. Counts, sale and subscription state are left for setAlbumDynamicInfo.
     */
    public void setStaticAlbumInfo(Album album) {
        if (album == null) {
            return;
        }

        this.id = album.getId();
        this.name = album.getName();
        this.alias = album.getAlias();
        this.transNames = album.getTransNames();
        this.artist = album.getArtist();
        this.artists = album.getArtists();
        this.musics = album.getMusics();
        this.songSize = album.getSongSize();
        this.company = album.getCompany();
        this.time = album.getTime();
        this.copyrightId = album.getCopyrightId();
        this.imageDocId = album.getImageDocId();
        this.type = album.getType();
        this.subType = album.getSubType();
        this.image = album.getImage();
        this.language = album.getLanguage();
        this.description = album.getDescription();
        this.threadId = album.getThreadId();
        this.briefDesc = album.getBriefDesc();
        this.exclusive = album.isExclusive();
        this.valid = album.isValid();
        this.categoryChar = album.getCategoryChar();
        this.albumShowreel = album.getAlbumShowreel();
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    @Override
    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setSubTime(long subTime) {
        this.subTime = subTime;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Like setAlias, it stores an empty list as null, so getTransName and getFirstTransOrAliasName
     * only need a null check.
     */
    public void setTransNames(List<String> transNames) {
        if (transNames!=null&&transNames.size()!=0){
            this.transNames = transNames;
        }else {
            this.transNames=null;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // status prints the static IdRes.status, not a field of this album.
        return "Album{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", alias=" + alias
                + ", transNames=" + transNames
                + ", artist=" + artist
                + ", company='" + company + '\''
                + ", time=" + time
                + ", songSize=" + songSize
                + ", commentCount=" + commentCount
                + ", shareCount=" + shareCount
                + ", status=" + IdRes.status
                + ", copyrightId=" + copyrightId
                + ", imageDocId=" + imageDocId
                + ", image='" + image + '\''
                + ", language='" + language + '\''
                + ", description='" + description + '\''
                + ", categoryChar='" + categoryChar + '\''
                + ", musics=" + musics
                + ", threadId='" + threadId + '\''
                + ", briefDesc='" + briefDesc + '\''
                + ", exclusive=" + exclusive
                + '}';
    }

    /**
     * Returns true whether or not musics is loaded; hasMusics is the method that actually checks
     * the list.
     */
    @Override
    public boolean hasMusicinfos() {
        return true;
    }

    /**
     * Interface used as a holder for bit constants tested against mark by isExplicitAlbum.
     */
    public interface MARK_MASK {
        /**
         * 显式内容专辑的标记位
         */
        int EXPLICIT_ALBUM = 0x00100000;
    }
}
