// Replaces android.arch.lifecycle.AndroidViewModel; a stand-in (working replacement) for the arch library.
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {

    private final Application application;

    public AndroidViewModel(Application application) {
        this.application = application;
    }

    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        return (T) application;
    }
}
