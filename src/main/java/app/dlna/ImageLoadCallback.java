package app.dlna;

/**
 * Receives the result of an ImageLoadThread; HandlerTarget delivers it as a handler message.
 */
public interface ImageLoadCallback {
}
