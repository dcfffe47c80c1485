package net.fentanix.cookietv.popup;

/**
 * Tells the user that the service is not available here or is under maintenance. It cannot be
 * cancelled: its button posts DialogBackEvent(0, 133), on which CookieActivity closes the app.
 */
public class PopWork extends PopMessage {

    public PopWork() {}

    public PopWork(int viewType, Object message, int issueView) {
        super(viewType, message, null);
        // Not cancellable, so the app closes only through the button's event.
        setCancelable(false);
    }
}
