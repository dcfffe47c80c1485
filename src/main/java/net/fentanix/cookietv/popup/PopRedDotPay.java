package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;

/**
 * The Red Dot payment page for a Cookie top-up, in the manner of PopCodaPay: it loads the
 * backend's Red Dot billing page for the billing request, and only the page's own
 * callbackToNativeApp("100", ...) reports success. Closing it asks for the balance again.
 */
public class PopRedDotPay extends PopCodaPay {

    private String requestId;

    public PopRedDotPay() {
        super();
    }

    /**
     * requestId is the billing request id that the backend issued; payment the option's name.
     */
    @SuppressLint("ValidFragment")
    public PopRedDotPay(int popViewType, Object requestId, Object payment) {
        super(popViewType, requestId, payment, 0);
        // A null requestId throws here. The value is kept as text for the page's query string.
        this.requestId = requestId.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after the parent has built its view. Values are joined without encoding:
        // requestId 42 gives "...billingRequestId=42&userId=<user>&accessDeviceType=A".
        initialize(Constants.RED_DOT_PAY_URL + "billingRequestId=" + requestId
                + "&userId=" + RPClientController.getInstance().getUserId()
                + "&accessDeviceType=A");
        return v;
    }
}
