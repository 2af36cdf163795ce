package com.netease.cloudmusic.effects.stretch;

import java.util.ArrayDeque;

/**
 * Pooled copies of visualizer frames on their way from the capture callback to the render thread.
 * A frame is copied because the capture buffer is refilled while the render thread still reads it;
 * a recycled request keeps its array for the next frame of the same length. obtain runs on the
 * capture thread and recycle on the render thread, so both are synchronized.
 */
class RequestPool {

    static class Request {
        Object data;
        int size;
    }

    private final ArrayDeque<Request> free = new ArrayDeque<>();

    synchronized Request obtain(Object data, int size) {
        Request req = free.pollLast();
        if (req == null) {
            req = new Request();
        }
        req.data = copy(data, req.data);
        req.size = size;
        return req;
    }

    synchronized void recycle(Request req) {
        free.addLast(req);
    }

    private static Object copy(Object src, Object reuse) {
        if (src instanceof byte[]) {
            byte[] from = (byte[]) src;
            byte[] to = reuse instanceof byte[] && ((byte[]) reuse).length == from.length ? (byte[]) reuse : new byte[from.length];
            System.arraycopy(from, 0, to, 0, from.length);
            return to;
        }
        if (src instanceof float[]) {
            float[] from = (float[]) src;
            float[] to = reuse instanceof float[] && ((float[]) reuse).length == from.length ? (float[]) reuse : new float[from.length];
            System.arraycopy(from, 0, to, 0, from.length);
            return to;
        }
        return src;
    }
}
