// Stand-in for Google Play services' ConnectionResult: what a failed Play services connection hands its listener; no connection is ever made here.
package com.google.android.gms.common;

public class ConnectionResult {
}
