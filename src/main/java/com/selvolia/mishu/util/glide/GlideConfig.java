/*
 * Sets Glide's global options when it loads this module: bitmaps prefer 32-bit ARGB decoding, the
 * disk cache comes from GlideCacheSetup, and the memory cache and bitmap pool are each sized at
 * 1.2 times the defaults MemorySizeCalculator computes for the device. registerComponents adds
 * nothing, leaving Glide's default loaders in place.
 */
package com.selvolia.mishu.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;

import java.io.File;

public class GlideConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setDiskCache(new GlideCacheSetup(this));
        MemorySizeCalculator defaultSize = new MemorySizeCalculator(context);
        int memorySize = defaultSize.getMemoryCacheSize();
        int bitmapPoolSize = defaultSize.getBitmapPoolSize();
        // Example: a default of 20,000,000 bytes becomes (int)(24,000,000.0) = 24,000,000; the
        // cast drops any fraction.
        builder.setMemoryCache(new LruResourceCache((int) (memorySize * 1.2)));
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize *1.2)));
        // a tag key of its own: the pages tag their image views (PublishFeedsActivity with the path)
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {

    }

    /** The disk cache: 250 MB in the app's cache directory, folder "glide". */
    static class GlideCacheSetup implements DiskCache.Factory {
        private final GlideConfig config;

        GlideCacheSetup(GlideConfig config) {
            this.config = config;
        }

        @Override
        public DiskCache build() {
            // Built from LPApplication's static application context, not the Context given to
            // applyOptions, so that context must be available when Glide first builds the disk
            // cache.
            File dir = new File(LPApplication.getAppContext().getCacheDir(), "glide");
            dir.mkdirs();
            // 250 * 1024 * 1024 is 262,144,000 bytes, well within int range.
            return DiskLruCacheWrapper.get(dir, 250 * 1024 * 1024);
        }
    }
}
