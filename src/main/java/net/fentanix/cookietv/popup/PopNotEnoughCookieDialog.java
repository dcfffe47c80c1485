/*
 * Two-button dialog that shows the message passed as data. Either button first dismisses the
 * dialog. OK then leads to MyMenuActivity: if the host already is that activity, every popup is
 * closed through PopupHandler; otherwise the activity is started.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.MyMenuActivity;

public class PopNotEnoughCookieDialog extends CookieDialogFragment implements View.OnClickListener {

    private Context pContext;
    private View v;
    private String data;
    private String purchaseType;

    private int popViewType;
    private Object data2;

    public PopNotEnoughCookieDialog() {

    }

    /**
     * data is cast to String and shown as the message, so a non-String value throws
     * ClassCastException.
     */
    public PopNotEnoughCookieDialog(int popupType, Object data, Object data2) {
        this.popViewType = popupType;
        this.data = (String) data;
        this.data2 = data2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.pop_two_button, container, false);

        pContext = inflater.getContext();
        Resources res = getActivity().getResources();
        // getDialog is used here without a check, so this fragment must be shown as a dialog, not
        // embedded as a plain view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();

        return v;
    }

    // set popup layout
    private void setPopup() {
        ((GRTextView) v.findViewById(R.id.pop_message)).setText(data);

        ((TextView) v.findViewById(R.id.pop_ok)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.pop_no)).setOnClickListener(this);
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {

        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Darkens the content behind to 90% dim and sizes the window to full width, with height
        // wrapping the layout.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);

        }

    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed before the branch runs, so both buttons close it. OK from within
        // MyMenuActivity clears the open popups instead of starting that activity again.
        dialogDismiss();
        switch (v.getId()) {
            // yes
            case R.id.pop_ok:
                if (getActivity() instanceof MyMenuActivity) {
                    PopupHandler ph = new PopupHandler(getActivity());
                    ph.dismissAllPopup();
                } else {
                    startActivity(new Intent(getActivity(), MyMenuActivity.class));
                }
                break;
            // no
            case R.id.pop_no:
                break;
        }
    }

}
