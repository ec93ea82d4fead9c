// Replaces android.support.constraint.ConstraintLayout (constraint-layout); a stand-in (working replacement):
// places each child by the left/right/start/end and top/bottom constraints of its LayoutParams (to the parent or
// a sibling, centred by bias when both sides are set, 0dp fills between them); unconstrained children sit at the
// top left as in the real one. No chains, ratios or guidelines.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    private static final int NONE = Integer.MIN_VALUE;
    private static final int WAIT = Integer.MIN_VALUE + 1;

    private int[][] frames = new int[0][];

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    childSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
        }
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // Content size: solve against the start edges only, then take the farthest child edge.
            solve(width, height, false);
            int right = 0;
            int bottom = 0;
            for (int i = 0; i < count; i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                right = Math.max(right, frames[i][2] + lp.rightMargin);
                bottom = Math.max(bottom, frames[i][3] + lp.bottomMargin);
            }
            width = resolveSize(Math.max(right + getPaddingRight(), getSuggestedMinimumWidth()), widthSpec);
            height = resolveSize(Math.max(bottom + getPaddingBottom(), getSuggestedMinimumHeight()), heightSpec);
        }
        solve(width, height, true);
        setMeasuredDimension(width, height);
    }

    private static int childSpec(int parentSpec, int padding, int size) {
        if (size == LayoutParams.MATCH_CONSTRAINT) {
            size = LayoutParams.WRAP_CONTENT;
        }
        return getChildMeasureSpec(parentSpec, padding, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(frames[i][0], frames[i][1], frames[i][2], frames[i][3]);
            }
        }
    }

    /** Fills frames[i] = {left, top, right, bottom}; children whose anchors are unresolved go to the start. */
    private void solve(int width, int height, boolean withEnds) {
        int count = getChildCount();
        frames = new int[count][];
        boolean forced = false;
        while (true) {
            boolean progress = false;
            for (int i = 0; i < count; i++) {
                if (frames[i] != null) {
                    continue;
                }
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int[] h = axis(child, lp, 0, width, withEnds, forced);
                int[] v = axis(child, lp, 1, height, withEnds, forced);
                if (h == null || v == null) {
                    continue;
                }
                frames[i] = new int[]{h[0], v[0], h[0] + h[1], v[0] + v[1]};
                if (child.getVisibility() != GONE && withEnds
                        && (h[1] != child.getMeasuredWidth() || v[1] != child.getMeasuredHeight())) {
                    child.measure(MeasureSpec.makeMeasureSpec(h[1], MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(v[1], MeasureSpec.EXACTLY));
                }
                progress = true;
            }
            if (!progress) {
                if (forced) {
                    return;
                }
                forced = true;
            }
        }
    }

    /** {position, size} on one axis, or null while a sibling it hangs on is not placed yet. */
    private int[] axis(View child, LayoutParams lp, int axis, int total, boolean withEnds, boolean force) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int padStart = axis == 0 ? getPaddingLeft() : getPaddingTop();
        int padEnd = axis == 0 ? getPaddingRight() : getPaddingBottom();
        int m1 = axis == 0 ? lp.leftMargin : lp.topMargin;
        int m2 = axis == 0 ? lp.rightMargin : lp.bottomMargin;
        int lo;
        int hi;
        if (axis == 0) {
            // Explicit left/right constraints win over start/end here; the library lets any
            // start/end constraint override left/right.
            int leftToLeft = pick(lp.leftToLeft, rtl ? lp.endToEnd : lp.startToStart);
            int leftToRight = pick(lp.leftToRight, rtl ? lp.endToStart : lp.startToEnd);
            int rightToLeft = pick(lp.rightToLeft, rtl ? lp.startToEnd : lp.endToStart);
            int rightToRight = pick(lp.rightToRight, rtl ? lp.startToStart : lp.endToEnd);
            lo = anchor(leftToLeft, leftToRight, 0, total, padStart, padEnd, withEnds);
            hi = anchor(rightToLeft, rightToRight, 0, total, padStart, padEnd, withEnds);
        } else {
            lo = anchor(lp.topToTop, lp.topToBottom, 1, total, padStart, padEnd, withEnds);
            hi = anchor(lp.bottomToTop, lp.bottomToBottom, 1, total, padStart, padEnd, withEnds);
        }
        if (lo == WAIT || hi == WAIT) {
            if (!force) {
                return null;
            }
            lo = lo == WAIT ? NONE : lo;
            hi = hi == WAIT ? NONE : hi;
        }
        int spec = axis == 0 ? lp.width : lp.height;
        // A GONE child still adds its own margins here and goneMargin is not supported; the
        // library collapses a GONE widget to a point with zero margins.
        int size = child.getVisibility() == GONE ? 0 : axis == 0 ? child.getMeasuredWidth() : child.getMeasuredHeight();
        if (spec == LayoutParams.MATCH_CONSTRAINT && lo != NONE && hi != NONE) {
            size = Math.max(0, hi - lo - m1 - m2);
        } else if (spec == LayoutParams.MATCH_PARENT && withEnds) {
            size = Math.max(0, total - padStart - padEnd - m1 - m2);
        }
        float bias = axis == 0 ? lp.horizontalBias : lp.verticalBias;
        int pos;
        if (lo != NONE && hi != NONE) {
            pos = lo + m1 + Math.round(bias * (hi - m2 - lo - m1 - size));
        } else if (lo != NONE) {
            pos = lo + m1;
        } else if (hi != NONE) {
            pos = hi - m2 - size;
        } else {
            pos = padStart + m1;
        }
        return new int[]{pos, size};
    }

    private static int pick(int explicit, int relative) {
        return explicit != LayoutParams.UNSET ? explicit : relative;
    }

    /** Coordinate of the parent or sibling edge named by toStartOf (its start edge) or toEndOf (its end edge). */
    private int anchor(int toStartOf, int toEndOf, int axis, int total, int padStart, int padEnd, boolean withEnds) {
        boolean startEdge = toStartOf != LayoutParams.UNSET;
        int id = startEdge ? toStartOf : toEndOf;
        if (id == LayoutParams.UNSET) {
            return NONE;
        }
        if (id == LayoutParams.PARENT_ID) {
            return startEdge ? padStart : withEnds ? total - padEnd : NONE;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                if (frames[i] == null) {
                    return WAIT;
                }
                return frames[i][startEdge ? axis : axis + 2];
            }
        }
        return NONE;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int UNSET = -1;
        public static final int PARENT_ID = 0;
        public static final int MATCH_CONSTRAINT = 0;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            // Only size and margins come from the attributes; the layout_constraint attributes are
            // ignored, unlike the library, which reads them. An inflated child therefore has no
            // constraints and sits at the top left.
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
