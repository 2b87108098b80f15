/*
 * Holds one process-wide instance, created when the class loads. Its LruArrayPool, with Glide's
 * default size, lends out reusable arrays.
 */
package app.dlna;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

/**
 * Objects the app shares: the pool that stream encoding borrows its buffers from.
 */
public final class AppGlobals {
    public static final AppGlobals instance = new AppGlobals();

    public final ArrayPool arrayPool = new LruArrayPool();

    private AppGlobals() {
    }
}
