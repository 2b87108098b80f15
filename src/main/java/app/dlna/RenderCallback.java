/*
 * Notified when the rendered item's title and artist or its URI change.
 */
package app.dlna;

public interface RenderCallback {
	void onMetadataChanged(String title, String artist);

    void onUriChanged(String uri);
}
