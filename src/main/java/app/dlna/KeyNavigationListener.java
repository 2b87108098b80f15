/*
 * One method serves every edge, and only the direction value tells the edges apart.
 */
package app.dlna;

/**
 * Receives a D-pad key that leaves a list at an edge: 0 left, 1 up, 2 right, 3 down.
 */
public interface KeyNavigationListener {
    void handleSwitch(int direction);
}
