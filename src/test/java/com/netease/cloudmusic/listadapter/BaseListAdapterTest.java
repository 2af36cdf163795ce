/*
 * Hands a `BaseListAdapter` its own list back through `setList`, then checks the count and the
 * first and last items are unchanged. `getView` returns null because the test never renders a row.
 */
package com.netease.cloudmusic.listadapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;

/** Refreshing a list adapter with its own list keeps the items. */
public class BaseListAdapterTest {
  @Test
  public void setListWithOwnListKeepsItems() {
    BaseListAdapter<String> adapter = new BaseListAdapter<String>() {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        return null;
      }
    };
    adapter.setList(Arrays.asList("a", "b", "c"));

    adapter.setList(adapter.getList());

    assertEquals(3, adapter.getCount());
    assertEquals("a", adapter.getItem(0));
    assertEquals("c", adapter.getItem(2));
  }
}
