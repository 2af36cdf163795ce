/*
 * A plain, mutable IAlbum that holds id, name, cover URL, artists, comment count, subCount and a
 * translated name, and reports no track list through hasMusicinfos.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.metainterface.IAlbum;
import com.netease.cloudmusic.meta.metainterface.IArtist;

import java.util.ArrayList;
import java.util.List;

public class BaseAlbum implements IAlbum {
	private static final long serialVersionUID = 356401694840037839L;
	private long id;
	private String name;
	private String coverUrl;
	private List<IArtist> artists;
	private int commentCount;
	private int subCount;
	private String transName;

	public BaseAlbum(long id) {
		this.id = id;
		// Both constructors start with an empty artist list sized for two, so getArtist and
		// getArtistsName work before setArtists is called.
		artists = new ArrayList<IArtist>(2);
	}

	public BaseAlbum() {
		artists = new ArrayList<IArtist>(2);
	}

	@Override
	public boolean hasMusicinfos() {
		return false;
	}

	@Override
	public IArtist getArtist() {
		// With no artists this returns a new empty BaseArtist on each call instead of null, so
		// callers get a non-null value but not a shared instance.
		return artists.size() > 0 ? artists.get(0) : new BaseArtist();
	}

	@Override
	public List<IArtist> getArtists() {
		return artists;
	}

	@Override
	public String getArtistsName() {
		// Delegates to BaseMusicInfo's joiner, which skips null artists and separates names with
		// "/".
		return BaseMusicInfo.getArtistsName(artists);
	}

	@Override
	public int getCommentCount() {
		return commentCount;
	}

	@Override
	public String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getSubCount() {
		return subCount;
	}

	@Override
	public String getTransName() {
		return transName;
	}


	public void setArtists(List<IArtist> artists) {
		// Stores the list reference as given. With null, getArtistsName returns "" while getArtist
		// throws a NullPointerException on the size check.
		this.artists = artists;
	}

	@Override
	public void setCommentCount(int count) {
		commentCount = count;
	}

	@Override
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setSubCount(int count) {
		subCount = count;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}
}
