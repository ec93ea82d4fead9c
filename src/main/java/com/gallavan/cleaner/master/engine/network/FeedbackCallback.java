package com.gallavan.cleaner.master.engine.network;

/**
 * Marker type with no methods. Feedback callers pass it, but nothing here calls into it.
 */
public interface FeedbackCallback {
}
