/*
 * A LinkedList capped at maxSize: add appends, then drops elements from the head until the size
 * fits, so the oldest entries go first. remove(int) and size() go through removeAt and getSize to
 * the LinkedList versions.
 */
package com.netease.cloudmusic.statistic.pagetrack;

import java.util.LinkedList;

public final class BoundedLinkedList<T> extends LinkedList<T> {

    private final int maxSize; //maximum number of elements in the list

    public BoundedLinkedList(int maxSize) {
        this.maxSize = maxSize;
    }

    public Object removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public boolean add(T e) {
        super.add(e);
        while (size() > maxSize) {
            super.remove();
        }
        return true;
    }

    public int getSize() {
        return super.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T remove(int index) {
        return (T) removeAt(index);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
