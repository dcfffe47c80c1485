/*
 * Shows a one-button dialog with a message from the constructor whose only action signs the user
 * out. On confirm it clears the session id, profile id, profile and preference in
 * RPClientController. It then writes isLogin=false to the "loginInformation" preferences, logs out
 * through LoginManager, posts DialogBackEvent(0, 155) on the bus and dismisses. onStart makes the
 * dialog non-cancelable, so the button is the only way to close it.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;

public class PopProfileDeleted extends CookieDialogFragment implements View.OnClickListener {
    private View v;
    private Context pContext;
    private String data;
    private int popViewType;

    public PopProfileDeleted() {
    }

    public PopProfileDeleted(int popViewType, Object data) {
        this.data = (String) data;
        this.popViewType = popViewType;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        TextView confirm = this.v.findViewById(R.id.pop_btn);
        confirm.setOnClickListener(this);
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
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set on the Dialog in onStart, so back presses and outside taps cannot close it and
            // the button is the only exit.
            dialog.setCancelable(false);

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_btn) {
            {
                // Clears the in-memory session and profile state before touching stored
                // preferences, so later reads of RPClientController see a logged-out user.
                RPClientController.getInstance().setSessionId(null);
                RPClientController.getInstance().setUserProfileId("");
                RPClientController.getInstance().setUserProfile(null);
                RPClientController.getInstance().setUserPreference(null);
                // Mode 0 is Context.MODE_PRIVATE. The same "loginInformation" file and "isLogin"
                // key must be used wherever login state is read.
                SharedPreferences preferences = getActivity().getSharedPreferences("loginInformation", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isLogin", false);
                // apply() queues the write asynchronously, and the in-memory preferences update at
                // once.
                editor.apply();
                LoginManager.getInstance().logOut();
                // Posted before dismissing, so bus subscribers receive event 155 while this dialog
                // still exists.
                BusProvider.getInstance().post(new DialogBackEvent(0, 155));
                dialogDismiss();
            }
        }
    }

}
