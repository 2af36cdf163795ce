/*
 * A lightweight song record copied from a MusicInfo, holding ids, display strings, artists,
 * privilege, MV info and one byte of bits for the audition, explicit and VIP states. It can be
 * sent by Java serialization or as an Android Parcelable. writeToParcel first writes a type byte
 * from getType(), and CREATOR reads that byte to choose between this class and AISimpleMusicInfo.
 * The protected Parcel constructor then reads the remaining fields in the order they were written.
 * A subclass can override getType() to change the tag.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.IPlayingItem;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.MvResourceInfo;
import com.netease.cloudmusic.meta.SimpleArtist;
import com.netease.cloudmusic.meta.metainterface.ISimpleMusicInfo;

import java.io.Serializable;
import java.util.List;

public class SimpleMusicInfo implements ISimpleMusicInfo, Serializable, Parcelable,IPlayingItem {

    /**
     * Tag written as the first Parcel byte; CREATOR builds a plain SimpleMusicInfo only when it
     * reads TYPE_SIMPLE_MUSICINFO.
     */
    protected byte getType() {
        return TYPE_SIMPLE_MUSICINFO;
    }

    public static final byte TYPE_SIMPLE_MUSICINFO = 1;
    public static final byte TYPE_SIMPLE_AI_MUSICINFO = 2;

    private static final long serialVersionUID = 8754719904912826381L;

    private long id;
    private long mvId;
    private long programId;
    private long radioId;
    private long matchId;
    private String musicName;
    private String singerName;
    private String coverUrl;
    @Nullable
    private MvResourceInfo mvResourceInfo;
    /**
     * Bit set made of MASK values. For example, an audition-only VIP song has flag 0x1 | 0x4 =
     * 0x5, so isExplicitSong() computes 0x5 & 0x2 = 0 and returns false.
     */
    private byte flag;
    private SongPrivilege sp;
    private List<SimpleArtist> artists;
    private long duration;

    private String sourceLink;

    private long dependSourceId;

    /**
     * Each mask is a distinct single bit, so the three states can be set and cleared independently
     * within the one byte.
     */
    interface MASK {
        int Audition = 0x1;
        int EXPLICIT = 0x2;
        int VIP = 0x4;
    }

    public SimpleMusicInfo(){

    }

    /**
     * The name is the String form of getMusicNameAndTransNames("", Boolean.FALSE, false), and
     * matchId takes the filter music id; programId, radioId and dependSourceId stay 0.
     */
    public SimpleMusicInfo(MusicInfo musicInfo) {
        id = musicInfo.getId();
        mvId = musicInfo.getMvId();
        matchId = musicInfo.getFilterMusicId();
        musicName = musicInfo.getMusicNameAndTransNames("", Boolean.FALSE, false).toString();
        singerName = musicInfo.getSingerName();
        coverUrl = musicInfo.getCoverUrl();
        artists = musicInfo.getSimpleArtists();
        sp = musicInfo.getSp();
        mvResourceInfo = musicInfo.getMvResourceInfo();
        // Each private setter only sets or clears its own bit in flag, so the order of these three
        // calls does not matter.
        setNeedAuditionSong(musicInfo.needAuditionSong());
        setExplicitSong(musicInfo.isExplicitSong());
        setVip(musicInfo.isVipMusicButNotQQ());
        setDuration(musicInfo.getDuration());
        setSourceLink(musicInfo.getSourceLink());

    }

    public boolean isExplicitSong() {
        return ((flag & MASK.EXPLICIT) != 0);
    }

    @Override
    public String getSingerName() {
        return singerName;
    }

    private void setExplicitSong(boolean explicitSong) {
        // Sets the bit with OR or clears it with AND of the inverted mask; narrowing the int back
        // to byte loses nothing because the masks lie in the low bits.
        this.flag = (byte) (explicitSong ? this.flag | MASK.EXPLICIT : this.flag & (~MASK.EXPLICIT));
    }

    public boolean needAuditionSong() {
        return ((flag & MASK.Audition) != 0);
    }

    private void setNeedAuditionSong(boolean needAuditionSong) {
        this.flag = (byte) (needAuditionSong ? this.flag | MASK.Audition : this.flag & (~MASK.Audition));
    }

    private void setVip(boolean vip) {
        this.flag = (byte) (vip ? this.flag | MASK.VIP : this.flag & (~MASK.VIP));
    }

    public long getMvId() {
        return mvId;
    }

    public long getRadioId() {
        return radioId;
    }

    public long getProgramId() {
        return programId;
    }

    public List<SimpleArtist> getArtists() {
        return artists;
    }

    /**
     * Any positive id counts as having an MV; 0 or a negative id means none.
     */
    public boolean hasMV() {
        return mvId > 0L;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public void setArtists(List<SimpleArtist> artists) {
        this.artists = artists;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    @Override
    @Nullable
    public String getCover() {
        return coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isVipSong() {
        return (this.flag & MASK.VIP) != 0;

    }

    @Override
    public List<SimpleArtist> getSimpleArtists() {
        return artists;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public CharSequence getName() {
        return musicName;
    }

    public String getMusicName() {
        return musicName;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MvResourceInfo getMvResourceInfo() {
        return mvResourceInfo;
    }

    public void setMvResourceInfo(MvResourceInfo mvResourceInfo) {
        this.mvResourceInfo = mvResourceInfo;
    }

    public SongPrivilege getSp() {
        return sp;
    }

    public void setSp(SongPrivilege sp) {
        this.sp = sp;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public long getDependSourceId() {
        return dependSourceId;
    }

    public void setDependSourceId(long dependSourceId) {
        this.dependSourceId = dependSourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type byte must come first, because CREATOR consumes it before calling the Parcel
        // constructor, which therefore starts reading at id.
        dest.writeByte(getType());
        dest.writeLong(this.id);
        dest.writeLong(this.matchId);
        dest.writeLong(this.programId);
        dest.writeLong(this.radioId);
        dest.writeString(this.musicName);
        dest.writeString(this.singerName);
        dest.writeString(this.coverUrl);
        dest.writeByte(this.flag);
        // Pairs with readArrayList in the Parcel constructor, which loads the elements with the
        // SimpleArtist class loader.
        dest.writeList(this.artists);
        dest.writeLong(this.duration);
        dest.writeString(this.sourceLink);
        dest.writeLong(this.dependSourceId);
        dest.writeLong(this.mvId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after the type byte; reordering
     * either side shifts every following value. mvResourceInfo and sp are not in the Parcel and
     * stay null here.
     */
    protected SimpleMusicInfo(Parcel in) {
        this.id = in.readLong();
        this.matchId = in.readLong();
        this.programId = in.readLong();
        this.radioId = in.readLong();
        this.musicName = in.readString();
        this.singerName = in.readString();
        this.coverUrl = in.readString();
        this.flag = in.readByte();
        this.artists = in.readArrayList(SimpleArtist.class.getClassLoader());
        this.duration = in.readLong();
        this.sourceLink = in.readString();
        this.dependSourceId = in.readLong();
        this.mvId = in.readLong();
    }

    public static final Creator<SimpleMusicInfo> CREATOR = new Creator<SimpleMusicInfo>() {
        @Override
        public SimpleMusicInfo createFromParcel(Parcel source) {
            // Any tag other than TYPE_SIMPLE_MUSICINFO, not only TYPE_SIMPLE_AI_MUSICINFO, builds
            // an AISimpleMusicInfo.
            byte type = source.readByte();
            if (type == TYPE_SIMPLE_MUSICINFO) {
                return new SimpleMusicInfo(source);
            } else {
                return new AISimpleMusicInfo(source);
            }
        }

        @Override
        public SimpleMusicInfo[] newArray(int size) {
            return new SimpleMusicInfo[size];
        }
    };
}
