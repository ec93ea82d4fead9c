// Test host stand-in: Robolectric 4.18.1's ShadowWallpaperManager has fields of this Android 16 type, which the
// android-all 15 jar lacks, so WallpaperManager cannot load under Robolectric without it. Not app code.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        // A new, empty array on every call, so callers always see no crop hints.
        return new SparseArray<>();
    }
}
