/* Stand-in for the branoVex SDK's Codecs: only the members this project calls. */
package com.branovex.utils;

import java.util.Collections;
import java.util.Set;

public final class Codecs {

    /**
     * Audio codec strings the player refuses. The stand-in player decodes nothing, so none is listed.
     */
    public static final Set<String> UNSUPPORTED_AUDIO_CODECS = Collections.emptySet();

    private Codecs() {
    }
}
