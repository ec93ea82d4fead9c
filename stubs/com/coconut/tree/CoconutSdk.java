// Stand-in for the maker's news/info-flow SDK entry com.coconut.tree.CoconutSdk: records what it is given and
// the pages it is asked to open (there is no news feed here).
package com.coconut.tree;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoconutSdk {
    private static CoconutSdk instance;
    private Params params;
    private AvoidListener avoidListener;
    /** "aio" or "news:<package>" for each open request. */
    public final List<String> openRequests = new ArrayList<>();

    public static synchronized CoconutSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CoconutSdk();
        }
        return instance;
    }

    public void init(Params params) {
        this.params = params;
    }

    public void setAvoidListener(AvoidListener listener) {
        avoidListener = listener;
    }

    public void openFromAIO() {
        openRequests.add("aio");
    }

    public void openAIONews(String pkgName) {
        openRequests.add("news:" + pkgName);
    }

    /** Names the activity on top of which the news page must not open. */
    public interface AvoidListener {
        String getAvoidActivity(Activity activity);
    }
}
