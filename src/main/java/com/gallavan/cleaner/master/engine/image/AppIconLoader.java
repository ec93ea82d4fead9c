/*
 * Loads an installed app's icon into an ImageView through Glide, with disk caching turned off. A
 * pass-through model loader hands the package name string straight to AppIconDecoder. The decoder
 * fetches the icon from PackageUtils and wraps it as a Glide resource whose reported size counts
 * toward Glide's memory cache.
 */
package com.gallavan.cleaner.master.engine.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.util.Util;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.io.IOException;

/**
 * 加载图标
 */

public class AppIconLoader {

    public static void loadAppIcon(Context context, String packageName, ImageView imageView) {
        // A new decoder is built for each call with the package name, and its id is part of
        // Glide's cache key, so each package gets its own memory cache entry.
        Glide.with(context).using(new PassThroughModelLoader<String>(), String.class)
                .from(String.class).as(Drawable.class)
                .decoder(new AppIconDecoder(context, packageName))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(packageName)
                .into(imageView);
    }

    static class AppIconDecoder implements ResourceDecoder<String, Drawable>{
        private final Context context;
        private final String packageName;

        public AppIconDecoder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }
        @Override
        public Resource<Drawable> decode(String source, int width, int height) throws IOException {
            Drawable drawable = PackageUtils.getAppIcon(context, source);
            // Falls back to the empty_icon placeholder when the drawable has no constant state,
            // because DrawableResource creates each handed-out drawable from that state.
            if (drawable.getConstantState() == null) {
                drawable = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            return new DrawableResource<Drawable>(drawable) {
                @Override
                public int getSize() {
                    // Bitmap icons report their real byte size; for example, a 96x96 ARGB_8888
                    // bitmap counts 36,864 bytes. Other drawables count as 1.
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        return Util.getBitmapByteSize(bitmapDrawable.getBitmap());
                    } else {
                        return 1;
                    }
                }

                // Left empty, so evicting the entry frees nothing explicitly.
                @Override
                public void recycle() {
                }
            };
        }

        @Override
        public String getId() {
            return "decodeAppIcon_" + packageName;
        }
    }

    static class PassThroughModelLoader<T> implements ModelLoader<T, T> {

        @Override
        public DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
            return new DataFetcher<T>() {
                @Override
                public T loadData(Priority priority) throws Exception {
                    // No I/O is done: the model itself, here the package name, is returned as the
                    // data for the decoder.
                    return model;
                }

                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public String getId() {
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

}
