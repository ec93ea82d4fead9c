/*
 * Builds a two-level tree of junk entries and flattens it into the row list the optimize screen
 * shows. start creates the root row, and generateJunkListToShow attaches scan results under it and
 * rebuilds the flat list. The toggle methods then edit that same visibleNodes list in place and
 * ask the presenter to redraw. Selection uses three states per node (0 none, 1 partial, 2 all),
 * kept consistent between parents and children. startRemovingRows animates the rows away one at a
 * time and reports the end through TreeListener.
 */
package com.gallavan.cleaner.master.activity.optimize;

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

public class JunkTreeManager<T extends JunkListTreeNode> {
    /**
     * The flattened rows handed to the view. It is null until start runs; afterwards expand,
     * collapse and row removal change it directly.
     */
    private List<JunkListTreeNode> visibleNodes;
    private List<JunkListTreeNode> rootNodes = new ArrayList<>();
    /**
     * The root that every accepted scan result is attached to; its size grows by each child's
     * size.
     */
    private JunkInfo rootInfo = new JunkInfo();
    private OptimizeContract.OptimizePresenter presenter;
    private Context context = XuebaoGlobalApp.getAppContext();
    private TreeListener listener;

    public JunkTreeManager(OptimizeContract.OptimizePresenter presenter) {
        this.presenter = presenter;
    }

    public List<JunkListTreeNode> start() {
        addRootNode(rootInfo, R.string.consuming_power_apps, true);
        visibleNodes = buildVisibleNodes();
        return visibleNodes;
    }

    public List<JunkListTreeNode> generateJunkListToShow(List<JunkInfo> groupedItems) {
        LogUtil.log("Optimize", "generateJunkListToShow: " + groupedItems.size());
        // Builds the root row first if nothing is shown yet, so results always have a parent in
        // rootNodes.
        if (visibleNodes == null || visibleNodes.size() == 0)
            start();
        for (JunkInfo info : groupedItems) {
            // Only results whose id is 3 are kept; everything else in the scanner's list is
            // skipped.
            if (info.getJunkId() != 3) continue;
            attachChild(info, rootInfo);
        }

        // Roots left without a children list are dropped before flattening, and the remaining
        // roots get their selection state recomputed from their children.
        pruneEmptyNodes(rootNodes);
        visibleNodes = buildVisibleNodes();
        return visibleNodes;
    }

    private void addRootNode(JunkInfo rootInfo, int titleRes, boolean isExpandable) {
        rootNodes.add(rootInfo);
        rootInfo.setName(context.getString(titleRes));
        rootInfo.setDepth(1);
        rootInfo.setSelected(2);
        rootInfo.setScanning(true);
        rootInfo.setCanExpand(isExpandable);
    }

    private void attachChild(JunkInfo child, JunkInfo parent) {
        child.setDepth(2);
        child.setCanExpand(false);
        parent.setSize(parent.getSize() + child.getSize());
        parent.addChild(child);
    }

    private List<JunkListTreeNode> buildVisibleNodes() {
        List<JunkListTreeNode> generatedNodes = new ArrayList<>();
        collectVisibleNodes(generatedNodes, rootNodes, 1);
        return generatedNodes;
    }

    private void collectVisibleNodes(List<JunkListTreeNode> outNodes, List<JunkListTreeNode> nodes, int level) {
        // Stops after two levels, so rows deeper than a root's direct children are never
        // flattened, even if they are expandable.
        if (level > 2) return;
        for (JunkListTreeNode junk : nodes) {
            outNodes.add(junk);
            // Children are listed right after their parent, and only for expandable nodes, which
            // makes the flat list a pre-order walk.
            if (junk.getChildren() != null && junk.getDepth() > 0 && junk.isCanExpand()) {
                collectVisibleNodes(outNodes, junk.getChildren(), level + 1);
            }
        }
    }

