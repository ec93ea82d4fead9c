// Replaces android.arch.lifecycle.Observer; a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
