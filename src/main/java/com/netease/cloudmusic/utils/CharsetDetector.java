package com.netease.cloudmusic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the charset of a text file: a byte order mark wins, then the first of the candidates
 * that decodes the bytes without error; the given default when none does. The stream is read to
 * its end and closed.
 */
public class CharsetDetector {

    private static final String[] CANDIDATES = {"UTF-8", "GB18030", "BIG5"};

    public Charset detectCharset(InputStream in, Charset defaultCharset) throws IOException {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
            return Charset.forName("UTF-8");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            return Charset.forName("UTF-16BE");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
            return Charset.forName("UTF-16LE");
        }
        for (String name : CANDIDATES) {
            Charset charset = Charset.forName(name);
            try {
                charset.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(data));
                return charset;
            } catch (CharacterCodingException ignored) {
            }
        }
        return defaultCharset;
    }
}
