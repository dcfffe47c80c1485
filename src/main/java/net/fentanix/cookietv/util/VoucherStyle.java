/*
 * Classifies a voucher item by comparing its issued status and action strings, ignoring case,
 * against fixed values. Each check returns false for a null item or when either string is null,
 * and the post checks log which branch was taken.
 */
package net.fentanix.cookietv.util;

import net.fentanix.cookietv.model.vo.VoucherItem;

public class VoucherStyle {

    public static VoucherStyle instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, as long as
     * the public field is not reassigned.
     */
    public static VoucherStyle getInstance() {
        if (instance == null) {
            instance = new VoucherStyle();
        }
        return instance;
    }

    public boolean isPostNotIssued(VoucherItem item) {
        if (item == null) {
            return false;
        } else if (item.getIssuedStatus() != null && item.getAction() != null) {
            // Matching ignores case, so status "not_issued" with action "post" returns true, while
            // status "ISSUED" with "POST" takes the else branch.
            if (item.getIssuedStatus().equalsIgnoreCase("NOT_ISSUED") && item.getAction().equalsIgnoreCase("POST")) {
                Logger.i("--- -post voucher");
                return true;
            } else {
                Logger.i("--- -no post voucher");
                return false;

            }
        }
        return false;
    }

    public boolean isPostIssued(VoucherItem item) {
        if (item == null) {
            return false;
        } else if (item.getIssuedStatus() != null && item.getAction() != null) {
            if (item.getIssuedStatus().equalsIgnoreCase("ISSUED") && item.getAction().equalsIgnoreCase("POST")) {
                Logger.i("--- -post Issued voucher");
                return true;
            } else {
                Logger.i("--- -no post Issued voucher");
                return false;

            }
        }
        return false;
    }

    public boolean isPreeNotIssued(VoucherItem item) {
        if (item == null) {
            return false;
        } else if (item.getIssuedStatus() != null && item.getAction() != null) {
            // Only the action is compared here; the status just has to be non-null, so any status
            // with action "pre" returns true.
            if (item.getAction().equalsIgnoreCase("PRE")) {
                return true;
            }
        }
        return false;
    }

    public boolean isFreeIssued(VoucherItem item) {
        if (item == null) {
            return false;
        } else if (item.getIssuedStatus() != null && item.getAction() != null) {
            if (item.getIssuedStatus().equalsIgnoreCase("ISSUED") && item.getAction().equalsIgnoreCase("FREE")) {
                return true;
            }
        }
        return false;
    }
}
