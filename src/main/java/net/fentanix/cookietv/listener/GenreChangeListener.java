/*
 * Declares one callback that receives a genre as a String.
 */
package net.fentanix.cookietv.listener;

public interface GenreChangeListener {
    public void changeGenre(String g);
}
