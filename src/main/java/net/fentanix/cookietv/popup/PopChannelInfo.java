package net.fentanix.cookietv.popup;

import android.widget.GridView;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.adapter.ChannelPurchaseGridAdapter;
import net.fentanix.cookietv.model.vo.Channel;

/**
 * Shows the logos of the channels that a plan includes ("learn more" on the plan and box
 * screens). Like PopSubscription it only shows them and posts nothing.
 */
public class PopChannelInfo extends PopSubscription {

    private Channel[] channels;

    /**
     * The no-argument form leaves channels null, and fill then hands null to the adapter.
     */
    public PopChannelInfo() {}

    /**
     * data must be a Channel[]; data2 is not used.
     */
    public PopChannelInfo(int viewType, Object data, Object data2) {
        // A value of another type throws ClassCastException here, before anything is shown. Null
        // passes the cast.
        channels = (Channel[]) data;
    }

    @Override
    protected void fill(TextView title, GridView grid) {
        title.setText(R.string.channels_in_plan);
        ChannelPurchaseGridAdapter adapter = new ChannelPurchaseGridAdapter(grid.getContext(), R.layout.channel_purchase_layout);
        adapter.setData(channels);
        // Four logos per row, set on the grid that PopSubscription's layout provides.
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
    }
}
