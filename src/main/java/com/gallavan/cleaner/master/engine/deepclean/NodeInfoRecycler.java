package com.gallavan.cleaner.master.engine.deepclean;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds nodes until recycleAll. Keys are the node instances themselves (compared by identity, as
 * equal nodes of one view may be separate instances), so adding the same instance again does not
 * queue a second recycle.
 */
public class NodeInfoRecycler {
    private final Map<AccessibilityNodeInfo, AccessibilityNodeInfo> pendingNodes = new IdentityHashMap();

    public void addNode(AccessibilityNodeInfo info) {
        if (info != null) {
            this.pendingNodes.put(info, info);
        }
    }

    public void addNodes(List<AccessibilityNodeInfo> nodes) {
        if (nodes != null && !nodes.isEmpty()) {
            for (AccessibilityNodeInfo node : nodes) {
                addNode(node);
            }
        }
    }

    /**
     * Each node is recycled exactly once and then forgotten. A node must not be used after this
     * call.
     */
    public void recycleAll() {
        recycleNodes(this.pendingNodes);
        this.pendingNodes.clear();
    }

    @TargetApi(14)
    private static void recycleNodes(Map<AccessibilityNodeInfo, AccessibilityNodeInfo> nodes) {
        if (nodes != null && nodes.size() != 0) {
            for (Map.Entry<AccessibilityNodeInfo, AccessibilityNodeInfo> entry : nodes.entrySet()) {
                entry.getValue().recycle();
            }
        }
    }
}
