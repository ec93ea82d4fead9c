package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 用来寻找节点的一些方法
 */
public interface NodeFinder {
    /**
     * 判断当前的页面是不是appDetails页面
     */
    boolean isAppDetailsEvent(AccessibilityEvent event);

    /**
     * 判断当前的页面是不是可点击按钮的页面
     */
    boolean isKnownSettingsWindow(AccessibilityEvent event);
    /**
     * 查找force stop按钮
     */
    AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo nodeInfo, String appName);

    /**
     * 查找确认按钮
     */
    AccessibilityNodeInfo findConfirmButton(AccessibilityNodeInfo nodeInfo);
}
