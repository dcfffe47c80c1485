/* Stand-in for the branoVex SDK's DataSourceFactory: a data source factory with extra query and header parameters. */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

public interface DataSourceFactory extends DataSource.Factory {

    Map<String, String> getQueryParameter();

    Map<String, String> getHeaderParameter();
}
