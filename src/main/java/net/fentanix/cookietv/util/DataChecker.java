package net.fentanix.cookietv.util;

import java.util.List;

import retrofit2.Response;

/**
 * Null and emptiness checks shared by the database helper and the list screens.
 */
public class DataChecker {

    /**
     * Made on first use; it holds no state, so any instance behaves the same.
     */
    private static DataChecker instance;

    public static DataChecker getInstance() {
        if (instance == null) {
            instance = new DataChecker();
        }
        return instance;
    }

    /**
     * True for a non-null string with at least one character.
     */
    public boolean isNotEmpty(String value) {
        // Whitespace counts as content: " " gives true.
        return value != null && value.length() > 0;
    }

    /**
     * True for a non-null list with at least one element.
     */
    public boolean isNotListEmpty(List<?> list) {
        // The element type is not looked at; a list holding only null elements still gives true.
        return list != null && list.size() > 0;
    }

    /**
     * True when there is a response with a body. The result code is not looked at; callers
     * check it themselves.
     */
    public boolean isNotNullResponse(Response<?> response) {
        // A null response gives false instead of throwing.
        return response != null && response.body() != null;
    }
}
