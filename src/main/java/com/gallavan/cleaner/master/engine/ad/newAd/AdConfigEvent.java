package com.gallavan.cleaner.master.engine.ad.newAd;

/**
 * Posted by AdConfigManager when a new ad display config (AB 853) has been stored.
 */
public class AdConfigEvent {
}
