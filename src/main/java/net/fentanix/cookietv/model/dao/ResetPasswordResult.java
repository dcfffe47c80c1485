package net.fentanix.cookietv.model.dao;

/**
 * Result of a password reset request, with the OTP code and the account it resets.
 */
public class ResetPasswordResult {

    private String resultCode;
    /**
     * All three are Strings and null when absent from the result.
     */
    private String otpCode;
    private String userId;

    public String getResultCode() {
        return resultCode;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public String getUserId() {
        return userId;
    }
}
