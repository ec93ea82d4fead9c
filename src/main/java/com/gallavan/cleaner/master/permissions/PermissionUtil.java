package com.gallavan.cleaner.master.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: ask, then sort the answer into the receiver's granted and denied
 * callbacks and run its @AfterPermissionGranted method when all were granted.
 */
public class PermissionUtil {

    public interface PermissionGrantedCallback {
        void onPermissionGranted(int requestCode, List<String> perms);
    }

    public interface PermissionDeniedCallback {
        void onPermissionDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install, so every one counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String rationale, int requestCode, String[] perms) {
        // No runtime dialog before Android 6.0: a new int array is all PERMISSION_GRANTED, so
        // every permission is reported as granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int[] results = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, results, activity);
            return;
        }
        // Only the first permission decides whether the rationale toast shows, so perms must not
        // be empty.
        if (activity.shouldShowRequestPermissionRationale(perms[0])) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        activity.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Empty arrays, as after a cancelled request, reach no callback and run no annotated
        // method.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty() && receiver instanceof PermissionGrantedCallback) {
            ((PermissionGrantedCallback) receiver).onPermissionGranted(requestCode, granted);
        }
        if (!denied.isEmpty() && receiver instanceof PermissionDeniedCallback) {
            ((PermissionDeniedCallback) receiver).onPermissionDenied(requestCode, denied);
        }
        // The annotated method runs only when every permission in the request was granted.
        if (!granted.isEmpty() && denied.isEmpty()) {
            // getDeclaredMethods covers only the receiver's own class, not its superclasses; every
            // method with a matching code runs.
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation != null && annotation.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        // A failure inside the annotated method is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
