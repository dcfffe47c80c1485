/* Stand-in for Google Cast's Session: a session with a cast device; the stand-in never has one. */
package com.google.android.gms.cast.framework;

public abstract class Session {

    Session() {
    }

    public abstract boolean isConnected();
}
