// Replaces android.arch.lifecycle.ViewModelProvider; a stand-in (working replacement) for the arch library:
// keeps one instance per owner and class, cleared when the owner is destroyed.
package android.arch.lifecycle;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProvider {

    private static final Map<LifecycleOwner, Map<String, ViewModel>> STORES = new WeakHashMap<>();

    private final LifecycleOwner owner;
    private final Application application;

    ViewModelProvider(LifecycleOwner owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = modelClass.getName();
        Map<String, ViewModel> store = storeOf(owner);
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created;
        try {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                created = modelClass.getConstructor(Application.class).newInstance(application);
            } else {
                created = modelClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
        store.put(key, created);
        return created;
    }

    private static Map<String, ViewModel> storeOf(final LifecycleOwner owner) {
        synchronized (STORES) {
            Map<String, ViewModel> store = STORES.get(owner);
            if (store == null) {
                final Map<String, ViewModel> fresh = new HashMap<>();
                store = fresh;
                STORES.put(owner, fresh);
                owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        // Clearing on ON_DESTROY gives a recreated activity new instances, unlike
                        // the library, which keeps them across configuration changes.
                        if (event != Lifecycle.Event.ON_DESTROY) {
                            return;
                        }
                        synchronized (STORES) {
                            STORES.remove(owner);
                        }
                        for (ViewModel model : fresh.values()) {
                            model.clear();
                        }
                    }
                });
            }
            return store;
        }
    }
}
