/*
 * Carries the on/off flag that WallpaperHelper.setFloatingWindowShown posts on the default
 * EventBus.
 */
package com.gallavan.cleaner.master.activity.wallpaper;

public class FloatingWindowEvent {
    public boolean show;

    public FloatingWindowEvent(boolean show) {
        this.show = show;
    }
}
