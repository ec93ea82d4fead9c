package com.gallavan.cleaner.master.util;

import java.util.ArrayList;

/**
 * Keeps recycled objects for reuse.
 */
public class ObjectPool<T> {
    private final ArrayList<T> pool = new ArrayList<>();

    /**
     * A recycled object, or null when the pool is empty.
     */
    public synchronized T obtain() {
        return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
    }

    public synchronized void recycle(T object) {
        pool.add(object);
    }
}
