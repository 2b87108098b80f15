/*
 * Gathers static helpers around one shared DlnaLogger. The size helpers read the system display
 * metrics, not an activity's. The intent parsers turn extras into MediaInfo or DlnaMediaModel,
 * using one regex per DIDL-Lite element.
 */
package app.util;

import android.content.Intent;
import android.content.res.Resources;

import app.dlna.DlnaLogger;
import app.dlna.DlnaMediaModel;
import app.dlna.RegexUtils;
import common.MediaInfo;

/**
 * The players' log and their small helpers: pixel conversion, scaling from the 1920x1080 design
 * size, and the media an intent carries.
 */
public final class Logger {
    public static final DlnaLogger log = new DlnaLogger();
    /** The same logger under the names its callers use. */
    public static final DlnaLogger sink = log, instance = log, mainLog = log, netLog = log, castLog = log, renderLog = log;

    private Logger() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A width in 1920-wide design units, in pixels of this screen. */
    public static float scaleWidth(float designWidth) {
        // For example, 960 design units on a 1280-wide screen give 960 * 1280 / 1920 = 640 pixels.
        return designWidth * Resources.getSystem().getDisplayMetrics().widthPixels / 1920f;
    }

    /** A height in 1080-high design units, in pixels of this screen. */
    public static float scaleHeight(float designHeight) {
        // The same scaling by height: 540 units on a 720-high screen give 540 * 720 / 1080 = 360
        // pixels.
        return designHeight * Resources.getSystem().getDisplayMetrics().heightPixels / 1080f;
    }

    /** The second cast engine's media: extras "url" and "title". */
    public static MediaInfo parseMediaInfo(Intent intent) {
        MediaInfo info = new MediaInfo();
        // A missing extra leaves the field null, because no default is set.
        info.url = intent.getStringExtra("url");
        info.title = intent.getStringExtra("title");
        return info;
    }

    /** A DLNA media: extra "uri" and the fields of its DIDL-Lite extra "metadata". */
    public static DlnaMediaModel fromIntent(Intent intent) {
        DlnaMediaModel model = new DlnaMediaModel();
        String uri = intent.getStringExtra("uri");
        // A missing uri becomes an empty string, so model.uri is never null here.
        model.uri = uri == null ? "" : uri;
        String metadata = intent.getStringExtra("metadata");
        if (metadata != null) {
            model.title = didlValue(metadata, "dc:title");
            model.artist = didlValue(metadata, "upnp:artist");
            model.album = didlValue(metadata, "upnp:album");
            model.albumArtUri = didlValue(metadata, "upnp:albumArtURI");
            model.objectClass = didlValue(metadata, "upnp:class");
        }
        return model;
    }

    private static String didlValue(String metadata, String element) {
        // Also matches an element that has attributes, and captures only text with no '<' inside.
        // For example, <dc:title id="1">Song</dc:title> gives Song.
        String value = RegexUtils.matchGroup(metadata, "<" + element + "(?:\\s[^>]*)?>([^<]*)</" + element + ">");
        // No match gives an empty string, and a match is trimmed, so text padded with spaces comes
        // back without them.
        return value == null ? "" : value.trim();
    }
}
