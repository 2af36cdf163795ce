/*
 * Searches for a word with `TVSearchActivityTest`'s `searchFor`, `waitFor` and `withText`, then
 * checks the song page. The empty-panel text must appear somewhere under the song list's parent,
 * and the list itself must have no children. The server is kept in a field so the `@After` hook
 * stops it.
 */
package com.netease.cloudmusic.app.activity;

import static com.netease.cloudmusic.app.activity.TVSearchActivityTest.searchFor;
import static com.netease.cloudmusic.app.activity.TVSearchActivityTest.waitFor;
import static com.netease.cloudmusic.app.activity.TVSearchActivityTest.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.iot.ResourceIds;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** Search with a word that nothing in the catalogue holds: the result page shows its empty panel, not the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TVSearchNoResultTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void keywordWithoutMatchesShowsTheEmptyPanel() throws Exception {
    server = ApiServer.start(0);
    TVSearchActivity search = searchFor(server, "QQX");
    waitFor(() -> search.findViewById(ResourceIds.tvSearchSongList) != null);
    // The panel is searched for from the list's parent, so a view beside the list counts as well
    // as one inside it.
    View songPage = (View) search.findViewById(ResourceIds.tvSearchSongList).getParent();
    waitFor(() -> withText(songPage, "暂无搜索结果") != null);
    assertEquals(0, ((ViewGroup) search.findViewById(ResourceIds.tvSearchSongList)).getChildCount());
  }
}
