/*
 * Hosts the deep-clean progress screen: once inflated it looks up its app-name label and title,
 * pushes the title below the status bar and starts a CleanAnimationController bound to this
 * layout. Callers set the total count, report the app being cleaned, shown through
 * PackageUtils.getAppName, and report progress; when the reported count equals the total, the
 * controller's finish animation runs.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.deepclean.CleanAnimationController;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;

public class BoostingFloatWindow extends LinearLayout {

    private TextView appNameView;
    private LinearLayout deepCleanTitle;
    private Context context;
    private DeepCleanAnimView.AppStateListener callback = new DeepCleanAnimView.AppStateListener()
    {

    };
    private int cleanTotalCount;
    private CleanAnimationController deepCleanController;

    public BoostingFloatWindow(Context context) {
        super(context);
        bindContext(context);

    }

    public BoostingFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public BoostingFloatWindow(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContext(context);
    }

    private void bindContext(Context context) {
        this.context = context;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        appNameView = findViewById(R.id.tv_app_name);
        deepCleanTitle = findViewById(R.id.deep_clean_title);

        deepCleanController = new CleanAnimationController(this);

        // Runs before startAnimation, so the title already sits below the status bar when the
        // animation begins.
        applyStatusBarMargin();

        deepCleanController.startAnimation();
    }

    /**
     * 将deep_clean_title的上边距设为状态栏高度
     */
    private void applyStatusBarMargin() {
        // The cast needs the title's parent to supply margin layout params; any other params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deepCleanTitle.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        deepCleanTitle.setLayoutParams(layoutParams);
    }



    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimen; the height
        // then stays 0 and no margin is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.log("sh", "状态栏:" + statusBarHeight);
        return statusBarHeight;
    }

    public void setDrawState(boolean bResume) {

    }

    public void notifyStatus(String cmd, String name) {
    }


    /**
     * Only an exact match with the total triggers finishing; while the total is still at its
     * default 0, a count of 0 finishes at once.
     */
    public void setCleanProgress(int cleanCount) {
        if (cleanTotalCount == cleanCount)
        {
            //完成动画
            deepCleanController.finishAnimation();

        }
    }

    /**
     * Shows the label of the app being stopped; the next app is not shown.
     */
    public void setCleaningApps(String currentApp, String nextApp) {
        // appNameView is set only in onFinishInflate, so this must not be called earlier.
        appNameView.setText(PackageUtils.getAppName(context, currentApp));
    }

    public void setCleanTotalCount(int totalCount) {
        cleanTotalCount = totalCount;
    }
}
