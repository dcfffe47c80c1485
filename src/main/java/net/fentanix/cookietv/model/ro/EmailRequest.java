package net.fentanix.cookietv.model.ro;

/**
 * Request body carrying the e-mail address to set on the account.
 */
public class EmailRequest {
    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }

    /**
     * Replaces the value given to the constructor. There is no format check.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
