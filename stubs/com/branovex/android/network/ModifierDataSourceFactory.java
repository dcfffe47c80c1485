/* Stand-in for the branoVex SDK's ModifierDataSourceFactory: a factory whose requests of one track type go through the request modifiers. */
package com.branovex.android.network;

import java.util.List;
import java.util.Map;

public class ModifierDataSourceFactory implements DataSourceFactory {

    private final DataSourceFactory baseFactory;
    private final int trackType;
    private final List<RequestModifier> requestModifiers;
    private final NetworkConfiguration networkConfiguration;

    public ModifierDataSourceFactory(DataSourceFactory baseFactory, int trackType, List<RequestModifier> requestModifiers,
                                     NetworkConfiguration networkConfiguration) {
        this.baseFactory = baseFactory;
        this.trackType = trackType;
        this.requestModifiers = requestModifiers;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public Map<String, String> getQueryParameter() {
        return baseFactory.getQueryParameter();
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        return baseFactory.getHeaderParameter();
    }
}
