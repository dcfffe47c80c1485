/*
 * Fetches the account's device list from the server and shows it full-screen, one DeviceItemLayout
 * row per device. onCreateView inflates the views and immediately calls getDeviceList. That call
 * queues a Retrofit listDevice request for the current platform id and hands a "100" result to
 * setDevice. Any other result code, a null or empty list hides the list container and switches the
 * arrow to its down image. Closing the dialog and destroying the fragment both clear the client's
 * session id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.DeviceItemLayout;
import net.fentanix.cookietv.model.dao.DeviceResult;
import net.fentanix.cookietv.model.vo.Device;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopDeviceList extends CookieDialogFragment implements View.OnClickListener{

    private Context context;
    private View view;
    private LinearLayout deviceListView;
    private ImageView deviceArrow;
    private ImageView closeBtn;
    private String data;
    private DeviceResult deviceResult;
    private int slot;
    private int viewType;


    public PopDeviceList() {}

    /**
     * Stores the caller's String and view type; neither value is read later in this class.
     */
    public PopDeviceList(int viewType, Object obj) {
        this.data = (String) obj;
        this.viewType = viewType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.pop_device_list, container, false);
        context = inflater.getContext();

        deviceListView = view.findViewById(R.id.device_list);
        deviceArrow = view.findViewById(R.id.device_arrow);
        closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);



        // The request is sent only after all view fields are assigned, because the callback writes
        // to deviceListView and deviceArrow.
        getDeviceList();

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            // The session is cleared before dismissing; onDestroy clears it again, so every exit
            // drops the session.
            RPClientController.getInstance().setSessionId(null);
            dismiss();
        }
    }

    public void getDeviceList() {

        RPClientController.getInstance().getRpClient().listDevice(RPClientController.getInstance().getPlatformId()).enqueue(new Callback<DeviceResult>() {
            @Override
            public void onResponse(Call<DeviceResult> call, Response<DeviceResult> response) {
                // Retrofit returns a null body for non-2xx responses, and in that case, or when
                // the result code is null, the views stay as inflated.
                deviceResult = response.body();

                if(deviceResult != null) {
                    if(deviceResult.getResultCode() != null) {

                        // The comparison ignores case and treats only the code "100" as success.
                        if (deviceResult.getResultCode().equalsIgnoreCase("100")) {
                            setDevice(deviceResult);
                        } else {
                            deviceListView.setVisibility(View.GONE);
                            // The down arrow is paired with the hidden list, so the arrow image
                            // reflects whether device rows are shown.
                            deviceArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_selector));
                        }

                    }
                }
            }
            @Override
            public void onFailure(Call<DeviceResult> call, Throwable t) {

            }
        });
    }

    public void setDevice(DeviceResult result) {
        // Old rows are cleared first, so calling setDevice again replaces rows instead of
        // appending duplicates.
        deviceListView.removeAllViews();

        List<Device> deviceList = result.getList();
        // A null list and an empty list both end the same way: the container is hidden and the
        // arrow points down.
        if(deviceList == null) {
            deviceListView.setVisibility(View.GONE);
            deviceArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_selector));
        } else {
            if(deviceList.size() > 0) {
                for(Device device : deviceList) {
                    DeviceItemLayout deviceItem = new DeviceItemLayout(context);
                    // Each row gets the hosting activity, which is null if the callback arrives
                    // after the fragment has detached.
                    deviceItem.setData(getActivity(), device);
                    deviceListView.addView(deviceItem);
                }
            } else {
                deviceListView.setVisibility(View.GONE);
                deviceArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_selector));
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind to 0.7 and stretches the dialog window to fill the screen in both
        // directions.
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar color through the CookieDialogFragment helper each time the dialog
        // resumes.
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        if (getDialog() == null)
            dismiss();
        if (getDialog().getWindow() == null)
            dismiss();

        // The transparent background is set on resume, after the null checks on the dialog and its
        // window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroy() {
        // Clearing the session here covers every exit, including back presses and dismissals that
        // skip the close button.
        RPClientController.getInstance().setSessionId(null);
        super.onDestroy();
    }

}
