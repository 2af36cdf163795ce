package com.netease.cloudmusic.module.player.dlna;

import android.text.TextUtils;

/**
 * Builds the DIDL-Lite metadata of a song that SetAVTransportURI hands a DLNA renderer. The item carries the
 * neteasemusicdlna marker and the song's netease:musicId, which the controller reads back from the renderer's events to
 * tell its own track from another sender's.
 */
public final class ModeSelectDialogViewModel {

    private ModeSelectDialogViewModel() {
    }

    /**
     * With specifiedType the resource announces byte-range seeking (DLNA.ORG_OP=01) for its MIME
     * type; otherwise only the MIME type is given.
     */
    public static String buildMetadata(long songId, String artist, String songName, String albumName, String coverUrl,
                                       String duration, String url, String mimeType, boolean specifiedType) {
        String protocolInfo = "http-get:*:" + mimeType + ":" + (specifiedType ? "DLNA.ORG_OP=01" : "*");
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:netease=\"urn:neteasemusicdlna\">"
                + "<item id=\"" + songId + "\" parentID=\"-1\" restricted=\"1\">"
                + "<dc:title>" + escape(songName) + "</dc:title>"
                + "<upnp:artist>" + escape(artist) + "</upnp:artist>"
                + "<upnp:album>" + escape(albumName) + "</upnp:album>"
                + "<upnp:albumArtURI>" + escape(coverUrl) + "</upnp:albumArtURI>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<neteasemusicdlna>1</neteasemusicdlna><netease:musicId>" + songId + "</netease:musicId>"
                + "<res protocolInfo=\"" + protocolInfo + "\" duration=\"" + escape(duration) + "\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    private static String escape(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
