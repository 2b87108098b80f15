/*
 * Serves only as a namespace and is never created. CastListener receives the second engine's
 * commands, one method per command.
 */
package app.dlna;

/**
 * The commands of the second cast engine as CastControlReceiver hands them on.
 */
public final class CastControl {
    private CastControl() {
    }

    public interface CastListener {
        void setMetadata(String metadata);

        void setCover(byte[] cover);

        void play();

        void stop(int stopType);

        void pause();

        void seek(int position);

        void setIpAddress(String ipAddress);
    }
}
