/*
 * Holds the tree of scanned junk and the flat list of visible rows built from it. The tree has
 * four fixed category roots, and each scanned item becomes a depth-2 child of one of them.
 * buildRootList() creates the roots; generateJunkListToShow() calls it if no rows exist yet, files
 * each item under its root, drops roots with no children list and recomputes root selection.
 * Expand, collapse, select and the clean-time collapse animation all edit displayNodes in place
 * and report through the presenter's refreshList() and onItemRemoved(). Selection has three
 * states: 0 none, 2 all, and 1 for a parent whose children are mixed.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.model.optimize.JunkListTreeNode;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkListManager<T extends JunkListTreeNode> {

    /**
     * Preorder list of visible rows; the same object is returned to callers and later edited in
     * place.
     */
    private List<JunkListTreeNode> displayNodes;

    private Context context;

    private JunkCleanContract.Presenter presenter;

    // Root nodes
    private List<JunkListTreeNode> rootNodes = new ArrayList<>();

    private OnAnimationEndListener finishListener;

    // System cache
    private JunkInfo systemCacheInfo = new JunkInfo();

    // App Junk
    private JunkInfo appJunkInfo = new JunkInfo();

    // Obsolete Apk
    private JunkInfo obsoleteApkInfo = new JunkInfo();

    // Other junk info
    private JunkInfo otherJunkInfo = new JunkInfo();

    public JunkListManager(JunkCleanContract.Presenter presenter) {
        this.context = XuebaoGlobalApp.getAppContext();
        this.presenter = presenter;
    }

    public List<JunkListTreeNode> buildRootList() {
        // 添加一级节点信息
        addCategory(systemCacheInfo, R.string.trash_clean_system_cache, true);
        addCategory(appJunkInfo, R.string.trash_clean_app_junk, true);
        addCategory(obsoleteApkInfo, R.string.obsolete_apk, true);
        addCategory(otherJunkInfo, R.string.trash_clean_other_junk, false);

        displayNodes = flattenVisibleNodes();
        return displayNodes;
    }

    public List<JunkListTreeNode> generateJunkListToShow(List<JunkInfo> originList) {
        LogUtil.log("Optimize", "generateJunkListToShow: " + originList.size());
        // Reuses roots that are already built, so merged items land in the same objects the view
        // already shows.
        if (displayNodes == null || displayNodes.size() == 0) {
            buildRootList();
        }

        // 构建集合树
        for (JunkInfo junkInfo : originList) {
            // Junk ids 1, 2, 8 and 4 map to the four roots; items with any other id are left out
            // of the tree.
            switch (junkInfo.getJunkId()) {
                case 1:
                    mergeIntoParent(junkInfo, systemCacheInfo);
                    break;
                case 2:
                    mergeIntoParent(junkInfo, appJunkInfo);
                    break;
                case 8:
                    mergeIntoParent(junkInfo, obsoleteApkInfo);
                    break;
                case 4:
                    mergeIntoParent(junkInfo, otherJunkInfo);
                    break;
            }
        }

        // Pruning before flattening keeps roots with no children list out of the visible rows.
        pruneLeafNodes(rootNodes);
        displayNodes = flattenVisibleNodes();
        return displayNodes;
    }

    // 添加一级分类信息
    private void addCategory(JunkInfo rootItem, int titleId, boolean canExpand) {
        rootNodes.add(rootItem);
        rootItem.setName(context.getString(titleId));
        rootItem.setDepth(1);
        rootItem.setSelected(2);
        rootItem.setScanning(true);
        // 最后一个节点，不能展开
        rootItem.setCanExpand(canExpand);
    }


    // 将原子文件信息加入父组件目录树
    private void mergeIntoParent(JunkInfo originItem, JunkInfo parentNode) {
        // Scanned items become depth-2 leaves that cannot expand. Each child's size is added to
        // the parent's running total, e.g. children of 300 and 200 add 500.
        originItem.setDepth(2);
        originItem.setCanExpand(false);

        parentNode.setSize(parentNode.getSize() + originItem.getSize());
        parentNode.addChild(originItem);
    }

    private List<JunkListTreeNode> flattenVisibleNodes() {
        List<JunkListTreeNode> displayNodes = new ArrayList<>();
        flattenNodes(displayNodes, rootNodes, 1);
        return displayNodes;
    }

    // 先序递归展开所有显示的节点
    private void flattenNodes(List<JunkListTreeNode> resultContainer, List<JunkListTreeNode> nodes, int layer) {

        // Stops after layer 2, so only roots and their direct children are listed.
        if (layer > 2) {
            return;
        }

        for (JunkListTreeNode node : nodes) {
            resultContainer.add(node);
            // Children are listed only when the node can expand, so the "other junk" root's
            // children never appear in the flat list.
            if (node.getChildren() != null && node.getDepth() > 0
                    && node.isCanExpand()) {
                flattenNodes(resultContainer, node.getChildren(), layer + 1);
            }
        }
    }


    public void startCollapseAnimation() {
        // The animator repeats once per visible row, and each repeat removes the top row, e.g. 5
        // rows are removed over 5 repeats (2400 ms in total). When it ends, the finish listener
        // runs.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(400L);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (displayNodes.size() > 0) {
                    displayNodes.remove(0);
                    presenter.onItemRemoved(0);
                }
            }
        });

        // The repeat count is read once here, before any rows are removed.
        animator.setRepeatCount(displayNodes.size());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != finishListener) {
                    finishListener.onFinish();
                }
            }
        });
        animator.start();
    }

    // 切换折叠展开状态
    public void toggleExpand(JunkListTreeNode currentNode) {
        // If the next row is deeper than this node, the node is open and gets collapsed; otherwise
        // it is expanded.
        int index = displayNodes.indexOf(currentNode) + 1;
        int currentDepth = currentNode.getDepth();
        if (index < displayNodes.size() && displayNodes.get(index).getDepth() > currentDepth) {
            collapseNode(displayNodes.get(index), currentDepth);
        } else {
            expandNode(currentNode);
        }
    }

    // 收起当前节点的孩子节点
    private void collapseNode(JunkListTreeNode trigger, int currentDepth) {
        // Removes rows while each is at least as deep as the one before it. E.g. with rows [A1,
        // a2, b2, B1], collapsing A removes a2, then b2, and stops at B1 because 1 < 2.
        int index = displayNodes.indexOf(trigger);
        int depth = displayNodes.get(index).getDepth();

        if (depth >= currentDepth) {
            displayNodes.remove(index);
            if (index < displayNodes.size()) {
                collapseNode(displayNodes.get(index), depth);
            } else {
                presenter.refreshList();
            }
        } else {
            presenter.refreshList();
        }
    }

    // 展开子节点
    private void expandNode(JunkListTreeNode trigger) {
        // Children are inserted directly after the trigger row, and unexpandable nodes are left
        // unchanged.
        int insertBefore = displayNodes.indexOf(trigger);
        if (trigger.getChildren() == null || !trigger.isCanExpand()) {
            return;
        }

        displayNodes.addAll(insertBefore + 1, trigger.getChildren());
        presenter.refreshList();
    }


    // 删除所有没有孩子的叶子节点
    private void pruneLeafNodes(List<JunkListTreeNode> nodes) {
        // Only the root list is passed in; any root whose children list is null is removed.
        synchronized (nodes) {
            Iterator<JunkListTreeNode> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                JunkListTreeNode node = iterator.next();
                List<JunkListTreeNode> children = node.getChildren();

                if (children == null) {
                    iterator.remove();
                }
            }
        }

        updateParentSelection(nodes);
    }

    // 更新要删除的数据的选中状态
    private void updateParentSelection(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (JunkListTreeNode node : nodes) {
                List<JunkListTreeNode> children = node.getChildren();

                if (children == null) {
                    continue;
                }

                // Sums the child states: a sum of at least 2 times the count gives 2, a sum of 0
                // gives 0, anything else gives 1. E.g. children at 2, 0 and 2 sum to 4, which is
                // below 6, so the parent becomes 1.
                int selectCount = 0;
                synchronized (children) {
                    for (JunkListTreeNode child : node.getChildren()) {
                        selectCount += child.getSelected();
                    }
                }
                if (selectCount >= children.size() * 2) {
                    node.setSelected(2);
                } else if (selectCount <= 0) {
                    node.setSelected(0);
                } else {
                    node.setSelected(1);
                }
            }
        }
    }

    public void stopScanning(int junkType) {
        // Type 0 clears the scanning flag on every root, types 1 and 2 on one root each, and type
        // 4 on both the obsolete-apk and other roots. Any other type changes nothing.
        switch (junkType) {
            case 0:
                for (JunkListTreeNode node : rootNodes) {
                    node.setScanning(false);
                }
                break;
            case 1:
                systemCacheInfo.setScanning(false);
                break;
            case 2:
                appJunkInfo.setScanning(false);
                break;
            case 4:
                obsoleteApkInfo.setScanning(false);
                otherJunkInfo.setScanning(false);
                break;
        }
    }

    public void toggleSelect(JunkListTreeNode item) {

        // Partial (1) or full (2) becomes 0, and 0 becomes 2, so tapping a partially selected
        // parent clears it.
        switch (item.getSelected()) {
            case 2:
            case 1:
                item.setSelected(0);
                break;
            default:
                item.setSelected(2);
                break;
        }

        // Ancestors are recomputed from the new state upward, and descendants then copy this
        // node's state downward.
        updateAncestorSelection(item);
        updateChildSelection(item);
        presenter.refreshList();
    }

    // 递归找到所有的父节点
    private void updateAncestorSelection(JunkListTreeNode node) {
        // Recursion ends at a root, whose parent is null.
        JunkInfo parent = (JunkInfo) node.getParent();
        if (parent == null) {
            return;
        }

        List<JunkListTreeNode> children = parent.getChildren();
        if (children != null) {
            int selectCount = 0;
            synchronized (children) {
                for (JunkListTreeNode child : children) {
                    selectCount += child.getSelected();
                }
            }
            if (selectCount >= children.size() * 2) {
                parent.setSelected(2);
            } else if (selectCount <= 0) {
                parent.setSelected(0);
            } else {
                parent.setSelected(1);
            }
        }

        updateAncestorSelection(parent);
    }

    // 递归找到所有的子孩子
    private void updateChildSelection(JunkListTreeNode node) {

        List<JunkListTreeNode> children = node.getChildren();
        if (children == null) {
            return;
        }

        synchronized (children) {
            for (JunkListTreeNode child : children) {
                // Copies the node's state to every descendant, so setting 0 or 2 applies to the
                // whole subtree.
                child.setSelected(node.getSelected());
                updateChildSelection(child);
            }
        }
    }

    public int getVisibleCount() {
        // Returns 0 before the first build; the presenter uses it for the delete-finish delay.
        return displayNodes == null ? 0 : displayNodes.size();
    }

    public void setFinishListener(OnAnimationEndListener listener) {
        this.finishListener = listener;
    }

    public interface OnAnimationEndListener {
        void onFinish();
    }

}
