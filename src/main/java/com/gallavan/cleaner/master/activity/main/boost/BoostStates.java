package com.gallavan.cleaner.master.activity.main.boost;

/**
 * Background gradient colours of a boost screen before the boost (start, end).
 */
public class BoostStates {

    /**
     * Opaque ARGB values. START_COLOR is always passed first to setGradientColors.
     */
    public static final int START_COLOR = 0xFFFF8A3D;
    public static final int END_COLOR = 0xFFF2453D;
}
