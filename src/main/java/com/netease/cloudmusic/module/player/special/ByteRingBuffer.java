/*
 * Keeps bytes in a fixed array used as a circular queue. offer appends one byte and poll removes
 * the oldest; each moves its own index and wraps it to zero at the current capacity, while count
 * tracks how many bytes are held. The current capacity is the whole array unless a smaller custom
 * capacity is set, and isFull, offer and poll all measure against it. write copies a block
 * straight in at the write index and may or may not add to the count.
 */
package com.netease.cloudmusic.module.player.special;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class ByteRingBuffer {
    private byte[] buffer;
    private int count;
    private final int capacity;
    private int readIndex = 0;
    private int writeIndex = 0;
    /**
     * Zero means the whole array is used; setCustomCapacity only stores values from 1 up to
     * capacity.
     */
    private int customCapacity = 0;

    public ByteRingBuffer(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }
        this.buffer = new byte[size];
        this.capacity = this.buffer.length;
    }

    // Drops the oldest byte when the buffer is full.
    public boolean offer(byte data) {
        if (isFull()) {
            poll();
        }
        byte[] bArr = this.buffer;
        int i = this.writeIndex;
        this.writeIndex = i + 1;
        bArr[i] = data;
        this.count++;
        // Wrapping uses the current capacity, so with an 8-byte array and custom capacity 4 the
        // write index cycles 0, 1, 2, 3, 0.
        if (this.writeIndex >= getCurrentCapacity()) {
            this.writeIndex = 0;
            return true;
        }
        return true;
    }

    // Copies at the write index; without increment the read index jumps to the new write index.
    public boolean write(byte[] input, int size, boolean isIncrement) {
        // The copy does not wrap, so writeIndex plus size must stay within the array or arraycopy
        // throws; writeIndex is not wrapped back to zero afterwards.
        System.arraycopy(input, 0, this.buffer, this.writeIndex, size);
        this.writeIndex += size;
        if (isIncrement) {
            this.count += size;
            return true;
        }
        this.readIndex = this.writeIndex;
        return true;
    }

    public void clear() {
        this.readIndex = 0;
        this.writeIndex = 0;
        this.count = 0;
        Arrays.fill(this.buffer, (byte) 0);
    }

    public void resetCustomCapacity() {
        this.customCapacity = 0;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getWriteIndex() {
        return this.writeIndex;
    }

    public int getReadIndex() {
        return this.readIndex;
    }

    public boolean isFull() {
        return this.customCapacity == 0 ? getSize() == this.capacity : getSize() == this.customCapacity;
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public int getCurrentCapacity() {
        return this.customCapacity == 0 ? this.capacity : this.customCapacity;
    }

    public byte poll() {
        if (isEmpty()) {
            throw new NoSuchElementException("queue is empty");
        }
        byte b = this.buffer[this.readIndex];
        byte[] bArr = this.buffer;
        int i = this.readIndex;
        this.readIndex = i + 1;
        bArr[i] = 0;
        this.count--;
        if (this.readIndex >= getCurrentCapacity()) {
            this.readIndex = 0;
        }
        return b;
    }

    public void setCustomCapacity(int customSize) {
        // With capacity 8, a request of 5 keeps 5, while 0, 8 or 20 all become 8.
        if (customSize <= 0 || customSize >= this.capacity) {
            this.customCapacity = this.capacity;
        } else {
            this.customCapacity = customSize;
        }
    }

    public int getSize() {
        return this.count;
    }
}
