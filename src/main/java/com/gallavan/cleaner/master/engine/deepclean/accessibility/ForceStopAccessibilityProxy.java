package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;
import com.gallavan.cleaner.master.util.LogUtil;

/**
 * Picks a single finder when it is built and passes every NodeFinder call through to it unchanged.
 */
public class ForceStopAccessibilityProxy implements NodeFinder{
    private final NodeFinder gun;
    private final NodeInfoRecycler nodeRecycler;

    public ForceStopAccessibilityProxy(Context context,NodeInfoRecycler nodeRecycler) {
        this.nodeRecycler = nodeRecycler;
        // API 18 and above get the id-based finder, which still falls back to the API 14 text
        // search. Older versions use text search only.
        if(Build.VERSION.SDK_INT>=18){
            LogUtil.debug("sh","proxy is instanceof ForceStopAccessibilityGunAPI18");
            gun = new ForceStopGunApi18(context,nodeRecycler);
        }else{
            LogUtil.debug("sh","proxy is instanceof ForceStopAccessibilityGunAPI14");
            gun = new ForceStopGunApi14(context,nodeRecycler);
        }
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return gun.isAppDetailsEvent(event);
    }

    @Override
    public boolean isKnownSettingsWindow(AccessibilityEvent event) {
        return gun.isKnownSettingsWindow(event);
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo nodeInfo, String appName) {
        return gun.findForceStopButtonByText(nodeInfo,appName);
    }

    @Override
    public AccessibilityNodeInfo findConfirmButton(AccessibilityNodeInfo nodeInfo) {
        return gun.findConfirmButton(nodeInfo);
    }
}
