/*
 * Serves 64 KiB of seeded random bytes from a JDK `HttpServer` on loopback and reads them through
 * an anonymous `HttpBaseDataSource` whose URL-lookup and log hooks do nothing. The handler answers
 * a "bytes=N-" Range header with 206, a `Content-Range` and the tail from N, or with 200 and the
 * whole body when no Range is sent. The test aborts a read, then checks the next read starts from
 * byte 0.
 */
package com.netease.cloudmusic.module.player.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plain JUnit: an HTTP source read from a local server that honours Range requests. */
public class HttpBaseDataSourceTest {
    /**
     * Filled with `Random(42)` before each test, so the bytes are the same on every run and the
     * expected slice can be taken from this array.
     */
    private final byte[] content = new byte[64 * 1024];
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new Random(42).nextBytes(content);
        // Port 0 picks a free port; a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song.mp3", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the start offset is parsed and the end is ignored; e.g. "bytes=4096-" gives
            // 4096 and a body of 65536 - 4096 = 61440 bytes. A Range without the "bytes=" prefix
            // gives 0 yet still gets 206.
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            // The length passed is the exact body size, so the response is sent with that fixed
            // length.
            exchange.sendResponseHeaders(range != null ? 206 : 200, content.length - from);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, content.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void readAfterAbortedReadReturnsTheBytesTheAbortDropped() throws Exception {
        HttpBaseDataSource<Object> source = new HttpBaseDataSource<Object>() {
            @Override
            public UrlInfo getPlayUrlInfo(long id, long musicId, int level, long br, long oldMusicId, boolean playNow, boolean clearSongCache) {
                return null;
            }

            @Override
            public void deprecatedLogAction(String action, JSONObject jo) {
            }
        };
        // The URL is built from the server's bound loopback address and its chosen port.
        source.setUri("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/song.mp3");

        // abortRead lands while a read is under way: that read reports -5 and its bytes are dropped
        source.abortRead();
        assertEquals(-5, source.read(new byte[4096], 0));

        byte[] buffer = new byte[4096];
        long size = source.read(buffer, 0);
        assertTrue(size > 0);
        // position 0 was never delivered, so the next read starts there again
        assertArrayEquals(Arrays.copyOfRange(content, 0, (int) size), Arrays.copyOf(buffer, (int) size));
        source.close();
    }
}
