// Replaces android.arch.lifecycle.LiveData; a stand-in (working replacement) for the arch library:
// observers bound to an owner get values only while it is STARTED or later and are removed when it is
// DESTROYED; setValue delivers on the calling thread, postValue on the main Looper.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private volatile Object data = NOT_SET;
    private int version = -1;
    private final Object pendingLock = new Object();
    private Object pendingData = NOT_SET;

    private final Runnable postValueRunnable = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Object value;
            synchronized (pendingLock) {
                value = pendingData;
                pendingData = NOT_SET;
            }
            setValue((T) value);
        }
    };

    /**
     * No main-thread check here, unlike the library, which throws IllegalStateException when
     * observe or setValue run off the main thread.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        BoundWrapper wrapper = new BoundWrapper(owner, observer);
        synchronized (observers) {
            // Adding the same observer again returns quietly even with another owner; the library
            // throws IllegalArgumentException in that case.
            if (observers.containsKey(observer)) {
                return;
            }
            observers.put(observer, wrapper);
        }
        owner.getLifecycle().addObserver(wrapper);
    }

    public void observeForever(Observer<? super T> observer) {
        Wrapper wrapper = new Wrapper(observer);
        synchronized (observers) {
            if (observers.containsKey(observer)) {
                return;
            }
            observers.put(observer, wrapper);
        }
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper wrapper;
        synchronized (observers) {
            wrapper = observers.remove(observer);
        }
        if (wrapper != null) {
            wrapper.detach();
            wrapper.activeStateChanged(false);
        }
    }

    protected void postValue(T value) {
        boolean post;
        synchronized (pendingLock) {
            post = pendingData == NOT_SET;
            pendingData = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(postValueRunnable);
        }
    }

    protected void setValue(T value) {
        synchronized (this) {
            version++;
            data = value;
        }
        for (Wrapper wrapper : snapshot()) {
            considerNotify(wrapper);
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object value = data;
        return value != NOT_SET ? (T) value : null;
    }

    private List<Wrapper> snapshot() {
        synchronized (observers) {
            return new ArrayList<>(observers.values());
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper wrapper) {
        Object value;
        synchronized (this) {
            if (!wrapper.active || !wrapper.shouldBeActive() || wrapper.lastVersion >= version) {
                return;
            }
            wrapper.lastVersion = version;
            value = data;
        }
        wrapper.observer.onChanged((T) value);
    }

    private class Wrapper {
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        Wrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        boolean shouldBeActive() {
            return true;
        }

        void detach() {
        }

        void activeStateChanged(boolean newActive) {
            if (newActive == active) {
                return;
            }
            active = newActive;
            if (active) {
                considerNotify(this);
            }
        }
    }

    private class BoundWrapper extends Wrapper implements GenericLifecycleObserver {
        final LifecycleOwner owner;

        BoundWrapper(LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        void detach() {
            owner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            activeStateChanged(shouldBeActive());
        }
    }
}
