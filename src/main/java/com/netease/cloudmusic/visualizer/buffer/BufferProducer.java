/*
 * Producer side of a BufferQueue: dequeue waits for a free slot and claims it, and queue marks it
 * filled, wakes consumers, then notifies the listener. A slot moves from free to dequeued to
 * filled, BufferConsumer acquires it, and release makes it free again.
 */
package com.netease.cloudmusic.visualizer.buffer;

public class BufferProducer {

    private BufferQueue queue;

    BufferProducer(BufferQueue queue) {
        this.queue = queue;
    }

    public BufferSlot dequeue() {
        queue.lock.lock();
        try {
            for ( ;; ) {
                if (queue.freeCount <= 0) {
                    queue.notFull.await();
                } else {
                    break;
                }
            }
            BufferSlot accept = null;
            int index = 0;
            // Takes the first empty array position or free slot and creates BufferSlot objects
            // lazily on first use.
            for (; index < queue.slots.length; index++) {
                BufferSlot buf = queue.slots[index];
                if (buf == null || buf.state == 0) {
                    if (buf == null) {
                        buf = new BufferSlot();
                        queue.slots[index] = buf;
                    }
                    accept = buf;
                    break;
                }
            }
            if (accept == null) {
                throw new NullPointerException("No free slot.");
            }
            accept.state = 1;
            queue.freeCount--;
            return accept;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            queue.lock.unlock();
        }
        return null;
    }

    public void queue(BufferSlot buf) {
        BufferListener listener = null;
        queue.lock.lock();
        try {
            buf.state = 2;
            queue.filledCount++;
            listener = queue.listener;
            queue.notEmpty.signalAll();
        } finally {
            queue.lock.unlock();
        }
        // The listener runs after the lock is released, so a slow callback does not hold other
        // threads off the queue.
        if (listener != null) {
            listener.onBufferQueued();
        }
    }
}
