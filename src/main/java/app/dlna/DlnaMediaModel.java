/*
 * Holds one media item's metadata as public string fields, each starting empty rather than null,
 * and renders them all as a single-line debug string.
 */
package app.dlna;

public final class DlnaMediaModel {
  public String uri = "";

  public String title = "";

  public String artist = "";

  public String album = "";

  public String albumArtUri = "";

  public String objectClass = "";

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DlnaMediaModel{uri='");
    // The labels printed for albumArtUri and objectClass are albumiconuri and objectclass, so log
    // searches must use those keys.
    sb.append(uri).append('\'')
        .append(", title='").append(title).append('\'')
        .append(", artist='").append(artist).append('\'')
        .append(", album='").append(album).append('\'')
        .append(", albumiconuri='").append(albumArtUri).append('\'')
        .append(", objectclass='").append(objectClass).append('\'')
        .append('}');
    return sb.toString();
  }
}
