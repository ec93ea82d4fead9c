/*
 * Contract for restyling an ad holder once its views are bound.
 */
package com.gallavan.cleaner.master.widget.newAd.holder;

/**
 * 广告样式接口
 */
public interface AdStyler {
    void apply(AdHolder adHolder);
}
