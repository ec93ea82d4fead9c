/*
 * Pairs the about screen's presenter, which loads the version and handles update and debug
 * requests, with the view that displays the version text.
 */
package com.gallavan.cleaner.master.activity.about;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;

public class AboutContract {
    public interface Presenter extends ActivityMarker {
        void loadVersion();

        void checkUpdate();

        void showDebugInfo();
    }

    public interface View extends ResultCallback {
        void showVersion(String version);
    }
}
