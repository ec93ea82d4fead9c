package com.gallavan.cleaner.master.engine.deepclean.state;

/**
 * Holds one int that is set when it is built. No method here changes it.
 */
public class Counter {
    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
