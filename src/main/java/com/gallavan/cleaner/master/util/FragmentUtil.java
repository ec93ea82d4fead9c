package com.gallavan.cleaner.master.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions shared by the screens.
 */
public class FragmentUtil {

    /**
     * Adds the fragment to the container unless it is already added (a fragment restored into
     * the container is reused by its activity).
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragment.isAdded()) {
            return;
        }
        fragmentManager.beginTransaction().add(containerId, fragment).commit();
    }
}
