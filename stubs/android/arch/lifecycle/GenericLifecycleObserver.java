// Replaces android.arch.lifecycle.GenericLifecycleObserver (receives every event); a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

public interface GenericLifecycleObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