    public void startRemovingRows() {
        // Runs one 400 ms cycle plus one repeat per visible row, and each repeat drops row 0. A
        // list of 3 rows empties after 3 repeats, and the whole run takes 4 x 400 = 1600 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(400L);
        // Each repeat removes the top row from the list
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
                if (visibleNodes.size() > 0) {
                    visibleNodes.remove(0);
                    presenter.removeItem(0);
                }
            }
        });
        animator.setRepeatCount(visibleNodes.size());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null)
                    listener.onFinished();
            }
        });
        animator.start();
    }

    public void toggleNode(JunkListTreeNode node) {
        // The row after the node decides the action: if it is deeper, the node is open and gets
        // collapsed; otherwise the node is expanded. A node at the end of the list always counts
        // as closed.
        int index = visibleNodes.indexOf(node) + 1;
        int depth = node.getDepth();
        if (index < visibleNodes.size() && visibleNodes.get(index).getDepth() > depth) {
            collapseNode(visibleNodes.get(index), depth);
        } else {
            expandNode(node);
        }
    }

    // Removes the following rows while they are at least as deep as the given depth
    private void collapseNode(JunkListTreeNode node, int depth) {
        int index = visibleNodes.indexOf(node);
        JunkListTreeNode next = visibleNodes.get(index);
        int currentDepth = next.getDepth();
        // Trace with rows [R1(1), A(2), B(2), R2(1)] and R1 toggled: A (2>=1) is removed, B (2>=2)
        // is removed, and R2 (1>=2) stops the walk, leaving [R1, R2]. Each step compares against
        // the depth of the row just removed, so the walk ends at the first shallower row.
        if (currentDepth >= depth) {
            visibleNodes.remove(index);
            if (index < visibleNodes.size()) collapseNode(visibleNodes.get(index), currentDepth);
            else presenter.resume();
        } else presenter.resume();
    }

    private void expandNode(JunkListTreeNode node) {
        int index = visibleNodes.indexOf(node);
        if (node.getChildren() != null && node.isCanExpand()) {
            // Children are inserted directly after the node. Nothing is redrawn when the node has
            // no children or can't expand.
            visibleNodes.addAll(index + 1, node.getChildren());
            presenter.resume();
        }
    }

    private void pruneEmptyNodes(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (Iterator<JunkListTreeNode> iterator = nodes.iterator(); iterator.hasNext(); ) {
                JunkListTreeNode node = iterator.next();
                if (node.getChildren() == null) {
                    iterator.remove();
                }
            }
        }
        updateSelectionStates(nodes);
    }

    private void updateSelectionStates(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (JunkListTreeNode node : nodes) {
                List<JunkListTreeNode> children = node.getChildren();
                if (children == null) continue;
                int state = 0;
                synchronized (children) {
                    for (JunkListTreeNode child : node.getChildren()) {
                        state += child.getSelected();
                    }
                }
                // Sums the child states: all children at 2 gives 2, all at 0 gives 0, and anything
                // else is partial. For example, three children [2, 0, 2] sum to 4, which is below
                // 6, so the parent becomes 1.
                if (state >= 2 * children.size()) node.setSelected(2);
                else if (state <= 0) node.setSelected(0);
                else node.setSelected(1);
            }
        }
    }

    public void markStepScanned(int step) {
        // Step 0 clears the scanning flag on every root, and step 3 clears it on rootInfo only;
        // other steps change nothing.
        switch (step) {
            case 0:
                for (JunkListTreeNode node : rootNodes) {
                    node.setScanning(false);
                }
                break;
            case 3:
                rootInfo.setScanning(false);
                break;
        }
    }

    public void toggleSelection(JunkListTreeNode node) {
        // A partly or fully selected node is cleared, and an unselected one becomes fully
        // selected.
        if (node.getSelected() == 2
                || node.getSelected() == 1) {
            node.setSelected(0);
        } else {
            node.setSelected(2);
        }
        // Ancestors are recomputed from their children first. The node's new state is then copied
        // down to every descendant, and the view is refreshed last.
        updateParentSelection(node);
        propagateSelection(node);
        presenter.resume();
    }

    private void updateParentSelection(JunkListTreeNode child) {
        JunkInfo parent = (JunkInfo) child.getParent();
        if (parent == null) return;
        int state = 0;
        List<JunkListTreeNode> children = parent.getChildren();
        if (children != null) {
            synchronized (children) {
                for (JunkListTreeNode node : children) {
                    state += node.getSelected();
                }
            }
            if (state >= 2 * children.size())
                parent.setSelected(2);
            else if (state <= 0) parent.setSelected(0);
            else parent.setSelected(1);
        }
        // Recurses upward until it reaches a node without a parent, so every ancestor reflects the
        // change.
        updateParentSelection(parent);
    }

    private void propagateSelection(JunkListTreeNode node) {
        List<JunkListTreeNode> children = node.getChildren();
        if (children != null) {
            synchronized (children) {
                for (JunkListTreeNode child : children) {
                    child.setSelected(node.getSelected());
                    propagateSelection(child);
                }
            }
        }
    }

    public int getVisibleCount() {
        if (visibleNodes == null)
            return 0;
        return visibleNodes.size();
    }

    public void setListener(TreeListener listener) {
        this.listener = listener;
    }

    public interface TreeListener {
        void onFinished();
    }
}
