/*
 * Callback for player failures: one call per error, with the failure code and the url that was
 * playing.
 */
package playback;

public interface ErrorListener {
    /** A player failed with the code what while playing url. */
    void onError(int what, String url);
}
