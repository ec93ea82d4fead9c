package com.gallavan.cleaner.master.res;

import com.gallavan.cleaner.master.R;

/**
 * Attribute arrays of the custom views, in the order the views read them (see attrs_settings.xml).
 */
public class Styleable {

    public static final int[] roundrelativelayout = R.styleable.roundrelativelayout;

    public static final int[] RoundCorner = R.styleable.RoundCorner;
}
