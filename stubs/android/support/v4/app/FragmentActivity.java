// Replaces android.support.v4.app.FragmentActivity (support library); a stand-in (working replacement) for the
// support library: an Activity that is a LifecycleOwner (its LifecycleRegistry follows onCreate..onDestroy) and
// hosts support Fragments through getSupportFragmentManager().
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class FragmentActivity extends Activity implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final FragmentManager fragments = new FragmentManager(this, null);
    private final SparseArray<Fragment> resultFragments = new SparseArray<>();
    private int nextResultIndex;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Fragments are not rebuilt from savedInstanceState here, unlike the support library.
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatchState(Fragment.STARTED);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchState(Fragment.INITIALIZING);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragments.dispatchLowMemory();
    }

    /** As the support library does, the fragment's index rides in the upper 16 bits of the request code. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        // Wraps after 0x7fff, so a pending slot can be reused or the index become 0; the support
        // library throws when slots run out.
        int index = ++nextResultIndex & 0x7fff;
        resultFragments.put(index, fragment);
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment fragment = resultFragments.get(index);
            resultFragments.remove(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
