/* Stand-in for the branoVex SDK's BranovexPlayerException: a player error with its category, reason code and cause text. */
package com.branovex.android.player.exceptions;

public class BranovexPlayerException extends Exception {

    private final int category;
    private final int type;
    private final String causeMessage;

    public BranovexPlayerException(int category, int type, String message, Throwable cause) {
        this(category, type, message, cause, null);
    }

    /**
     * @param category     1 a filter problem, 2 a playback problem.
     * @param type         the reason code, e.g. 23 an invalid SDK licence.
     * @param causeMessage a text about the cause; when null the cause's own message is used.
     */
    public BranovexPlayerException(int category, int type, String message, Throwable cause, String causeMessage) {
        super(message, cause);
        this.category = category;
        this.type = type;
        this.causeMessage = causeMessage;
    }

    public int getCategory() {
        return category;
    }

    /**
     * The reason code.
     */
    public int getType() {
        return type;
    }

    public String getCauseMessage() {
        if (causeMessage != null) {
            return causeMessage;
        }
        return getCause() != null ? getCause().getMessage() : null;
    }
}
