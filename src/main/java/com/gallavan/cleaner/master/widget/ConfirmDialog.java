/*
 * Shows a two-button dialog from a fixed layout, sized to the screen width less 48 dp, that also
 * closes when the user touches outside it. Each button click first goes to the optional listener
 * set through setListener, as onCancel or onConfirm, and then dismisses the dialog, so the
 * listener always sees the click while the dialog is still showing.
 */
package com.gallavan.cleaner.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

/**
 * 权限提示Dialog
 */

public class ConfirmDialog extends Dialog {

    private ConfirmDialogListener listener;
    private TextView cancelButton;
    private TextView sureButton;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_accessibility_confirm_dialog);
        bindViews();
        // Width is set after setContentView, once the window holds its content; e.g. if
        // dpToPx(48f) returns 144 on a 1080 px wide screen, the dialog is 936 px wide.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtil.screenWidth - ScreenUtil.dpToPx(48f);
        getWindow().setAttributes(params);
        // Closing by an outside touch calls neither listener method, since only the two button
        // handlers report to the listener.
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(cancelClickListener);

        sureButton = (TextView) findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(sureClickListener);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null listener is allowed; the dialog still dismisses.
            if (listener != null) {
                listener.onCancel(v);
            }
            dismiss();
        }
    };

    private View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onConfirm(v);
            }
            dismiss();
        }
    };

    /**
     * The click handlers read this field at click time, so it may be set before or after the
     * dialog is shown.
     */
    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface ConfirmDialogListener {
        void onCancel(View view);

        void onConfirm(View view);
    }

}
