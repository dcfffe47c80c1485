/*
 * Wraps a single welcome gift item id that is set by the constructor or the setter and read back
 * unchanged; nothing checks it for null or empty.
 */
package net.fentanix.cookietv.model.ro;

public class WelcomeGiftRequest {
    private String welcomeGiftItemId;

    public WelcomeGiftRequest(String welcomeGiftItemId) {
        this.welcomeGiftItemId = welcomeGiftItemId;
    }

    public String getWelcomeGiftItemId() {
        return welcomeGiftItemId;
    }

    public void setWelcomeGiftItemId(String welcomeGiftItemId) {
        this.welcomeGiftItemId = welcomeGiftItemId;
    }
}
