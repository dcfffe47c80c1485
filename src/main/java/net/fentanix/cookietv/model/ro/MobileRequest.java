package net.fentanix.cookietv.model.ro;

/**
 * Request body carrying the mobile number a verification code is requested for.
 */
public class MobileRequest {
    private String mobile;

    /**
     * There is no getter or setter, so the number is fixed at construction.
     */
    public MobileRequest(String mobile) {
        this.mobile = mobile;
    }
}
