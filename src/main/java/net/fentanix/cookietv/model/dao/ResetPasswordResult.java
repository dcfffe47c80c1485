package net.fentanix.cookietv.model.dao;

/**
 * Result of a password reset request, with the OTP code.
 */
public class ResetPasswordResult {

    private String resultCode;
    private String otpCode;

    public String getResultCode() {
        return resultCode;
    }

    public String getOtpCode() {
        return otpCode;
    }
}
