package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;

/**
 * A message with one button. The button posts DialogBackEvent(0, viewType) and closes, so the
 * screen that opened it goes on: PurchaseActivity and PurchasePlanActivity finish a purchase on
 * 108.
 */
public class PopMessage extends CookieDialogFragment implements View.OnClickListener {

    protected int popViewType;
    protected String message;
    private String btnText;

    /**
     * The no-argument form leaves message null and popViewType 0, so a click on it posts view type
     * 0.
     */
    public PopMessage() {}

    /**
     * obj is the message and obj2 an optional button label; both must be Strings or null.
     */
    public PopMessage(int viewType, Object obj, Object obj2) {
        popViewType = viewType;
        message = (String) obj;
        btnText = (String) obj2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateWithMessage(inflater, container, R.layout.pop_one_button);
        TextView popBtn = v.findViewById(R.id.pop_btn);
        popBtn.setOnClickListener(this);
        // The button keeps its layout label unless a non-empty label was given.
        if (btnText != null && btnText.length() > 0) {
            popBtn.setText(btnText);
        }
        return v;
    }

    /**
     * Inflates layout over a see-through window and puts the message in its pop_message.
     */
    protected View inflateWithMessage(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = inflater.inflate(layout, container, false);
        // The see-through window lets only the layout's own shape show around the message.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) v.findViewById(R.id.pop_message)).setText(message);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // This is darker than PopSubscription's 0.7, and the window keeps its content height
        // instead of filling the screen.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_btn) {
            // Listeners tell popups apart by view type, so each subclass has to pass its own.
            // Posting comes before dismiss, so listeners act while the popup is still attached.
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType));
            dismiss();
        }
    }
}
