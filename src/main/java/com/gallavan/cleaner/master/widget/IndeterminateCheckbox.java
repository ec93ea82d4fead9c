package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check box with three states: 0 none, 1 some, 2 all. A tap turns 1 or 2 into 0 and 0 into 2 and
 * tells the listener; setState only redraws.
 */
public class IndeterminateCheckbox extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private OnCheckedChangeListener listener;

    public IndeterminateCheckbox(Context context) {
        this(context, null);
    }

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own taps. A later setOnClickListener call from outside replaces
        // this listener, and taps then stop toggling.
        setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Any int is stored as given. Only 1 and 2 draw a mark, and every state other than 0 draws
        // the blue border.
        this.state = state;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Both 1 (some) and 2 (all) go to 0; only 0 goes to 2. The listener hears the new state
        // after the redraw is asked for.
        setState(state == 0 ? 2 : 0);
        if (listener != null) {
            listener.onCheckedChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // s is a tenth of the shorter side. For example, 40 x 60 px gives s = 4: the border is
        // inset 4 and the full mark is inset 12.
        float w = getWidth(), h = getHeight(), s = Math.min(w, h) / 10;
        paint.setColor(state == 0 ? 0xffc2c7d0 : 0xff2196f3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s);
        canvas.drawRect(s, s, w - s, h - s, paint);
        paint.setStyle(Paint.Style.FILL);
        if (state == 2) {
            canvas.drawRect(3 * s, 3 * s, w - 3 * s, h - 3 * s, paint);
        } else if (state == 1) {
            // The "some" mark is a bar 2s high centred on the height, inset 3s on both sides.
            canvas.drawRect(3 * s, h / 2 - s, w - 3 * s, h / 2 + s, paint);
        }
    }
}
