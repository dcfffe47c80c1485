/*
 * Shows one row per device with its model name and a delete button. Tapping delete builds a
 * confirmation message and passes it, with the device, to PopupHandler for display.
 */
package net.fentanix.cookietv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.model.vo.Device;
import net.fentanix.cookietv.popup.PopupHandler;

public class DeviceAdapter extends BaseAdapter {

    private List<Device> device;
    Activity activity;

    public DeviceAdapter(Activity activity, List<Device> device){
        this.activity = activity;
        this.device = device;
    }

    @Override
    public int getCount() {
        return device == null ? 0 : device.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.device_item, parent, false);

        TextView deviceNameTv = view.findViewById(R.id.device_name);
        TextView deleteTv = view.findViewById(R.id.delete_btn);

        deviceNameTv.setText(device.get(position).getDeviceModel());
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device is looked up from the list when the button is tapped, using the
                // position captured when the row was built.
                openPopupDelete(device.get(position));
            }
        });

        return view;
    }
    public void openPopupDelete(final Device device) {
        PopupHandler popupHandler = new PopupHandler(activity);
        Gson gson = new Gson();
        // The message puts the device model on the first line and the delete_device_message text
        // on the next.
        String message = device.getDeviceModel() + "\n" + activity.getResources().getString(R.string.delete_device_message);
        // The device object is attached to the DialogAddEvent along with the message and the id
        // 110.
        popupHandler.showPopup(new DialogAddEvent(110, message, device));
    }
}
