// Stand-in for the maker's commerce utility com.cs.bd.commerce.util.AppUtils: asks the system to uninstall a package.
package com.cs.bd.commerce.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    public static void uninstallPackage(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
