/* Stand-in for the branoVex SDK's FilterException: some content cannot be played because every track of a kind was filtered out. */
package com.branovex.android.player.exceptions;

public class FilterException extends BranovexPlayerException {

    private FilterException(int type, String message, String causeMessage) {
        super(1, type, message, null, causeMessage);
    }

    /**
     * @param contentType 0 video, 1 audio, 2 subtitles.
     * @param reason      the accumulated filter flags.
     * @param message     the reasons in words.
     */
    public static FilterException create(int contentType, int reason, String message) {
        String[] kinds = {"video", "audio", "subtitle"};
        String kind = contentType >= 0 && contentType < kinds.length ? kinds[contentType] : "unknown";
        return new FilterException(9, "No playable " + kind + " track: " + message, "FilterException(" + reason + ")");
    }
}
