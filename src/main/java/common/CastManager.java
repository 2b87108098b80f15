package common;

import com.android.cast.GysCastService;

/**
 * Holds the running cast service; players report errors only while it exists.
 */
public final class CastManager {
    public static final CastManager instance = new CastManager();

    public volatile GysCastService service;

    private CastManager() {
    }
}
