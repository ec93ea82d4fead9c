// Replaces android.support.multidex.MultiDex; a stand-in: the host loads every class itself, so install does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
