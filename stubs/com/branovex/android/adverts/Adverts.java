/* Stand-in for the branoVex SDK's Adverts: the registered ad providers (this project registers none). */
package com.branovex.android.adverts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adverts {

    private static final List<AdProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private Adverts() {
    }

    public static List<AdProvider> getProviders() {
        return PROVIDERS;
    }
}
