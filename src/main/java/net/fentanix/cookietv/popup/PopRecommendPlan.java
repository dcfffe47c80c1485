package net.fentanix.cookietv.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;

/**
 * Before a title is bought on its own, points out the plans that make it free or cheaper. "Find
 * your plan" posts DialogBackEvent(0, 156) and the screen opens the plans; "Buy with Cookies"
 * posts DialogBackEvent(1, 156, issueView) and the detail screen goes on with its purchase for
 * that button. Nothing is bought or granted here.
 */
public class PopRecommendPlan extends PopMessage {

    private int issueView;

    public PopRecommendPlan() {}

    /**
     * message is the text to show; issueView is the id of the button that asked to buy.
     */
    public PopRecommendPlan(int viewType, Object message, int issueView) {
        // No button label is passed because both buttons get fixed texts below.
        super(viewType, message, null);
        this.issueView = issueView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateWithMessage(inflater, container, R.layout.pop_two_button);
        TextView plans = v.findViewById(R.id.pop_ok);
        plans.setText(R.string.find_your_plan_mymenu);
        plans.setOnClickListener(this);
        TextView buy = v.findViewById(R.id.pop_no);
        buy.setText(R.string.tvod_plan);
        buy.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType));
        } else if (v.getId() == R.id.pop_no) {
            // The third argument carries back the id of the button that asked to buy, so the
            // detail screen resumes the right purchase.
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, issueView));
        }
        // Any click that reaches here closes the popup, including one that matches neither button.
        dismiss();
    }
}
