// Replaces android.support.v7.widget.GridLayoutManager (recyclerview-v7); a stand-in (working replacement):
// the stand-in RecyclerView puts spanCount items on each line, one cell each.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    int getSpanCount() {
        return spanCount;
    }
}
