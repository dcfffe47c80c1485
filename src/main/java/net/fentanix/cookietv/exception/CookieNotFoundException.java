package net.fentanix.cookietv.exception;

/**
 * Checked exception carrying no message, so callers must catch or declare it.
 */
public class CookieNotFoundException extends Exception {

    /**
     * Constructs an instance of {@code CookieNotFoundException}
     * with no detail message.
     *
     */
    public CookieNotFoundException() {
    }

}
