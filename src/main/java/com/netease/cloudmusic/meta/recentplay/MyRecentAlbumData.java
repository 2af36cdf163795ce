/*
 * Holds one recently played album as a title, a "/"-joined artist line, a cover image URL, the
 * album id and a timestamp; all but the id go to MyRecentAbsData. create derives these fields from
 * an Album.
 */
package com.netease.cloudmusic.meta.recentplay;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRecentAlbumData extends MyRecentAbsData {
    private long albumId;
    


    public MyRecentAlbumData(String title,String description,String pic, long albumId, long date) {
        super(title, description, pic, date);
        this.albumId = albumId;

    }


    /**
     * Artist names are joined with "/", so artists A and B give "A/B". A null artist list gives an
     * empty description instead of failing. The cover URL is built from the album's image doc id
     * through ImageUrlUtils.
     */
    public static MyRecentAlbumData create(Album album,long date) {
        List<IArtist> artists = album.getArtists();
        List<String> _artists = new ArrayList<String>();
        if (artists != null) {
            int size = artists.size();
            for (int i = 0; i < size; i++) {
                _artists.add(artists.get(i).getName());
            }
        }
        
        return new MyRecentAlbumData(album.getName(), TextUtils.join("/",_artists), ImageUrlUtils.createImageUrl(album.getImageDocId()),
                album.getId(), date);

    }

    public long getAlbumId() {
        return albumId;
    }

}
