package com.gallavan.cleaner.master;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Lets a test give the residue rules the app reads as R.raw.residue. */
@Implements(Resources.class)
public class ResidueResources extends ShadowResources {
    /** The residue rules file; null: the bundled one. A file that does not exist cannot be read. */
    public static File residue;

    @RealObject
    Resources real;

    @Implementation
    protected InputStream openRawResource(int id) throws FileNotFoundException {
        // Any other id, or no file set, goes to the real Resources method. @Direct calls it past
        // this shadow, so there is no recursion.
        if (id != R.raw.residue || residue == null) {
            return reflector(ResourcesReflector.class, real).openRawResource(id);
        }
        // A missing file is reported as a missing resource would be, with NotFoundException rather
        // than FileNotFoundException.
        if (!residue.exists()) {
            throw new Resources.NotFoundException("residue");
        }
        // The caller owns the stream and must close it.
        return new FileInputStream(residue);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        InputStream openRawResource(int id);
    }
}
