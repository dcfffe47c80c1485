/*
 * Lists price options for purchase durations, one pop_purchase_item row each. TopPrice formats the
 * price, and TextFormatter turns the option's type into the duration label. The list can be
 * replaced with setData, and a null list reports zero rows.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TextFormatter;
import net.fentanix.cookietv.util.TopPrice;

public class PurchaseDurationAdapter extends BaseAdapter {
    private List<PriceDuration> item;

    public PurchaseDurationAdapter(List<PriceDuration> item) {
        this.item = item;
    }

    public void setData(List<PriceDuration> item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        if (item == null) {
            return 0;
        }

        return item.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the passed view is not reused.
        View rowView = layoutInflater.inflate(R.layout.pop_purchase_item, viewGroup, false);

        TextView textView_price = rowView.findViewById(R.id.pop_price);
        TextView textView_month = rowView.findViewById(R.id.pop_month);

        // Logs each option's price and type every time a row is built.
        Logger.i("item.get(position).getPrice() : " + item.get(i).getPrice() + " / " + item.get(i).getType());
        textView_price.setText(TopPrice.instance.decFormat(item.get(i).getPrice()));
        textView_month.setText(TextFormatter.getInstance().getPurchaseType( item.get(i).getType()));

        return rowView;

    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values, so AdapterView click callbacks receive a null
        // item and id 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

}
