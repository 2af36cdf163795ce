package com.netease.cloudmusic.network.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

/** toStringMap skips a null value that addParam stored, as toFormBody does, instead of crashing. */
public class RequestParamsTest {

  @Test
  public void toStringMapSkipsNullValue() {
    RequestParams params = new RequestParams();
    params.addParam("id", 42);
    params.addParam("cursor", null);

    Map<String, String> map = params.toStringMap();

    assertEquals("42", map.get("id"));
    assertFalse(map.containsKey("cursor"));
  }
}
