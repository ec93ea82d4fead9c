// Replaces android.arch.lifecycle.ViewModel; a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
