/* Stand-in for the branoVex SDK's RequestModifier: may change a request before it is sent. */
package com.branovex.android.network;

public interface RequestModifier {

    Request onRequest(Request request);
}
