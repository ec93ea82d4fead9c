// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.SdkAdContext: finds the Activity behind a Context.
package com.cs.bd.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class SdkAdContext {

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
