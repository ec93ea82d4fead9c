/*
 * Runtime retention lets AdCodeRegistry read virtualId and supportAd by reflection; virtualId
 * defaults to 0.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.RUNTIME)
public @interface BindInfo {
    int virtualId() default 0;
    int[] supportAd();
}
