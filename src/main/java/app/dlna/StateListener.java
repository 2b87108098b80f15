/*
 * Callback that receives a new integer state whenever one is reported.
 */
package app.dlna;

public interface StateListener {
    void onStateChanged(int state);
}
