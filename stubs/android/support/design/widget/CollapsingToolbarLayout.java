// Replaces android.support.design.widget.CollapsingToolbarLayout (design library); a stand-in (working
// replacement): a FrameLayout that never collapses (its AppBarLayout does not scroll).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
