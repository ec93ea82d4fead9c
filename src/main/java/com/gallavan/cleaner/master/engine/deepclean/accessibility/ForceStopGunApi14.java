package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.engine.deepclean.ForceStopNodeIds;
import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.List;

/**
 * 在API14之上执行强行停止操作
 */
@TargetApi(14)
public class ForceStopGunApi14 extends BaseForceStopGun {
    public ForceStopGunApi14(Context context, NodeInfoRecycler nodeRecycler) {
        super(context, nodeRecycler);
    }

    /**
     * True only when the event comes from the stock Settings installed-app details screen.
     */
    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        // Compares the event's window class with the Settings app-details screen. A null class
        // name throws here, so callers must pass events that carry one.
        return event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop");
    }

    @Override
    public boolean isKnownSettingsWindow(AccessibilityEvent event) {
        // A window counts as known only if its exact class name is in
        // ForceStopNodeIds.alertDialogClasses.
        return ForceStopNodeIds.alertDialogClasses.contains(event.getClassName());
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo nodeInfo, String appName) {
        LogUtil.debug("sh",this.getClass().getName()+" : api14查找force stop按钮");
        // The labels are read from the Settings package's own resources, so matching follows the
        // device's language rather than fixed strings.
        List<String> forceStopTexts = AccessibilityUtils.getStringResources(context, ForceStopNodeIds.forceStopTexts, "com.android.settings");
        AccessibilityNodeInfo node = AccessibilityUtils.findNodeByTexts(nodeInfo,forceStopTexts,nodeRecycler);
        // If no localized label matches, it falls back to a search that also uses the app name.
        if (node == null) {//尝试包含appName的方式查找
            node = AccessibilityUtils.findForceStopNode(nodeInfo,appName,nodeRecycler);
        }

        return node;
    }

    @Override
    public AccessibilityNodeInfo findConfirmButton(AccessibilityNodeInfo nodeInfo) {
        // The confirm button of the dialog is found by the Settings confirm labels, read from
        // Settings resources like the force-stop labels.
        List<String> confirmTexts = AccessibilityUtils.getStringResources(context, ForceStopNodeIds.confirmTexts, "com.android.settings");
        AccessibilityNodeInfo node = AccessibilityUtils.findNodeByTexts(nodeInfo,confirmTexts,nodeRecycler);
        return node;
    }

    @Override
    public boolean isAvailable() {
        // Always usable. This is the base strategy that the API 18 class falls back to.
        return true;
    }

}
