/* Stand-in for the branoVex SDK's PeriodInfoProvider: only the type this project names. */
package com.branovex.android.player;

public interface PeriodInfoProvider {
}
