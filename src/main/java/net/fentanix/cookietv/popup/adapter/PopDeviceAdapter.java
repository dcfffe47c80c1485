/*
 * Shows an array of devices in a plain list, one device_item row per entry. Each row shows the
 * device model on the first line and its formatted registration date on the second, after the
 * register_date label. The row's delete button is always hidden, and getItem and getItemId return
 * the fixed values null and 0.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.Device;
import net.fentanix.cookietv.util.DateUtil;

@Deprecated
public class PopDeviceAdapter extends BaseAdapter {

    Context context;
    private Device[] device;

    public PopDeviceAdapter(Context context, Device[] device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public int getCount() {
        // The array must not be null, since its length is read without a check.
        return device.length;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call; the passed view is not reused.
        View rowView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.device_item, viewGroup, false);

        GRTextView deviceName = rowView.findViewById(R.id.device_name);
        GRTextView deleteBtn = rowView.findViewById(R.id.delete_btn);
        deleteBtn.setVisibility(View.GONE);

        // If date formatting throws, the exception is dropped and the row shows the label followed
        // by an empty date.
        String registerDate = "";
        try {
            registerDate = DateUtil.getInstnance().getRegisterDate(device[i].getRegisterDate());
        } catch (Exception e) {
        }
        deviceName.setText(device[i].getDeviceModel() + "\n" + context.getResources().getString(R.string.register_date) + " : " + registerDate);

        return rowView;
    }
}
