/*
 * Implemented by RenderOptionsPanel. The item arrives untyped, so each implementation checks its
 * class.
 */
package app.dlna;

/**
 * Receives a click on a list item with its position.
 */
public interface ItemClickListener {
    void onItemClick(int position, Object item);
}
