package com.gallavan.cleaner.master.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method that PermissionUtil calls again once every permission of the
 * request code it names has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * Request code to match. Kept at runtime because PermissionUtil finds the method by
     * reflection.
     */
    int value();
}
