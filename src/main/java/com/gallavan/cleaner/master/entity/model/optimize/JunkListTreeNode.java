package com.gallavan.cleaner.master.entity.model.optimize;

import java.util.List;

/**
 * Node of the two-level junk tree: depth 1 is a category, depth 2 an item.
 */
public abstract class JunkListTreeNode {
    /**
     * Null on a leaf until the first child is added; check before iterating.
     */
    protected List<JunkListTreeNode> children;
    /**
     * Null on a node that was never added as a child, such as a category.
     */
    protected JunkListTreeNode parent;
    protected int depth;
    /**
     * Three states, so a category can show that only some of its items are selected.
     */
    protected int selected;
    protected boolean scanning;
    protected boolean canExpand;

    /**
     * Null until the first child is added.
     */
    public List<JunkListTreeNode> getChildren() {
        return children;
    }

    public JunkListTreeNode getParent() {
        return parent;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /**
     * 0 none, 1 some, 2 all.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }
}
