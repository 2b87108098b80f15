/*
 * One shared instance that holds the error listener for all players.
 */
package playback;

/**
 * Holds the listener that the players report their errors to.
 */
public final class PlayerManager {
    public static final PlayerManager instance = new PlayerManager();

    /**
     * Volatile, so a listener set on one thread is seen by players on another thread. It stays
     * null until something sets it.
     */
    public volatile ErrorListener errorListener;

    private PlayerManager() {
    }
}
