package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.LogUtil;

/**
 * Finder used only on devices whose Build.MODEL is exactly "MX4". It only locates the force-stop
 * button and does not claim any window.
 */
public class ForceStopGunMx4 extends BaseForceStopGun {
    public ForceStopGunMx4(Context context, NodeInfoRecycler nodeRecycler) {
        super(context, nodeRecycler);
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        // Always false, so this finder never decides the screen type. That is left to the general
        // finders.
        return false;
    }

    @Override
    public boolean isKnownSettingsWindow(AccessibilityEvent event) {
        return false;
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo nodeInfo, String appName) {
        AccessibilityNodeInfo node;

        LogUtil.debug("sh","mx4 findFroceStopButton");

        // On this model the force-stop button is looked up as right_button, not the left_button
        // used by the generic fallback.
        node = AccessibilityUtils.findNodeByViewId(nodeInfo,"com.android.settings:id/right_button",nodeRecycler);
        if(node == null){
            //尝试包含appName的方式查找
            node = AccessibilityUtils.findForceStopNode(nodeInfo,appName,nodeRecycler);
        }

        return node;

    }

    @Override
    public AccessibilityNodeInfo findConfirmButton(AccessibilityNodeInfo nodeInfo) {
        // There is no model-specific confirm lookup, so it always returns null.
        return null;
    }

    @Override
    public boolean isAvailable() {
        return isMx4Device();
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean isMx4Device() {
        // The comparison is exact and case-sensitive. Other models or variant names are not
        // matched.
        if("MX4".equals(Build.MODEL)){
            return true;
        }
        return false;
    }
}
