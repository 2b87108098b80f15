package common;

/**
 * A media the second cast engine opens: its address and its title.
 */
public final class MediaInfo {
    public String url;
    public String title;
}
