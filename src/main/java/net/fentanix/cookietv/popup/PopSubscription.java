package net.fentanix.cookietv.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.popup.adapter.SubscriptionAdapter;

/**
 * Lists the user's active plans with their purchase and expiry dates (My Menu's plan field). It
 * only shows them: the close button dismisses it and nothing is posted.
 */
public class PopSubscription extends CookieDialogFragment implements View.OnClickListener {

    private List<ActiveSubscription> subscriptions;

    /**
     * The no-argument form leaves subscriptions null, and the adapter is then given null.
     */
    public PopSubscription() {}

    /**
     * data must be a non-null List of ActiveSubscription.
     */
    @SuppressWarnings("unchecked")
    public PopSubscription(int viewType, Object data) {
        // The cast is unchecked, so a List of another element type passes here and fails only
        // where an item is read as ActiveSubscription.
        subscriptions = (List<ActiveSubscription>) data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pop_item_grid, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Subclasses replace only fill. The frame, the close button and the window setup stay the
        // same for every list shown.
        fill((TextView) v.findViewById(R.id.popup_title), (GridView) v.findViewById(R.id.pop_grid));
        v.findViewById(R.id.pop_btn).setOnClickListener(this);
        return v;
    }

    /**
     * Sets the title and the grid's items; PopChannelInfo shows channels in the same frame.
     */
    protected void fill(TextView title, GridView grid) {
        title.setText(R.string.my_active_plans);
        grid.setAdapter(new SubscriptionAdapter(subscriptions));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        // The window fills the screen in both directions, unlike PopMessage, which wraps its
        // height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_btn) {
            dismiss();
        }
    }
}
