/* Stand-in for the branoVex SDK's AdProvider: makes ad loaders for the requests it handles. */
package com.branovex.android.adverts;

public interface AdProvider {

    /**
     * A loader for the request, or null when this provider does not handle it.
     */
    AdLoader createAdLoader(AdRequest adRequest);
}
