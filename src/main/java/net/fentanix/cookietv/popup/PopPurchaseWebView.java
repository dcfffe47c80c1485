package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;

/**
 * The payment page of a box order: PopCodaPay's page for the chosen option and the billing
 * request that the order got. Only the page's own callbackToNativeApp("100", ...) counts as paid:
 * it posts DialogBackEvent(0, 161) and HomePurchaseActivity shows the finished order. Any other
 * code shows the error and leaves the order unpaid, as does closing the page.
 */
public class PopPurchaseWebView extends PopCodaPay {

    public PopPurchaseWebView() {
        super();
    }

    /**
     * requestId is the billing request id of the order; payment the chosen option's name.
     */
    @SuppressLint("ValidFragment")
    public PopPurchaseWebView(int popViewType, Object requestId, Object payment) {
        super(popViewType, requestId, payment, 0);
    }

    @Override
    @JavascriptInterface
    public void callbackToNativeApp(String message, String message1) {
        // The page calls in on its own thread; the bus and the fragment manager want the main one.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("100".equalsIgnoreCase(message)) {
                // The fixed view type 161 is posted, not popViewType, so the listener sees the
                // same event whatever type opened this page.
                BusProvider.getInstance().post(new DialogBackEvent(0, 161));
                dismiss();
            } else {
                // The page stays open after an error, since only code 100 closes it. A null
                // message fails the comparison and shows as "[null]".
                new PopupHandler(getActivity()).showPopup(new DialogAddEvent(107,
                        getResources().getString(R.string.system_error) + " [" + message + "]"));
            }
        });
    }
}
