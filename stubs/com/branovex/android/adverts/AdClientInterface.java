/* Stand-in for the branoVex SDK's AdClientInterface: holds the client's ad listener. */
package com.branovex.android.adverts;

public interface AdClientInterface {

    /**
     * The app's ad callbacks; none are called in this project.
     */
    interface Listener {
    }

    void setClientListener(Listener clientListener);

    Listener getClientListener();
}
