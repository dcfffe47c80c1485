/*
 * Declares one callback, callEnd, that receives a result String.
 */
package net.fentanix.cookietv.listener;

public interface HttpListener {
    public void callEnd(String result);
}
