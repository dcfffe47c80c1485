/*
 * Asks the user to confirm removing a registered device and, on confirm, calls the device-delete
 * API with that device's slot. The OK button has its own listener that sends the request and
 * handles every outcome. The class-level onClick, set only on the cancel button, just dismisses.
 * Outcomes are shown with PopupHandler on the host activity. When the deleted device is the
 * current one, checkLogout also logs out of Facebook and clears the session id before
 * DeviceDeletedEvent is posted.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.login.LoginManager;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DeviceDeletedEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Device;
import net.fentanix.cookietv.util.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopDeviceDelete extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private GMTextView popOk;
    private GMTextView popNo;
    private String purchaseType;
    private int popViewType;
    private String data;
    private Device device;

    public PopDeviceDelete() {
    }

    /**
     * popup is the message text and popup_data is the Device to remove. Both are cast, so other
     * types fail here.
     */
    public PopDeviceDelete(int viewType, Object popup, Object popup_data) {
        this.popViewType = viewType;
        this.data = (String) popup;
        this.device = (Device) popup_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_two_button, container, false);
        pContext = inflater.getContext();

        popOk = (GMTextView) v.findViewById(R.id.pop_ok);
        popOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null body or null result code goes to popError. Code 100 runs checkLogout and
                // then posts DeviceDeletedEvent, 527 shows the three_device message, and any other
                // code shows system_error with the code in brackets. Every non-error branch then
                // dismisses, and popError dismisses too, so the dialog closes on every response
                // and on failure.
                RPClientController.getInstance().getRpClient().deleteDevice(RPClientController.getInstance().getPlatformId(), device.getSlot()).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                        DefaultResult device_result = response.body();
                        if (device_result == null)
                            popError();
                        else if (device_result.getResultCode() == null)
                            popError();
                        else {
                            if (device_result.getResultCode().equalsIgnoreCase("100")) {
                                // Runs first so that, when the current device was deleted, the
                                // session id is already null by the time DeviceDeletedEvent is
                                // posted.
                                checkLogout();

                                BusProvider.getInstance().post(new DeviceDeletedEvent());
                            } else if (device_result.getResultCode().equalsIgnoreCase("527")) {

                                new PopupHandler(getActivity()).showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.three_device)));

                            } else {
                                new PopupHandler(getActivity()).showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                            }
                            dialogDismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {
                        popError();
                    }
                });

            }
        });

        popNo = (GMTextView) v.findViewById(R.id.pop_no);
        popNo.setOnClickListener(this);

        getActivity().getResources();
        // A transparent window background shows only the inflated layout over the 90% dim set in
        // onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        return v;
    }

    private void setPopup() {

        GRTextView message = (GRTextView) v.findViewById(R.id.pop_message);
        message.setText(data);

    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind to 90% and sizes the window to full width and content height.
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Compares the current device id with the deleted device's id, ignoring case. Only on a match
     * does it log out of Facebook and set the session id to null. Any exception, such as one from
     * reading the device id, is printed and skips the check, leaving the login as it was.
     */
    public void checkLogout() {
        try {
            String current_slot_id = DeviceInfo.getInstance(pContext).getDeviceId();
            String deleted_slot_id = device.getId();
            if (current_slot_id.equalsIgnoreCase(deleted_slot_id)) {
                LoginManager.getInstance().logOut();
                RPClientController.getInstance().setSessionId(null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // This handler is set only on popNo, whose clicks fall to the default branch and close the
        // dialog. popOk is handled by its own listener above.
        switch (v.getId()) {
            case R.id.pop_ok:

                break;
            default:

                dialogDismiss();
                break;
        }

    }

    /**
     * Shows the network_error message over the activity and then closes this dialog.
     */
    public void popError() {
        new PopupHandler(getActivity()).showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
        dialogDismiss();
    }

    public void setPopupMessage(DefaultResult result) {
        // A null result is handled as a network error. Otherwise the result code goes inside
        // spaced brackets after the system_error text, and the dialog closes.
        if (result == null) {
            popError();
        } else {
            new PopupHandler(getActivity()).showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] "));
            dialogDismiss();
        }
    }
}
