/*
 * Builds four songs with ids 1 to 4, with the third as current. It merges one song in before the
 * current one and checks the current song stays id 3 while its index moves from 2 to 3.
 */
package com.netease.cloudmusic.module.player.aimode;

import static org.junit.Assert.assertEquals;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Plain JUnit: merging songs into a sequential play list keeps the song that is current. */
public class SequentialPlayListTest {

  private static MusicInfo song(long id) {
    MusicInfo music = new MusicInfo();
    music.setId(id);
    return music;
  }

  @Test
  public void mergeBeforeCurrentKeepsCurrentSong() {
    List<MusicInfo> items = new ArrayList<>(Arrays.asList(song(1), song(2), song(3), song(4)));
    SequentialPlayList list = new SequentialPlayList(items, items.get(2));
    assertEquals(3, list.getCurrent().getId());

    // One song added ahead of the current one shifts it by one place, from index 2 to 3; the last
    // two arguments are passed as null.
    list.mergeLists(new ArrayList<>(Arrays.asList(song(5))), 1, null, null);

    assertEquals(3, list.getCurrent().getId());
    assertEquals(3, list.getIndex());
  }
}
