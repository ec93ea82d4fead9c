// Replaces android.arch.lifecycle.LifecycleObserver (marker; methods carry @OnLifecycleEvent); a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

public interface LifecycleObserver {
}
