package com.netease.cloudmusic.visualizer.buffer;

/**
 * State cycles from free to dequeued to filled to acquired, then back to free.
 */
public class BufferSlot {

    /** 0 free, 1 dequeue, 2 filled, 3 acquire */
    int state;

    /** If it will be set to non null, it will automatically reset before released */
    Resettable resetter;

    public Resettable getResetter() {
        return resetter;
    }

    public void setResetter(Resettable resetter) {
        this.resetter = resetter;
    }
}
