package net.fentanix.cookietv.model.vo;

/**
 * One payment method offered for buying cookies: display name, code (KBZ, MPT, WAVE, CBB, OKD,
 * ...), the device type it is offered on ("ALL" or "Android" for this app) and an optional
 * extra-cookie promotion.
 */
public class PaymentOption {
    private String payment;
    private String code;
    private String deviceType;
    /**
     * Null when the method has no extra-cookie promotion.
     */
    private ExtraCookie extraCookie;

    public String getPayment() {
        return payment;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Check for null before reading rate or endDt.
     */
    public ExtraCookie getExtraCookie() {
        return extraCookie;
    }

    /**
     * Extra-cookie promotion: a bonus rate in percent and the end of the promotion in epoch
     * milliseconds.
     */
    public static class ExtraCookie {
        private double rate;
        private long endDt;

        /**
         * In percent, so rate 10 on 1000 cookies means 100 bonus cookies.
         */
        public double getRate() {
            return rate;
        }

        /**
         * Compare with System.currentTimeMillis() to tell whether the promotion has ended.
         */
        public long getEndDt() {
            return endDt;
        }
    }
}
