/*
 * Lists active subscriptions, one subscription_item row each, showing the name chosen by
 * SelectLanguage and the purchase and expiry dates. Both dates are formatted by
 * DateUtil.getExpireDate and placed into fixed English patterns, so a row reads "Purchased on X"
 * and "Exp. Y", where X and Y are whatever that formatter returns. The list comes from the
 * constructor or setData.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GERTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.SelectLanguage;

public class SubscriptionAdapter extends BaseAdapter {
    private List<ActiveSubscription> item;

    public SubscriptionAdapter(List<ActiveSubscription> item) {
        this.item = item;
    }

    public void setData(List<ActiveSubscription> item){
        this.item = item;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return item.size();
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
        // The passed view is not reused; each call inflates a fresh row.
        View rowView = null;

        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = layoutInflater.inflate(R.layout.subscription_item, viewGroup, false);



        GRTextView textView_name = rowView.findViewById(R.id.subs_name);
        GERTextView textView_buyDt = rowView.findViewById(R.id.buy_dt);
        GERTextView textView_expireDt = rowView.findViewById(R.id.expire_dt);
        // getActiveSubscriptionName receives the whole ActiveSubscription, so SelectLanguage
        // decides which name to show.
        textView_name.setText(SelectLanguage.getInstance().getActiveSubscriptionName(item.get(i)));
        String buyDate = DateUtil.getInstnance().getExpireDate(item.get(i).getBuyDt());
        String expireDate = DateUtil.getInstnance().getExpireDate(item.get(i).getExpireDt());
        textView_buyDt.setText(String.format("Purchased on %s", buyDate));

        textView_expireDt.setText(String.format("Exp. %s", expireDate));

        return rowView;
    }
}
