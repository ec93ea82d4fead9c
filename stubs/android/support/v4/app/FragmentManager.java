// Replaces android.support.v4.app.FragmentManager (support library); a stand-in (working replacement) for the
// support library: runs committed transactions on the main Looper (or at the host's next state change), attaches
// fragments, puts their views into their containers and moves them with the host's state.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = Fragment.INITIALIZING;
    private boolean executing;

    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    private FragmentActivity host() {
        return parent != null ? parent.activity : activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; tag != null && i >= 0; i--) {
            if (tag.equals(added.get(i).tag)) {
                return added.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    void enqueue(FragmentTransaction transaction) {
        synchronized (pending) {
            pending.add(transaction);
        }
        handler.post(execPending);
    }

    /**
     * Returns quietly when re-entered and has no main-thread check; the support library throws
     * IllegalStateException in both cases.
     */
    void executePendingTransactions() {
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (true) {
                FragmentTransaction next;
                synchronized (pending) {
                    if (pending.isEmpty()) {
                        return;
                    }
                    next = pending.remove(0);
                }
                next.run();
            }
        } finally {
            executing = false;
        }
    }

    void addFragment(Fragment fragment, int containerId, String tag) {
        if (added.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragment.fragmentManager = this;
        fragment.parentFragment = parent;
        fragment.removing = false;
        added.add(fragment);
        moveToState(fragment, state);
    }

    void removeFragment(Fragment fragment) {
        if (!added.remove(fragment)) {
            return;
        }
        fragment.removing = true;
        moveToState(fragment, Fragment.INITIALIZING);
    }

    /** Moves every fragment to the host's new state (see FragmentActivity's lifecycle callbacks). */
    void dispatchState(int newState) {
        if (newState > state) {
            executePendingTransactions();
        }
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, newState);
        }
    }

    void dispatchLowMemory() {
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.onLowMemory();
            if (fragment.childFragmentManager != null) {
                fragment.childFragmentManager.dispatchLowMemory();
            }
        }
    }

    private void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.activity = host();
                    f.onAttach((Context) f.activity);
                    // Saved state is never kept, so onCreate, onCreateView and onActivityCreated
                    // always get null, even after the activity is recreated; the support library
                    // passes the saved Bundle.
                    f.onCreate(null);
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                default:
                    f.onResume();
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    break;
            }
            f.state++;
            if (f.childFragmentManager != null) {
                f.childFragmentManager.dispatchState(f.state);
            }
        }
        while (f.state > target) {
            if (f.childFragmentManager != null) {
                f.childFragmentManager.dispatchState(f.state - 1);
            }
            switch (f.state) {
                case Fragment.RESUMED:
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.container != null && f.view != null) {
                        f.container.removeView(f.view);
                    }
                    f.view = null;
                    f.container = null;
                    break;
                default:
                    f.registry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    f.onDestroy();
                    f.onDetach();
                    f.activity = null;
                    break;
            }
            f.state--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.containerId != 0) {
            View root = parent != null ? parent.getView() : null;
            View found = root != null ? root.findViewById(f.containerId) : host().findViewById(f.containerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        f.container = container;
        f.view = f.onCreateView(f.onGetLayoutInflater(null), container, null);
        if (f.view != null) {
            if (container != null) {
                container.addView(f.view);
            }
            f.onViewCreated(f.view, null);
        }
    }
}
