// Replaces android.support.v4.app.FragmentTransaction (support library); a stand-in (working replacement) for
// the support library: records add/remove and hands them to its FragmentManager on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private static final int ADD = 1;
    private static final int REMOVE = 2;

    private final FragmentManager manager;
    private final List<Object[]> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment fragment, int containerId, String tag) {
        ops.add(new Object[]{cmd, fragment, containerId, tag});
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    /**
     * Never checks for saved state, unlike the support library's commit, which throws
     * IllegalStateException after onSaveInstanceState.
     */
    public int commit() {
        return enqueue();
    }

    public int commitAllowingStateLoss() {
        return enqueue();
    }

    private int enqueue() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(this);
        return -1;
    }

    void run() {
        for (Object[] op : ops) {
            Fragment fragment = (Fragment) op[1];
            int containerId = (Integer) op[2];
            String tag = (String) op[3];
            switch ((Integer) op[0]) {
                case ADD:
                    manager.addFragment(fragment, containerId, tag);
                    break;
                default:
                    manager.removeFragment(fragment);
                    break;
            }
        }
    }
}
