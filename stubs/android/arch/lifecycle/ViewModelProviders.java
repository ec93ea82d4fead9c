// Replaces android.arch.lifecycle.ViewModelProviders; a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity, activity.getApplication());
    }

    public static ViewModelProvider of(Fragment fragment) {
        // A detached fragment gives a NullPointerException here; the library throws
        // IllegalStateException instead.
        return new ViewModelProvider(fragment, fragment.getActivity().getApplication());
    }
}
