/* Stand-in for the branoVex SDK's DefaultDataSourceFactory: the controller's data source factory; its extra parameters start empty. */
package com.branovex.android.network;

import android.content.Context;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.HashMap;
import java.util.Map;

public class DefaultDataSourceFactory implements DataSourceFactory {

    private final Map<String, String> queryParameters = new HashMap<>();
    private final Map<String, String> headerParameters = new HashMap<>();
    private final TransferListener transferListener;

    public DefaultDataSourceFactory(Context context, TransferListener transferListener, PlayerController playerController) {
        this.transferListener = transferListener;
    }

    @Override
    public Map<String, String> getQueryParameter() {
        return queryParameters;
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        return headerParameters;
    }
}
