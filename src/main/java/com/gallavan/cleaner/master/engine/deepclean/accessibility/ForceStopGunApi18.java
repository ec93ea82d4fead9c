package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.engine.deepclean.ForceStopNodeIds;
import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在API18之上执行强行停止操作
 */
@TargetApi(14)
public class ForceStopGunApi18 extends BaseForceStopGun {
    private final ForceStopGunApi14 api14Gun;
    /**
     * Device-specific finders. Each one is tried only when its isAvailable() returns true, in the
     * order they were added.
     */
    private List<BaseForceStopGun> children = new ArrayList<>();
    public ForceStopGunApi18(Context context, NodeInfoRecycler nodeRecycler) {
        super(context, nodeRecycler);
        // Reused as the text-based fallback, and it also answers the window checks.
        api14Gun = new ForceStopGunApi14(context,nodeRecycler);

        //添加处理特殊机型节点的Node Handler
        children.add(new ForceStopGunMx4(context,nodeRecycler));
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return api14Gun.isAppDetailsEvent(event);
    }

    @Override
    public boolean isKnownSettingsWindow(AccessibilityEvent event) {
        return api14Gun.isKnownSettingsWindow(event);
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo nodeInfo, String appName) {
        LogUtil.debug("sh",this.getClass().getName()+" : 1.适配特殊机型");
        AccessibilityNodeInfo node = null;
        // node is set only by an available child. The first non-null result stops the loop, so
        // earlier children take priority.
        for (BaseForceStopGun child : children) {
            if(child.isAvailable()){
                node = child.findForceStopButtonByText(nodeInfo,appName);
            }
            if(node !=null){
                break;
            }
        }

        LogUtil.debug("sh",this.getClass().getName()+" : 2.按照指定的viewid查找");
        // Searching by view id does not depend on the label language, so it is tried before any
        // text matching.
        if (node == null) {//尝试按照指定的viewid查找
            node = AccessibilityUtils.findNodeByViewIds(nodeInfo, ForceStopNodeIds.forceStopButtonIds,nodeRecycler);
        }

        LogUtil.debug("sh",this.getClass().getName()+" : 3.按照API14的方式查找");
        if (node == null) {//没有找到，尝试API 14的方式去查找
            node = api14Gun.findForceStopButtonByText(nodeInfo,appName);
        }

        // On this path, the API 14 search has already run this same app-name search. It repeats it
        // once more before the last resort.
        if (node == null) {//尝试包含appName的方式查找
            node = AccessibilityUtils.findForceStopNode(nodeInfo,appName,nodeRecycler);
        }
        //最后再尝试上一个ID
        if(node == null){
            // Last resort: the left button inside the control_buttons_panel container. Searching
            // inside the panel keeps it from matching an unrelated left_button elsewhere.
            AccessibilityNodeInfo controlPanel = AccessibilityUtils.findNodeByViewId(nodeInfo, "com.android.settings:id/control_buttons_panel", nodeRecycler);
            if(controlPanel!=null){
                node = AccessibilityUtils.findNodeByViewId(controlPanel,"com.android.settings:id/left_button",nodeRecycler);
            }
        }

        return node;
    }

    @SuppressLint("NewApi")
    @Override
    public AccessibilityNodeInfo findConfirmButton(AccessibilityNodeInfo nodeInfo) {
        // The confirm button is looked up by known OK-button ids first, and by localized text only
        // if none matches.
        AccessibilityNodeInfo node = AccessibilityUtils.findNodeByViewIds(nodeInfo, ForceStopNodeIds.okButtonIds,nodeRecycler);
        if(node == null){
            //最后再尝试按照API14的方式查找一次
            node = api14Gun.findConfirmButton(nodeInfo);
        }
        return node;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
