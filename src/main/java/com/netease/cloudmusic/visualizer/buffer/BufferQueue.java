/*
 * Shared state behind one producer and one consumer: the slot array, free and filled counts, a
 * lock with its notFull and notEmpty conditions, and the listener. The constructor is private, so
 * create is the only way to build one and pair both ends.
 */
package com.netease.cloudmusic.visualizer.buffer;

import android.util.Pair;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BufferQueue {

    BufferSlot[] slots;

    int freeCount;

    int filledCount;

    ReentrantLock lock;

    Condition notFull;

    Condition notEmpty;

    BufferListener listener;

    private BufferQueue(int count) {
        lock = new ReentrantLock();
        notFull = lock.newCondition();
        notEmpty = lock.newCondition();
        slots = new BufferSlot[count];
        freeCount = count;
    }

    public static Pair<BufferProducer, BufferConsumer> create(int count) {
        BufferQueue queue = new BufferQueue(count);
        return new Pair<>(new BufferProducer(queue), new BufferConsumer(queue));
    }
}
