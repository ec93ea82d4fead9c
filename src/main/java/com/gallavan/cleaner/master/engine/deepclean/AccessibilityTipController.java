/*
 * Guides the user into turning on the boost accessibility service, or starts the boost flow when
 * the service is already on. openBoostAccessibility either launches AccessibilityBoostAidActivity
 * with the running-app list, or shows a confirm dialog. Confirming marks the service to return
 * home, opens the system settings and, when the handleConfirm check calls for it, lays a
 * full-screen tip overlay over them. The window manager, layout params and tip view are fields
 * that showTipWindow fills and that addTipView and removeTipView read. A touch or the back key on
 * the overlay removes it.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.widget.ConfirmDialog;
import com.gallavan.cleaner.master.widget.ConfirmDialog.ConfirmDialogListener;

import java.util.ArrayList;

public class AccessibilityTipController {
    /**
     * Set by openBoostAccessibility and read by the dialog callbacks only when a button is
     * pressed, so it still reaches them although it is assigned after the dialog is shown.
     */
    private ConfirmDialogListener confirmListener;
    private WindowManager.LayoutParams layoutParams;
    private TipFloatView tipView;
    private WindowManager windowManager;

    /**
     * Vertical container around the inflated tip layout; inflating with attachToRoot false and
     * then calling addView keeps the layout's own params.
     */
    private static class TipFloatView extends LinearLayout {
        public TipFloatView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            addView(inflater.inflate(R.layout.boost_accessibility_open_tips_float_window, this, false));
        }
    }

    /**
     * With the service already on, the boost starts at once and the listener is only stored;
     * otherwise the user is asked first, and the listener hears the dialog outcome.
     */
    public void openBoostAccessibility(Activity context, ArrayList<String> runningApps, ConfirmDialogListener listener) {
        if (AccessibilityUtils.isAccessibilityServiceEnabled(context)) {
            Intent intent = new Intent(context, AccessibilityBoostAidActivity.class);
            intent.putStringArrayListExtra("com.blue.battery.EXTRA_RUNNING_APP_LIST", runningApps);
            context.startActivity(intent);
        } else {
            showConfirmDialog(context);
        }
        this.confirmListener = listener;
    }

    private void showConfirmDialog(Activity context) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.accessiblity_confirm_dialog);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel(View view) {
                if (AccessibilityTipController.this.confirmListener != null) {
                    AccessibilityTipController.this.confirmListener.onCancel(view);
                }
            }

            @Override
            public void onConfirm(View view) {
                // Settings are opened before the caller is told, so the caller's onConfirm runs
                // with the settings screen already requested.
                AccessibilityTipController.this.handleConfirm(context, true);
                if (AccessibilityTipController.this.confirmListener != null) {
                    AccessibilityTipController.this.confirmListener.onConfirm(view);
                }
            }
        });
        // Showing a dialog for a finishing activity fails with a bad window token, so it is
        // skipped, and then neither callback fires.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    private boolean isX17Device() {
        if (ConfigUtils.isSpecialRom() && "X1 7.0".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }

    private boolean isLenovoA850() {
        if ("Lenovo A850".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }

    /**
     * One model always gets the overlay; for every other model the service-specific screen is
     * tried first, and the overlay follows only when that call returns false or the ROM-and-model
     * check matches.
     */
    private void handleConfirm(Activity context, boolean needReturnHome) {
        BoostAccessibilityService.setPendingHome(needReturnHome);
        if (isLenovoA850()) {
            showTipWindow(context);
        } else if (!AccessibilityUtils.openAccessibilityServiceSettings(context) || isX17Device()) {
            showTipWindow(context);
        }
    }

    /**
     * General accessibility settings open first, then the overlay is built and added above them;
     * each call replaces the stored params and view with new ones.
     */
    private void showTipWindow(Activity context) {
        AccessibilityUtils.openAccessibilitySettings(context);
        initWindowParams(context);
        initTipView(context);
        addTipView();
    }

    private void addTipView() {
        if (this.windowManager != null && this.tipView != null) {
            try {
                // Without the overlay permission addView throws SecurityException (BadTokenException
                // on Android 8+). It is caught, so the tip just does not appear.
                this.windowManager.addView(this.tipView, this.layoutParams);
            } catch (SecurityException | WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWindowParams(Activity context) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // A fresh LayoutParams defaults to full width and height, so the overlay covers the whole
        // screen.
        this.layoutParams = new WindowManager.LayoutParams();
        // API 26+ requires TYPE_APPLICATION_OVERLAY for apps targeting above 22.
        if (PackageUtils.getTargetSdkVersion() > 22 && Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // RGBA_8888 lets the transparent parts of the tip layout show the settings screen beneath.
        this.layoutParams.format = PixelFormat.RGBA_8888;
    }

    private void initTipView(Activity context) {
        this.tipView = new TipFloatView(context);
        // Focusable in touch mode lets the view receive key events, which the back-key listener
        // below depends on.
        this.tipView.setFocusableInTouchMode(true);
        this.tipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down dismisses the tip; returning true consumes every touch event
                // while the tip is shown.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AccessibilityTipController.this.removeTipView();
                }
                return true;
            }
        });
        this.tipView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false passes other keys on.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                AccessibilityTipController.this.removeTipView();
                return true;
            }
        });
    }

    private void removeTipView() {
        // Removing a view that is not attached throws, so the parent check makes a second
        // dismissal, such as a touch followed by a back press, a no-op.
        if (this.windowManager != null && this.tipView != null && this.tipView.getParent() != null) {
            this.windowManager.removeView(this.tipView);
        }
    }
}
