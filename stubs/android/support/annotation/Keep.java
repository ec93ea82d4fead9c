// Replaces android.support.annotation.Keep (support-annotations); a stand-in (working replacement).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
