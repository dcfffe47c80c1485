/* Stand-in for the branoVex SDK's DashDescriptor: a DASH descriptor of a track with its kind (0 role ... 6 inband event stream). */
package com.branovex.android.player;

public class DashDescriptor {

    public final int type;
    public final String schemeIdUri;
    public final String value;
    public final String id;

    public DashDescriptor(int type, String schemeIdUri, String value, String id) {
        this.type = type;
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }
}
