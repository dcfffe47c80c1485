/* Stand-in for the branoVex SDK's SourceSelector: may pick another source when a manifest fails. */
package com.branovex.android.player;

public interface SourceSelector {

    /**
     * The configuration to restart with after the given manifest failed, or null to fail.
     */
    PlayerConfig onRestart(String manifestUrl, PlayerConfig playerConfig);
}
