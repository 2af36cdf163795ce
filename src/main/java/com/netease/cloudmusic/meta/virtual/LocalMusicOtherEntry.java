/*
 * Holds one group of local songs, labeled by type as an artist, album or path grouping, with two
 * display names, a stored count and an image URI. It implements SortAble by reporting name1 as the
 * compare name and categoryChar as the category. The song list and a set of its ids are kept
 * together, so a membership check by id needs no scan of the list.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.commoninterface.SortAble;
import com.netease.cloudmusic.meta.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMusicOtherEntry implements Serializable, SortAble {

    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_PATH = 3;
	private static final long serialVersionUID = 2120880280074373448L;
	/**
	 * musics and musicIds are kept in step only by setMusics; adding to the list returned by
	 * getMusics does not update musicIds, so ifContainMusicId would not find such songs.
	 */
	private List<LocalMusicInfo> musics;
    private Set<Long> musicIds;
	private String name1;
    private String name2;
    private int count;
    private String imageUri;
    /**
     * Category reported to SortAble until setCategoryChar replaces it.
     */
    private char categoryChar = '*';
    private int type;
    private int id;
    /**
     * Starts with an empty song list and id set; count is stored as given and is not tied to the
     * size of musics.
     */
    public LocalMusicOtherEntry(String name1,String name2,int count,int type,int id){
        this.musics = new ArrayList<LocalMusicInfo>();
        this.musicIds = new HashSet<Long>();
        this.name1 = name1;
        this.name2 = name2;
        this.count = count;
        this.type = type;
        setId(id);
    }

    @Override
    public char getCategory() {
        return getCategoryChar();
    }

    public char getCategoryChar() {
        return this.categoryChar;
    }

    @Override
    public String getCompareName() {
        return getName1();
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUri() {
        return imageUri;
    }

    public List<LocalMusicInfo> getMusics() {
        return musics;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public int getType() {
        return type;
    }

    public boolean ifContainMusicId(long musicId) {
        return musicIds.contains(musicId);
    }

    public void setCategoryChar(char categoryChar) {
        this.categoryChar = categoryChar;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * A null list is ignored and leaves the current songs and ids in place. Otherwise the list is
     * kept by reference and musicIds is rebuilt from scratch, so ids from the previous list do not
     * linger, and duplicate ids collapse into one set entry.
     */
    public void setMusics(List<LocalMusicInfo> musics) {
        if(musics == null) {
            return;
        }
        this.musics = musics;
        this.musicIds.clear();
        for (MusicInfo m : musics) {
        	musicIds.add(m.getId());
        }
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setType(int type) {
        this.type = type;
    }
}
