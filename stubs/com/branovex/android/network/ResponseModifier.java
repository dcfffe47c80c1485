/* Stand-in for the branoVex SDK's ResponseModifier: only the type this project names. */
package com.branovex.android.network;

public interface ResponseModifier {
}
