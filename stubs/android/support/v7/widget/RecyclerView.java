// Replaces android.support.v7.widget.RecyclerView (recyclerview-v7); a stand-in (working replacement) for the
// support library: it creates and binds one holder per adapter item (no recycling), re-binds them at the next
// layout pass after a data-set change and at once on the other notify* calls, lays the items out as its
// Linear/GridLayoutManager says and scrolls them by touch or scrollBy.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new ItemAnimator();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int scrollOffset;
    private int contentSize;
    private int pendingPosition = NO_POSITION;
    private int pendingOffset;
    private boolean childrenChanged;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastTouch;

    private boolean adapterPending;

    /**
     * As the real one, a new adapter or a data-set change is asked for its items at the next layout
     * (or main-looper turn), not inside the notify call.
     */
    private final Runnable bindPending = new Runnable() {
        @Override
        public void run() {
            if (adapterPending) {
                adapterPending = false;
                int count = adapter.getItemCount();
                while (holders.size() > count) {
                    removeHolder(holders.size() - 1);
                }
                for (int i = 0; i < count; i++) {
                    bindAt(i, i >= holders.size());
                }
                changed();
            }
        }
    };

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // No check here; the support library throws IllegalStateException when notified while
            // computing a layout or scrolling.
            adapterPending = true;
            post(bindPending);
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (adapterPending) {
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount && i < adapter.getItemCount(); i++) {
                bindAt(i, i >= holders.size());
            }
            changed();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (adapterPending) {
                return;
            }
            for (int i = 0; i < itemCount && positionStart < holders.size(); i++) {
                removeHolder(positionStart);
            }
            changed();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        while (!holders.isEmpty()) {
            removeHolder(holders.size() - 1);
        }
        this.adapter = adapter;
        adapterPending = false;
        scrollOffset = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapterPending = true;
            post(bindPending);
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    /**
     * Ignored; in the support library it lets item changes skip a layout request of the
     * RecyclerView itself.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    void scrollToPositionWithOffset(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (isLaidOut() && !isLayoutRequested()) {
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(isVertical() ? y : x);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return isVertical() && canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !isVertical() && canScroll(direction);
    }

    private boolean canScroll(int direction) {
        return direction < 0 ? scrollOffset > 0 : scrollOffset < maxScroll();
    }

    private void bindAt(int position, boolean insert) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = insert ? null : holders.get(position);
        if (holder == null || holder.itemViewType != type) {
            if (holder != null) {
                removeHolder(position);
            }
            holder = adapter.createViewHolder(this, type);
            holders.add(position, holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, position, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        adapter.bindViewHolder(holder, position);
    }

    private void removeHolder(int position) {
        ViewHolder holder = holders.remove(position);
        removeViewInLayout(holder.itemView);
        holder.position = NO_POSITION;
        for (int i = position; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    private void changed() {
        childrenChanged = true;
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        // Without a LayoutManager items are still laid out as a vertical list; the support library
        // skips layout then.
        return layoutManager == null || layoutManager.canScrollVertically();
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean reverse() {
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    private int viewport() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, contentSize - viewport());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindPending.run();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        bindPending.run();
        boolean vertical = isVertical();
        int span = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossSize = MeasureSpec.getSize(crossSpec) - crossPadding;
        int cellSpec = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? crossSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, crossSize / span),
                span > 1 ? MeasureSpec.EXACTLY : MeasureSpec.getMode(crossSpec));
        int main = 0;
        int cross = 0;
        int line = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hMargins = lp.leftMargin + lp.rightMargin;
            int vMargins = lp.topMargin + lp.bottomMargin;
            int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, hMargins, lp.width), getChildMeasureSpec(free, vMargins, lp.height));
                line = Math.max(line, child.getMeasuredHeight() + vMargins);
                cross = Math.max(cross, span > 1 ? crossSize : child.getMeasuredWidth() + hMargins);
            } else {
                child.measure(getChildMeasureSpec(free, hMargins, lp.width), getChildMeasureSpec(cellSpec, vMargins, lp.height));
                line = Math.max(line, child.getMeasuredWidth() + hMargins);
                cross = Math.max(cross, span > 1 ? crossSize : child.getMeasuredHeight() + vMargins);
            }
            if (i % span == span - 1 || i == holders.size() - 1) {
                main += line;
                line = 0;
            }
        }
        contentSize = main;
        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize((vertical ? cross : main) + paddingW, widthSpec),
                resolveSize((vertical ? main : cross) + paddingH, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pendingPosition != NO_POSITION) {
            scrollOffset = startOf(pendingPosition) - pendingOffset;
            pendingPosition = NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        layoutChildren();
        if (childrenChanged) {
            childrenChanged = false;
            dispatchScrolled(0, 0);
        }
    }

    /** Distance from the content start to the line holding the item at {@code position}. */
    private int startOf(int position) {
        int span = spanCount();
        int start = 0;
        int line = 0;
        for (int i = 0; i < holders.size() && i / span < position / span; i++) {
            line = Math.max(line, extent(holders.get(i).itemView));
            if (i % span == span - 1) {
                start += line;
                line = 0;
            }
        }
        return start;
    }

    private int extent(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return isVertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private void layoutChildren() {
        boolean vertical = isVertical();
        boolean reverse = reverse();
        int span = spanCount();
        int cell = ((vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom())) / span;
        int pos = -scrollOffset;
        int line = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int crossStart = (i % span) * cell;
            int left;
            int top;
            if (vertical) {
                left = getPaddingLeft() + crossStart + lp.leftMargin;
                top = reverse ? getHeight() - getPaddingBottom() - pos - h - lp.bottomMargin
                        : getPaddingTop() + pos + lp.topMargin;
            } else {
                top = getPaddingTop() + crossStart + lp.topMargin;
                left = reverse ? getWidth() - getPaddingRight() - pos - w - lp.rightMargin
                        : getPaddingLeft() + pos + lp.leftMargin;
            }
            child.layout(left, top, left + w, top + h);
            line = Math.max(line, extent(child));
            if (i % span == span - 1) {
                pos += line;
                line = 0;
            }
        }
    }

    private void scrollByInternal(int delta) {
        int target = Math.max(0, Math.min(scrollOffset + delta, maxScroll()));
        int moved = target - scrollOffset;
        if (moved == 0) {
            return;
        }
        scrollOffset = target;
        layoutChildren();
        invalidate();
        if (isVertical()) {
            dispatchScrolled(0, moved);
        } else {
            dispatchScrolled(moved, 0);
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = isVertical() ? e.getY() : e.getX();
            return false;
        }
        return e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs((isVertical() ? e.getY() : e.getX()) - lastTouch) > 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float now = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = now;
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollByInternal(Math.round(lastTouch - now) * (reverse() ? -1 : 1));
                lastTouch = now;
                return true;
            default:
                // Release or cancel goes straight to idle, with no fling; the support library can
                // fling and settle first.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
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
        public LayoutParams(Context c, AttributeSet attrs) {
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

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            // Payloads from notifyItemChanged are never handed on, so the list is always empty;
            // the support library can pass them.
            onBindViewHolder(holder, position, Collections.<Object>emptyList());
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        private void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeRemoved(position, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /** Places the items; Linear- and GridLayoutManager tell the RecyclerView the orientation and spans. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    /** Item animations are not played here: items appear, change and go at once. */
    public static class ItemAnimator {
        private long addDuration = 120;
        private long removeDuration = 120;

        public void setAddDuration(long addDuration) {
            this.addDuration = addDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            this.removeDuration = removeDuration;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
