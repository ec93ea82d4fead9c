// Replaces android.arch.lifecycle.LifecycleRegistry; a stand-in (working replacement) for the arch library:
// moves its observers through every event up or down to the current state, calling GenericLifecycleObserver
// or @OnLifecycleEvent methods.
package android.arch.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    private volatile State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        owner = provider;
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(stateAfter(event));
    }

    private synchronized void moveTo(State next) {
        if (state == next) {
            return;
        }
        state = next;
        for (Entry entry : entries) {
            entry.sync();
        }
    }

    @Override
    public synchronized void addObserver(LifecycleObserver observer) {
        for (Entry entry : entries) {
            if (entry.observer == observer) {
                return;
            }
        }
        Entry entry = new Entry(observer);
        entries.add(entry);
        entry.sync();
    }

    @Override
    public synchronized void removeObserver(LifecycleObserver observer) {
        for (Entry entry : entries) {
            if (entry.observer == observer) {
                entry.removed = true;
                entries.remove(entry);
            }
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    static State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event " + event);
        }
    }

    private final class Entry {
        final LifecycleObserver observer;
        State current = State.INITIALIZED;
        boolean removed;

        Entry(LifecycleObserver observer) {
            this.observer = observer;
        }

        void sync() {
            while (!removed && current != state) {
                Event event;
                if (current == State.INITIALIZED && state == State.DESTROYED) {
                    current = State.DESTROYED;
                    return;
                } else if (current.compareTo(state) < 0 || current == State.DESTROYED) {
                    event = current == State.CREATED ? Event.ON_START
                            : current == State.STARTED ? Event.ON_RESUME : Event.ON_CREATE;
                } else {
                    event = current == State.RESUMED ? Event.ON_PAUSE
                            : current == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
                }
                current = stateAfter(event);
                dispatch(event);
            }
        }

        private void dispatch(Event event) {
            if (observer instanceof GenericLifecycleObserver) {
                ((GenericLifecycleObserver) observer).onStateChanged(owner, event);
                return;
            }
            for (Method method : annotated(observer.getClass())) {
                Event wanted = method.getAnnotation(OnLifecycleEvent.class).value();
                if (wanted != event && wanted != Event.ON_ANY) {
                    continue;
                }
                try {
                    // A method with two or more parameters gets (owner, event) with no type check;
                    // the library accepts a second parameter only for ON_ANY and needs a
                    // LifecycleOwner first.
                    int count = method.getParameterTypes().length;
                    if (count == 0) {
                        method.invoke(observer);
                    } else if (count == 1) {
                        method.invoke(observer, owner);
                    } else {
                        method.invoke(observer, owner, event);
                    }
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // The observer's own exception is rethrown as is, or wrapped once if checked;
                    // the library always wraps the cause in a new RuntimeException.
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static List<Method> annotated(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnLifecycleEvent.class)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }
}
