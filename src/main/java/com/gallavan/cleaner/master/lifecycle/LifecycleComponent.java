/*
 * LifecycleOwner driven by hand: start moves its registry to RESUMED and destroy moves it to
 * DESTROYED. After destroy, start is ignored, so an instance cannot be restarted.
 */
package com.gallavan.cleaner.master.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

public class LifecycleComponent implements LifecycleOwner {

  private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

  public synchronized void start() {
    if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
      return;
    }
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  public synchronized void destroy() {
    // ON_CREATE is handled first so the registry passes through CREATED, dispatching any pause and
    // stop steps to observers, before ON_DESTROY.
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }
}
