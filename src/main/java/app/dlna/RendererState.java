/*
 * A one-method callback with a ready DEFAULT that only logs through Logger.mainLog. It suits
 * callers that need no other reaction.
 */
package app.dlna;

import app.util.Logger;

/**
 * Receives the DLNA renderer's state: true once it runs, false once it stopped.
 */
public interface RendererState {
    /** Logs the state. */
    RendererState DEFAULT = new RendererState() {
        @Override
        public void onRenderStateChanged(boolean active) {
            Logger.mainLog.info("media render " + (active ? "started" : "stopped"));
        }
    };

    void onRenderStateChanged(boolean active);
}
