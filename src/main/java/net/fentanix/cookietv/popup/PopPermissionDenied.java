/*
 * Shows a one-button dialog with a message from the constructor, whose button opens the system
 * Settings screen and then closes the dialog. The message is written to the saved-instance bundle
 * under "data" and read back in onCreate, so it survives recreation. The constructor calls
 * setCancelable(false), so back presses and outside taps do not dismiss it.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.VerifiedResult;

public class PopPermissionDenied extends CookieDialogFragment implements View.OnClickListener {
    private View v;
    private Context pContext;
    private String data;
    private int popViewType;
    private int position;
    private VerifiedResult verifiedResult;

    public PopPermissionDenied() {
    }

    public PopPermissionDenied(int popViewType, Object data, Object verifiedResult, int position) {
        this.popViewType = popViewType;
        this.data = (String) data;
        // The cast runs only for a non-null argument, leaving the field null otherwise.
        if (verifiedResult != null) {
            this.verifiedResult = (VerifiedResult) verifiedResult;
        }
        this.position = position;
        setCancelable(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the message saved by onSaveInstanceState, replacing whatever the
            // constructor set.
            data = savedInstanceState.getString("data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("data", data);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.pop_one_button, container, false);
        this.pContext = inflater.getContext();
        getActivity().getResources();

        // Transparent window background, so only the pop_one_button layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();
        return this.v;
    }

    private void setPopup() {
        GRTextView pop_message = this.v.findViewById(R.id.pop_message);
        pop_message.setText(data);

        TextView open_settings = this.v.findViewById(R.id.pop_btn);
        // Relabels the shared one-button layout's button as the open-settings action.
        open_settings.setText(getResources().getString(R.string.open_settings));
        open_settings.setOnClickListener(this);
    }

    public void dialogDismiss() {
        dismiss();
    }

    public void onStop() {
        super.onStop();
    }

    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height wraps the content, with 0.9 dimming behind.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_btn) {
            // Launches the general Settings screen with request code 35, then dismisses
            // immediately instead of waiting for a result here.
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 35);
            dialogDismiss();
        }
    }
}
