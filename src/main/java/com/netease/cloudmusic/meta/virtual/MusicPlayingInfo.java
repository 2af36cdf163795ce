/*
 * Snapshot of the song now playing (names, image URIs, position, duration, bitrate, ids, play type
 * and source), passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor together define one wire format, and CREATOR lets the framework rebuild instances
 * from it.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicPlayingInfo implements Parcelable {
	public String musicName = "";
	public String artistName = "";
	public String albumName = "";
	public String albumImage = "";
	public String blurAlbumImage = "";
	public String localInnerAlbumImage = "";
	public int currentPosition = 0;
	public int duration = 0;
	public int bitrate = 0;
	/**
	 * Neither written to nor read from the parcel, so an instance built from a Parcel has it at 0.
	 */
	public int currentMusicIndex;
    public long id;     //歌曲的ID
    public long radioId; //电台
    public long programId;
    public long privateCloudUserId;
    public long matchId;
    public int playType;
	//当前节目是否喜欢
	public boolean isProgramLiked;
	public boolean isNotMatchCloudMusic;
	public int offsetTime;//播放时间的偏移量
	public String musicFilePath;
	public int sourceType; //   播放源类型
	public long sourceId;  //  播放源id
	
	public MusicPlayingInfo() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must follow the exact order of writeToParcel; adding or moving a field on only one
	 * side shifts every later value into the wrong field.
	 */
	public MusicPlayingInfo(Parcel in) {
		musicName = in.readString();
		artistName = in.readString();
		albumName = in.readString();
		currentPosition = in.readInt();
		duration = in.readInt();
		bitrate = in.readInt();
        id = in.readLong();
        radioId = in.readLong();
        programId = in.readLong();
        privateCloudUserId = in.readLong();
	    matchId = in.readLong();
        albumImage = in.readString();
        blurAlbumImage = in.readString();
        localInnerAlbumImage = in.readString();
        playType = in.readInt();
        // Booleans travel as one byte each, written as 1 for true and 0 for false; only 1 reads
        // back as true.
        isProgramLiked = in.readByte() == 1;
        isNotMatchCloudMusic = in.readByte() == 1;
        offsetTime = in.readInt();
        musicFilePath = in.readString();
        sourceType = in.readInt();
        sourceId = in.readLong();
	}


    public boolean isRadio(){
        // True only when playType equals 6.
        return playType == 6;
    }
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(musicName);
		out.writeString(artistName);
		out.writeString(albumName);
		out.writeInt(currentPosition);
		out.writeInt(duration);
		out.writeInt(bitrate);
        out.writeLong(id);
        out.writeLong(radioId);
        out.writeLong(programId);
        out.writeLong(privateCloudUserId);
	    out.writeLong(matchId);
		out.writeString(albumImage);
		out.writeString(blurAlbumImage);
		out.writeString(localInnerAlbumImage);
		out.writeInt(playType);
		out.writeByte((byte) (isProgramLiked ? 1 : 0));
		out.writeByte((byte) (isNotMatchCloudMusic ? 1 : 0));
		out.writeInt(offsetTime);
        out.writeString(musicFilePath);
		out.writeInt(sourceType);
		out.writeLong(sourceId);
	}

	public static final Parcelable.Creator<MusicPlayingInfo> CREATOR =
		new Parcelable.Creator<MusicPlayingInfo>() {
		@Override
		public MusicPlayingInfo createFromParcel(Parcel in) {
			return new MusicPlayingInfo(in);
		}

		@Override
		public MusicPlayingInfo[] newArray(int size) {
			return new MusicPlayingInfo[size];
		}
	};
}
