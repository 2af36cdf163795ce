/*
 * Consumer side of a BufferQueue: acquire waits for a filled slot and claims it, and release
 * resets the slot, frees it and wakes producers. Every access to queue fields happens under the
 * queue lock.
 */
package com.netease.cloudmusic.visualizer.buffer;

public class BufferConsumer {

    private BufferQueue queue;

    BufferConsumer(BufferQueue queue) {
        this.queue = queue;
    }

    public BufferSlot acquire() {
        queue.lock.lock();
        try {
            for ( ;; ) {
                if (queue.filledCount <= 0) {
                    queue.notEmpty.await();
                } else {
                    break;
                }
            }
            BufferSlot found = null;
            // Takes the lowest-index filled slot, so slots come out by array position, not by
            // queueing order.
            for (BufferSlot buf : queue.slots) {
                if (buf != null && buf.state == 2) {
                    found = buf;
                    break;
                }
            }
            if (found == null) {
                throw new NullPointerException("No queued buffer.");
            }
            found.state = 3;
            queue.filledCount--;
            return found;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            queue.lock.unlock();
        }
        return null;
    }

    public void release(BufferSlot buf) {
        queue.lock.lock();
        try {
            // reset runs while the lock is held, so producers and consumers wait until it returns.
            Resettable resetter = buf.getResetter();
            if (resetter != null) {
                resetter.reset();
            }
            buf.state = 0;
            queue.freeCount++;
            queue.notFull.signalAll();
        } finally {
            queue.lock.unlock();
        }
    }

    public void setListener(BufferListener listener) {
        queue.lock.lock();
        try {
            queue.listener = listener;
        } finally {
            queue.lock.unlock();
        }
    }
}
