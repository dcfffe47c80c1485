/*
 * One row of a device list. It inflates device_item, shows the device model, and opens a delete
 * confirmation popup when its delete button is tapped. setData must be called before the button
 * can work, because it stores the activity that PopupHandler needs and attaches the click
 * listener.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.model.vo.Device;
import net.fentanix.cookietv.popup.PopupHandler;

public class DeviceItemLayout extends LinearLayout {
    private Activity activity;
    private TextView deleteBtn;
    private TextView deviceModel;

    public DeviceItemLayout(Context context) {
        super(context);
        init();
    }

    public DeviceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviceItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public DeviceItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();

    }

    public void init() {
        View v = inflate(getContext(), R.layout.device_item, this);
        deviceModel = v.findViewById(R.id.device_name);
        deleteBtn = v.findViewById(R.id.delete_btn);
    }

    /**
     * Each call replaces the delete listener. A reused row therefore always acts on the device
     * bound most recently.
     */
    public void setData(Activity activity, Device device) {
        this.activity = activity;
        deviceModel.setText(device.getDeviceModel());
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupDelete(device);
            }
        });
    }

    public void openPopupDelete(Device device) {
        String title = "";
        PopupHandler popup = new PopupHandler(activity);

        Gson gson = new Gson();

        // The title is the model name, a line break, then the delete_device_message string; for
        // example, model "ABC-1" gives "ABC-1" on the first line and the message on the second.
        title = device.getDeviceModel() +"\n"+ activity.getResources().getString(R.string.delete_device_message);
        // DialogAddEvent bundles the fixed code 110, the title and the device object for
        // PopupHandler.showPopup.
        popup.showPopup(new DialogAddEvent(110, title, device));
    }
}
