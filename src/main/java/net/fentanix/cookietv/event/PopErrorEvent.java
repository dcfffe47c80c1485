package net.fentanix.cookietv.event;

/**
 * Asks the purchase screen to show an error message. todo stays 0 unless the two-argument
 * constructor sets it; a value above 0 selects the other popup.
 */
public class PopErrorEvent {
    private String message;
    private int todo;

    public PopErrorEvent(String message) {
        this.message = message;
    }

    public PopErrorEvent(String message, int todo) {
        this.message = message;
        this.todo = todo;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 0 and any negative value select the same, default popup.
     */
    public int getTodo() {
        return todo;
    }
}
