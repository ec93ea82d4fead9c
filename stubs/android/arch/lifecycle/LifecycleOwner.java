// Replaces android.arch.lifecycle.LifecycleOwner; a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
