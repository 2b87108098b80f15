/*
 * A Glide Encoder that copies an InputStream into a file through a buffer borrowed from the
 * ArrayPool held in store, returning whether the copy finished. store is an untyped object whose
 * kind depends on the constructor: getInstance passes the app's array pool, and the int
 * constructor makes a LinkedHashSet for 4 or a HashMap otherwise. Each method casts store to the
 * type it needs (ArrayPool, Context or Set), so a method works only when store holds that type and
 * otherwise throws ClassCastException.
 */
package app.dlna;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StreamWriter implements Encoder {
    public static StreamWriter instance;
    public Object store;

    public StreamWriter(Object store) {
        this.store = store;
    }

    /**
     * Synchronized, so concurrent first calls still create a single shared instance.
     */
    public static synchronized StreamWriter getInstance() {
        if (instance == null) {
            instance = new StreamWriter(AppGlobals.instance.arrayPool);
        }
        return instance;
    }

    @Override
    public final boolean encode(Object data, File file, Options options) {
        InputStream stream = (InputStream) data;
        // The buffer has ArrayPool.STANDARD_BUFFER_SIZE_BYTES bytes and goes back to the pool in
        // the finally block, whether the copy succeeds or fails.
        byte[] buffer = ((ArrayPool) (store)).get(ArrayPool.STANDARD_BUFFER_SIZE_BYTES, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int len;
            while ((len = stream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closing inside the try means a failure while flushing on close counts as a failed
            // copy. The second close in finally has no further effect.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            ((ArrayPool) (store)).put(buffer);
        }
        return success;
    }

    // 重启引擎
    public final void restartEngine() {
        Intent intent = new Intent("com.fenvinia.restart.engine");
        // Limiting the intent to this app's package makes it explicit, so startService reaches
        // only a service of this app.
        intent.setPackage(((Context) (store)).getPackageName());
        ((Context) (store)).startService(intent);
    }

    public final synchronized void removeRequest(Request request) {
        ((Set<Request>) (store)).remove(request);
    }

    public StreamWriter(int storeKind) {
        // Case 4 gives a LinkedHashSet, which is what removeRequest casts to. Any other value
        // gives a HashMap.
        switch (storeKind) {
            case 4:
                store = new LinkedHashSet<>();

                break;
            default:
                store = new HashMap<>();
        }
    }
}
