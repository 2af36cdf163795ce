/*
 * `ShortUrlParser` returns `data.shortUrl` only when `code` is 200, and an empty string both for a
 * non-200 code that still carries a short URL and for a 200 answer with no data.
 */
package com.netease.cloudmusic.audio.auth;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The QR login's short URL comes only from a successful answer. */
public class ShortUrlParserTest {
  @Test
  public void shortUrlOnlyFromSuccessfulAnswer() throws Exception {
    assertEquals("https://s.example/q1",
        ShortUrlParser.INSTANCE.parse(new JSONObject("{\"code\":200,\"data\":{\"shortUrl\":\"https://s.example/q1\"}}")));
    assertEquals("", ShortUrlParser.INSTANCE.parse(new JSONObject("{\"code\":502,\"data\":{\"shortUrl\":\"https://s.example/q1\"}}")));
    assertEquals("", ShortUrlParser.INSTANCE.parse(new JSONObject("{\"code\":200}")));
  }
}
