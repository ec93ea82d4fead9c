package com.gallavan.cleaner.master.engine.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h.h;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.i;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.io.IOException;

/**
 * 加载图标
 */

public class AppIconLoader {

    /**
     * Each call builds a one-off load whose model is the package name string itself, so no disk
     * cache is used and the decoder is created per call.
     */
    public static void loadAppIcon(Context context, String resId, ImageView imageView) {
        e_2.b(context).a(new PassThroughModelLoader(), String.class)
                .a(String.class).a(Drawable.class)
                .b(new AppIconDecoder(context, resId))
                .b(DiskCacheStrategy.NONE)
                .b(resId)
                .a(imageView);
    }

    /**
     * Turns a package name straight into its launcher icon. When the icon has no constant state,
     * the bundled empty icon is used instead.
     */
    static class AppIconDecoder implements d<String, Drawable>{
        private final Context context;
        private final String packageName;

        public AppIconDecoder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }
        @Override
        public i<Drawable> a(String resId, int width, int height) throws IOException {
            Drawable drawable = PackageUtils.getAppIcon(context, resId);
            // getConstantState() returning null is the signal to fall back. An icon that returns
            // null here is replaced rather than shown.
            if (drawable.getConstantState() == null) {
                drawable = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            return new com.bumptech.glide.load.resource.a.a<Drawable>(drawable) {
                @Override
                public int c() {
                    if (a instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) a;
                        return h.a(bitmapDrawable.getBitmap());
                    } else {
                        return 1;
                    }
                }

                @Override
                public void d() {
                }
            };
        }

        @Override
        public String a() {
            return "decodeAppIcon_" + packageName;
        }
    }

    /**
     * Hands the model back unchanged as the data, so the decoder receives the package name string
     * itself.
     */
    static class PassThroughModelLoader<T> implements l<T, T> {

        @Override
        public com.bumptech.glide.load.a.c<T> a(final T model, int width, int height) {
            return new com.bumptech.glide.load.a.c<T>() {
                @Override
                public T a(Priority priority) throws Exception {
                    return model;
                }

                @Override
                public void a() {
                }

                @Override
                public void c() {
                }

                @Override
                public String b() {
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

}
