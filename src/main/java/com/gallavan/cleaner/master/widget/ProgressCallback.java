/*
 * Listener that tells an implementer about an animation's end, its progress, an ended flag and
 * delta changes.
 */
package com.gallavan.cleaner.master.widget;

public interface ProgressCallback {

    public void onAnimationEnd();

    public void onProgressChanged(float progress);

    public void onStateChanged(boolean ended);
    public void onDeltaChanged(float delta);
}
